/*
 * Runs one scan session on screen: it restores saved scan settings into the shared
 * ScanGlobalData.scanParamValue, lets the user change source, mode, paper and resolution through
 * popups, and finds scanners through the native LoadJNIscan bridge. The scan button starts a
 * native scan and a background thread that polls each page's progress, renames the finished page
 * file and posts SCANPROGRESS_END with its path to ScanGlobalData.scanHandler. That handler runs
 * on the UI thread, records the page in the database under the folder row made at scan start, and
 * refreshes the gallery. CommonGlobalData.isUseScanConfigDefaultScanner decides whether jniScan
 * (pointed at the saved IP) or curJniScan (picked in the dialog) does the scan, and the start
 * code, renameRawFile and the scan thread all read it to pick the same object.
 */
package com.velbemex.mobilescan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbemex.database.CustomDatabaseHelper;
import com.velbemex.utility.CommonFunction;
import com.velbemex.utility.CommonGlobalData;
import com.velbemex.utility.CommonGlobalData.GlobalHandlerEnum;
import com.velbemex.utility.CommonGlobalData.GlobalTableEnum;
import com.velbemex.utility.CommonLog;
import com.velbemex.utility.ScanGlobalData;
import com.velbemex.utility.ScanGlobalData.SCAN_MODE;
import com.velbemex.utility.ScanGlobalData.SCAN_PAPER;
import com.velbemex.utility.ScanGlobalData.SCAN_RESOLUTION;
import com.velbemex.utility.ScanGlobalData.SCAN_SOURCE;
import com.velbemex.utility.ScanGlobalData.ScanPopupWindowEnum;
import com.velbemex.utility.ScanGlobalData.ScanProgressEnum;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.velbemex.android.eleprint.R;

public class ActivityScanImage extends Activity {
	/**
	 * Used as the tag for every Log.d call in this class.
	 */
	private final String className = this.getClass().getSimpleName();
	private TextView searchScanner;
	private ProgressDialog dialog;
	private Button scanBtn;
	private Button buttonBack;
	private LinearLayout linearLayout_Buttom;
	private Button scanSourceBtn;
	private Button scanModeBtn;
	private Button scanResolutionBtn;
	private Button scanPaperBtn;
	private ScanPopupWindow scanResourcePopupWindow;
	private ScanPopupWindow scanModePopupWindow;
	private ScanPopupWindow scanResolutionPopupWindow_CorrespondFlatbed;
	private ScanPopupWindow scanResolutionPopupWindow_CorrespondAdf;
	private ScanPopupWindow scanPaperPopupWindow_CorrespondFlatbed;
	private ScanPopupWindow scanPaperPopupWindow_CorrespondAdf;
	private int btnh;
	private ProgressDialog scanProgressDialog;
	/**
	 * Written by the scan thread as it polls, and set back to 0 by the UI handler; volatile so
	 * each thread sees the other's writes. Values run from 0 up to 100 for one page.
	 */
	private volatile int scanProgressCurrentValue;
	private Gallery scanImageView;
	/**
	 * Native bridge used for initialize, the scanner search and the folder path, and for the scan
	 * itself when the saved IP is in use. setDefaultCurScanner also hands it the chosen device.
	 */
	LoadJNIscan jniScan = new LoadJNIscan();
	ProgressDialog pd;
	/**
	 * Passed to getScanFilePath as the longest path the native side may return.
	 */
	private final int PATH_LEN_MAX = 256;
	/**
	 * The search click starts a search thread only while this is true, and the search thread sets
	 * it to true when it ends.
	 */
	private boolean cancelsearchaction = true;
	final String SUFFIX = ".jpg";
	/**
	 * Holds "start" before a scan and "end" after the first page arrives. The scan button either
	 * starts a scan or leaves for the folder list depending on it.
	 */
	private String isScanStartOrEnd;
	/**
	 * Reset to 0 on each search click; the search thread posts its result only when this is not 1.
	 */
	private int cancelIpSearch = 0;
	/**
	 * Devices returned by the native search, or null when none were found. selectScanner builds
	 * its list from it.
	 */
	private LoadJNIscan[] jniScanArray;
	/**
	 * Index of the item checked in the selection dialog.
	 */
	private int selectScannable = 0;
	/**
	 * Index the OK button applies. It is kept equal to selectScannable by selectScanner.
	 */
	private int selectScannerIdx = 0;
	private String[] scannerTable;
	/**
	 * 1-based page counter, reset to 1 at the start of each scan thread run and advanced after
	 * each finished page.
	 */
	private int currentPageNum = 1;
	/**
	 * Device chosen in the selection dialog. It does the scan only while
	 * isUseScanConfigDefaultScanner is false.
	 */
	LoadJNIscan curJniScan;
	LoadJNIscan defaultScanValueTmp;
	/**
	 * Formats the creation time stored with each new folder row, as year, month, day, hour and
	 * minute.
	 */
	private DateFormat dataformat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	
	private String scanImageFileName;
	private String scanImageFilePath;
	private int scanImageEntryType;
	
	private CustomDatabaseHelper dbHelper = null;
	private SQLiteDatabase db = null;
	/**
	 * Renamed paths of the pages from the current scan, in page order. It is cleared on each scan
	 * button click and handed to the gallery adapter on every page message.
	 */
	private List<String> scanImageFileListPath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_scanimage);

		// The custom title layout can only be installed after the content view exists.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_scansettitle);
		
		searchScanner 			= (TextView)findViewById(R.id.scan_scansettitle_centertitle_Tv);
		searchScanner.setText(getString(R.string.scannerselect_msg));
		
		scanBtn 				= (Button)findViewById(R.id.scan_scansettitle_scan_Btn);
		scanBtn.setText(getString(R.string.startScan_Title_Btn));
				
		buttonBack		 		= (Button)findViewById(R.id.scan_scansettitle_back_Btn);
		
		linearLayout_Buttom 	= (LinearLayout)findViewById(R.id.scanimage_popupwindow_Llayout);
		 	
		scanSourceBtn 		= (Button)findViewById(R.id.scanimage_popupwindow_scansource_Btn);
		scanModeBtn 		= (Button)findViewById(R.id.scanimage_popupwindow_scanmode_Btn);
		scanResolutionBtn 	= (Button)findViewById(R.id.scanimage_popupwindow_scanresolution_Btn);
		scanPaperBtn 		= (Button)findViewById(R.id.scanimage_popupwindow_scanpaper_Btn);
		
		scanImageView      	= (Gallery)findViewById(R.id.scanimage_Gy);
		
		// The scan button starts in scan mode. The first SCANPROGRESS_END switches it to "end".
		isScanStartOrEnd = "start";
		
		scanImageFileListPath = new ArrayList<String>();
		
		// Must run after the buttons are found above, because it sets their labels from the saved
		// settings.
		readScanConfigFile();
		
		scanPopupWindowInit();
		
		// Initializes the native scanner library and gives it the folder that scanned pages go to.
		initScan();
		
		/*Get itent value*/
		scanImageEntryType = this.getIntent().getExtras().getInt("ScanImageEntryType");
		
		// Shared with the popups and the scan thread, which post to it. Being created here on the
		// main thread, it runs handleMessage on the UI thread, so views may be touched in every
		// case.
		ScanGlobalData.scanHandler = new Handler() {
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            int messageID = msg.what;
	            switch( messageID ) {
	            case ScanPopupWindowEnum.SCANSOURCE_POPUPWINDOW: 

	            	// The label follows whatever scanSource holds when the message arrives. A
	            	// value matching neither constant leaves the label unchanged.
	            	if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_flatbed) {
						scanSourceBtn.setText(getString(R.string.scanSource_Flatbed));
					} else if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_adf) {
						scanSourceBtn.setText(getString(R.string.scanSource_Adf));
					}
	                
					// Each popup choice is saved right away, so the next launch's
					// readScanConfigFile restores it.
					writeScanConfigFile();
					
	                break; 

	            case ScanPopupWindowEnum.SCANMODE_POPUPWINDOW: 
	            	
	            	if (ScanGlobalData.scanParamValue.scanMode == SCAN_MODE.e_gray) {
	            		scanModeBtn.setText(getString(R.string.scanMode_Gray));
					} else if (ScanGlobalData.scanParamValue.scanMode == SCAN_MODE.e_color) {
						scanModeBtn.setText(getString(R.string.scanMode_Color));
					}
	            	
	            	writeScanConfigFile();
	                
	                break; 
	                
	            case ScanPopupWindowEnum.SCANPAPER_POPUPWINDOW: 
	            	
	            	// Covers all ten paper constants, which are spread across the flatbed and ADF
	            	// popups.
	            	if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_A4) {
	            		scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_A4));
					} else if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_A5_ver) {
						scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_A5Ver));
					} else if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_A5_hor) {
						scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_A5Hor));
					} else if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_JIS_B5) {
						scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_JISB5));
					} else if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_ISO_B5) {
						scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_ISOB5));
					} else if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_Full_Flatbed) {
						scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_FullFlabted));
					} else if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_Letter) {
						scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_Letter));
					} else if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_card) {
						scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_Card));
					} else if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_Legal) {
						scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_Legal));
					} else if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_Folio) {
						scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_Folio));
					}
					
	            	writeScanConfigFile();

	                break;
	                
	            case ScanPopupWindowEnum.SCANRESOLUTION_POPUPWINDOW: 

	            	if (ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_75dpi) {
	            		scanResolutionBtn.setText(getString(R.string.scanResolution_75dpi));
					} else if(ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_150dpi) {
						scanResolutionBtn.setText(getString(R.string.scanResolution_150dpi));
					} else if(ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_300dpi) {
						scanResolutionBtn.setText(getString(R.string.scanResolution_300dpi));
					} else if(ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_600dpi) {
						scanResolutionBtn.setText(getString(R.string.scanResolution_600dpi));
					} else if(ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_1200dpi) {
						scanResolutionBtn.setText(getString(R.string.scanResolution_1200dpi));
					}
	            	
	            	writeScanConfigFile();
	                
	                break; 
	                
	            // Sent once per finished page, with the renamed page path as msg.obj.
	            case ScanProgressEnum.SCANPROGRESS_END: 
            		
            		// For flatbed the progress dialog closes at each page end. For ADF it stays
            		// open across pages, and the scan thread closes it after the last page.
            		if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_flatbed) {
            			scanProgressDialog.cancel();
            			scanProgressCurrentValue = 0;
            		} else {
            			scanProgressCurrentValue = 0;
            		}
            		
	            	/**Store the scanned image information to the database**/
	            	// The page this message is for: the scan thread may have renamed the next page
	            	// since. A page whose rename failed has no file there and is not recorded.
	            	String pagePath = (String) msg.obj;
	            	// scanImageFolderID is set by the scan button only when the entry type is 0.
	            	// For another entry type it keeps whatever value it already held, and while it
	            	// is null no row is written.
	            	if (ScanGlobalData.scanImageFolderID != null && new File(pagePath).exists()) {
            			// A helper and database are opened for each page and closed again below,
            			// so no connection stays open between messages.
            			dbHelper = new CustomDatabaseHelper(ActivityScanImage.this);
	            		db = dbHelper.getWritableDatabase();
	            		
	            		/*Insert scan image file table datas*/
	            		dbHelper.insertTableData(db, 
							    				 GlobalTableEnum.SCANIMAGEFILE_TABLE, 
							    				 null, ScanGlobalData.scanImageFolderID, 
							    				 CommonFunction.getFileNameFromPath(pagePath),
							    				 CommonFunction.getFilePathFromPath(pagePath), 
							    				 CommonFunction.getFileSizeFromStringPath(pagePath), 
							    				 CommonFunction.getFileCreatetimeFromStringPath(pagePath));	            	
		            	
		            	if (db != null) {
		            		db.close();
		            		db = null;
		            	}
		            	
		            	if (dbHelper != null) {
		            		dbHelper.close();
		            		dbHelper = null;
		            	}
	            	}
	            	
	            	// Past the first page the same button now reads as the end action, and the
	            	// scanner title can no longer start a search.
	            	scanBtn.setText(getString(R.string.endScan_Title_Btn));
	            	searchScanner.setVisibility(View.INVISIBLE);
	            	searchScanner.setEnabled(false);
	            	
	            	isScanStartOrEnd = "end";
	            	
	            	// Rebuilt on every page with the whole list so far, so after page 3 the
	            	// gallery shows pages 1 to 3.
	            	CustomScanGalleryAdapter customSGAdapter = new CustomScanGalleryAdapter(ActivityScanImage.this, scanImageFileListPath);
	            	scanImageView.setAdapter(customSGAdapter);
	            	scanImageView.setBackgroundDrawable(null);
	            	
	            	// The setting buttons are hidden once pages exist, because settings cannot
	            	// change for a scan already made.
	            	linearLayout_Buttom.setVisibility(View.GONE);
	            	scanSourceBtn.setVisibility(View.GONE);
	            	scanModeBtn.setVisibility(View.GONE);
	            	scanPaperBtn.setVisibility(View.GONE);
	            	scanResolutionBtn.setVisibility(View.GONE);

	                break; 
	                
	            // Closes the progress dialog and clears the counter. It does not touch the saved
	            // pages or the button mode.
	            case ScanProgressEnum.SCANPROGRESS_CANCEL: 

            		scanProgressDialog.cancel();
            		scanProgressCurrentValue = 0;

	                break; 
	                
            	default: 
            		break; 
	            }
	        } 
	    };
	    
		// Shows a blocking spinner, then searches for scanners on a background thread. The result
		// comes back through mHandler.
		searchScanner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh search is never treated as cancelled.
				cancelIpSearch = 0;
				dialog = new ProgressDialog(ActivityScanImage.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage(getString(R.string.searchscanner_msg));
				dialog.setIcon(android.R.drawable.ic_dialog_map);
				dialog.setIndeterminate(false);
				dialog.setCancelable(false);
				dialog.show();
				// Started once the dialog exists, since the search thread closes it.
				if (cancelsearchaction) {
					new getScannerListThread().start();
				}
			}
		});

		// In "start" mode it creates the folder row, shows the progress dialog and starts the
		// native scan plus its polling thread. In "end" mode it closes this screen and opens the
		// folder list.
		scanBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				System.out.println(CommonLog.LogTAG + "scanSource: " + ScanGlobalData.scanParamValue.scanSource
						+ ", scanMode: " + ScanGlobalData.scanParamValue.scanMode
						+ ", scanPaper: " + ScanGlobalData.scanParamValue.scanPaper
						+ ", scanResolution: " +ScanGlobalData.scanParamValue.scanResolution);

				// Each click starts from an empty page list, so the gallery shows only the pages
				// of the next scan.
				if (scanImageFileListPath != null) {
					scanImageFileListPath.clear();
				}
				
				if (isScanStartOrEnd.equals("start")) {
					// No scan starts until a scanner IP is known, either from preferences or from
					// the selection dialog; until then it holds the text "null".
					if (ScanGlobalData.scanParamValue.scannerIpValue == null || ScanGlobalData.scanParamValue.scannerIpValue.equals("null")) {
						Toast.makeText(ActivityScanImage.this, getString(R.string.noSelectScanner_Msg), Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Only entry type 0 creates a new folder row. Any other type adds its pages to
					// the folder ID already held globally.
					switch (scanImageEntryType) {
					case 0:
						/**Add table item to database**/
						dbHelper = new CustomDatabaseHelper(ActivityScanImage.this);
						db = dbHelper.getWritableDatabase();
						
						/*Create the Velbemex*forder name*/
						int getScanImageFolderCount = dbHelper.getScanImageFolderOrFileCount(db, 
																							 GlobalTableEnum.SCANIMAGEFOLDER_TABLE, 
																							 null);
						// The folder name counts on from the number of rows the helper returns for
						// type 0. With 3 such rows the new folder is "VelbemexScan4".
						String scanImageFolderName = "VelbemexScan" + String.valueOf(getScanImageFolderCount + 1);
						
						dbHelper.insertTableData(db, 
			    				 				 GlobalTableEnum.SCANIMAGEFOLDER_TABLE, 
			    				 				 scanImageFolderName, 
			    				 				 null, 
			    				 				 null,
			    				 				 null, 
			    				 				 null, 
			    				 				 dataformat.format(new Date()));
		            	
						// The ID is looked up by the name just inserted. The page rows written in
						// the handler point to it.
						ScanGlobalData.scanImageFolderID = String.valueOf(dbHelper.getScanImageFolderID(db, 
								 																		GlobalTableEnum.SCANIMAGEFOLDER_TABLE, 
																										scanImageFolderName));
		            	
		            	if (db != null) {
		            		db.close();
		            		db = null;
		            	}
		            	
		            	if (dbHelper != null) {
		            		dbHelper.close();
		            		dbHelper = null;
		            	}
		            	
						break;

					default:
						break;
					}

					// Not cancelable by back or outside touch, so the Cancel button is the only
					// way out while pages are coming in.
					scanProgressDialog = new ProgressDialog(ActivityScanImage.this);
					scanProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					scanProgressDialog.setMessage(getString(R.string.scanning_Msg));
					scanProgressDialog.setCancelable(false);
					scanProgressDialog.setButton(getString(R.string.cancelScan_Title_Btn),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Stops the scan through jniScan, then closes this dialog.
							jniScan.cancelScan();
							scanProgressDialog.cancel();
						}
					});
					
					scanProgressDialog.show();

					// When true, the scanner is reached through jniScan by the IP loaded from
					// preferences. When false, it is the scanner just chosen in the dialog
					// (curJniScan). Once such a scan has ended the scan thread sets the flag back
					// to true, so later scans use the saved IP.
					if (CommonGlobalData.isUseScanConfigDefaultScanner) {
						// The scan starts only when the native side accepts the saved IP.
						// Otherwise only a console line is printed.
						if (setScanConfigDefaultScanner()) {
							jniScan.setScanParam(ScanGlobalData.scanParamValue.scanSource, 
									 			 ScanGlobalData.scanParamValue.scanMode, 
									 			 ScanGlobalData.scanParamValue.scanPaper, 
									 			 ScanGlobalData.scanParamValue.scanResolution);
							
							jniScan.startScan();
							
							// Started after startScan so that pageExist and getScanProgress see
							// the running scan.
							new waitAndRenameRawFileThread().start();
						} else {
							System.out.println(CommonLog.LogTAG + "setScanner Faile...");
						}
					} else {

						// curJniScan is the device set by the dialog's OK button, which is also
						// what set the flag to false.
						curJniScan.setScanParam(ScanGlobalData.scanParamValue.scanSource, 
								 			    ScanGlobalData.scanParamValue.scanMode, 
								 			    ScanGlobalData.scanParamValue.scanPaper, 
								 			    ScanGlobalData.scanParamValue.scanResolution);
						
						curJniScan.startScan();
						
						new waitAndRenameRawFileThread().start();
					}
				} else if (isScanStartOrEnd.equals("end")) {
					
					// The activity closes itself before the folder list starts, so going back from
					// the list does not return here.
					ActivityScanImage.this.finish();
					
					Intent intent = new Intent(ActivityScanImage.this, ActivityScanImageFolderListView.class);
					startActivity(intent);
				}
			}
		});
		
		buttonBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityScanImage.this.finish();
			}
		});

		// Each setting button records in ScanPopupWindowType which setting its popup is for, then
		// shows the popup at the button, passing the button's height.
		scanSourceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ScanGlobalData.ScanPopupWindowType = ScanPopupWindowEnum.SCANSOURCE_POPUPWINDOW;
				
				btnh = v.getHeight();
				scanResourcePopupWindow.show(v, btnh);
			}
		});

		scanModeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				ScanGlobalData.ScanPopupWindowType = ScanPopupWindowEnum.SCANMODE_POPUPWINDOW;
				btnh = v.getHeight();
				scanModePopupWindow.show(v, btnh);
				
			}
		});

		scanPaperBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				ScanGlobalData.ScanPopupWindowType = ScanPopupWindowEnum.SCANPAPER_POPUPWINDOW;
				btnh = v.getHeight();
				
				// The flatbed list offers Full Flatbed and Card. The ADF list offers Legal and
				// Folio instead. Both share A4, A5 both ways, the two B5 sizes and Letter.
				if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_flatbed) {
					scanPaperPopupWindow_CorrespondFlatbed.show(v, btnh);
				} else {
					scanPaperPopupWindow_CorrespondAdf.show(v, btnh);
				}				
			}
		});

		scanResolutionBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				ScanGlobalData.ScanPopupWindowType = ScanPopupWindowEnum.SCANRESOLUTION_POPUPWINDOW;
				btnh = v.getHeight();
				
				// The flatbed list goes up to 1200 dpi. The ADF list stops at 600 dpi.
				if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_flatbed) {
					scanResolutionPopupWindow_CorrespondFlatbed.show(v, btnh);
				} else {
					scanResolutionPopupWindow_CorrespondAdf.show(v, btnh);
				}				
			}
		});
	}

	/*Initialize the scan popupWindow*/
	private void scanPopupWindowInit() {
		
		// Each popup is a third of the screen wide; a 1080-pixel-wide display gives 360-pixel
		// popups. The height wraps the items.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		
		scanResourcePopupWindow = new ScanPopupWindow(this, (width / 3), WindowManager.LayoutParams.WRAP_CONTENT);
		scanResourcePopupWindow.addAction(new ActionItem(this, getString(R.string.scanSource_Flatbed), R.drawable.mm_title_btn_receiver_normal));
		scanResourcePopupWindow.addAction(new ActionItem(this, getString(R.string.scanSource_Adf), R.drawable.mm_title_btn_set_normal));
		
		scanModePopupWindow = new ScanPopupWindow(this, (width / 3), WindowManager.LayoutParams.WRAP_CONTENT);
		scanModePopupWindow.addAction(new ActionItem(this, getString(R.string.scanMode_Gray), R.drawable.mm_title_btn_receiver_normal));
		scanModePopupWindow.addAction(new ActionItem(this, getString(R.string.scanMode_Color), R.drawable.mm_title_btn_set_normal));
		
		scanResolutionPopupWindow_CorrespondFlatbed = new ScanPopupWindow(this, (width / 3), WindowManager.LayoutParams.WRAP_CONTENT);
		scanResolutionPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanResolution_75dpi), R.drawable.mm_title_btn_receiver_normal));
		scanResolutionPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanResolution_150dpi), R.drawable.mm_title_btn_set_normal));
		scanResolutionPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanResolution_300dpi), R.drawable.mm_title_btn_share_normal));
		scanResolutionPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanResolution_600dpi), R.drawable.mm_title_btn_speaker_normal));
		scanResolutionPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanResolution_1200dpi), R.drawable.mm_title_btn_set_normal));
		
		scanResolutionPopupWindow_CorrespondAdf = new ScanPopupWindow(this, (width / 3), WindowManager.LayoutParams.WRAP_CONTENT);
		scanResolutionPopupWindow_CorrespondAdf.addAction(new ActionItem(this, getString(R.string.scanResolution_75dpi), R.drawable.mm_title_btn_receiver_normal));
		scanResolutionPopupWindow_CorrespondAdf.addAction(new ActionItem(this, getString(R.string.scanResolution_150dpi), R.drawable.mm_title_btn_set_normal));
		scanResolutionPopupWindow_CorrespondAdf.addAction(new ActionItem(this, getString(R.string.scanResolution_300dpi), R.drawable.mm_title_btn_share_normal));
		scanResolutionPopupWindow_CorrespondAdf.addAction(new ActionItem(this, getString(R.string.scanResolution_600dpi), R.drawable.mm_title_btn_speaker_normal));
		
		scanPaperPopupWindow_CorrespondFlatbed = new ScanPopupWindow(this, (width / 3), WindowManager.LayoutParams.WRAP_CONTENT);
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_A4), R.drawable.mm_title_btn_receiver_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_A5Ver), R.drawable.mm_title_btn_set_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_A5Hor), R.drawable.mm_title_btn_speaker_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_JISB5), R.drawable.mm_title_btn_share_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_ISOB5), R.drawable.mm_title_btn_receiver_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_FullFlabted), R.drawable.mm_title_btn_set_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_Letter), R.drawable.mm_title_btn_share_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_Card), R.drawable.mm_title_btn_speaker_normal));
		
		scanPaperPopupWindow_CorrespondAdf = new ScanPopupWindow(this, (width / 3), WindowManager.LayoutParams.WRAP_CONTENT);
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_A4), R.drawable.mm_title_btn_receiver_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_A5Ver), R.drawable.mm_title_btn_set_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_A5Hor), R.drawable.mm_title_btn_speaker_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_JISB5), R.drawable.mm_title_btn_share_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_ISOB5), R.drawable.mm_title_btn_receiver_normal));

		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_Letter), R.drawable.mm_title_btn_share_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_Legal), R.drawable.mm_title_btn_receiver_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(this, getString(R.string.scanPaper_PageSize_Folio), R.drawable.mm_title_btn_set_normal));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * idx indexes jniScanArray as shown in the dialog. The chosen device becomes curJniScan and is
	 * also given to jniScan; with no search result nothing changes.
	 */
	private void setDefaultCurScanner(int idx) {
		if (jniScanArray != null) {
			curJniScan = jniScanArray[idx];

			Log.d(className, "[dev][java] setCurScanner()");
			jniScan.setCurScanner(curJniScan);
		} else {
			Log.d(className, "[dev][java]setDefaultCurScanner() that's NOT device!!");
		}
	}
	
	/**
	 * Points jniScan at the IP restored from preferences. The native result decides whether the
	 * scan button goes on to start.
	 */
	private boolean setScanConfigDefaultScanner() {	
		Log.d(className, "[dev][java] setCurScanner()");
		return jniScan.setCurScannerNew(ScanGlobalData.scanParamValue.scannerIpValue);
	}

	/**
	 * Runs the blocking native search off the UI thread, closes the spinner, and posts either the
	 * list or a no-scanner message to mHandler.
	 */
	public class getScannerListThread extends Thread {
		@Override
		public void run() {
			Log.d(className, "[dev][java] getScannerList()");
			jniScanArray = null;
			jniScanArray = jniScan.getScannerList();
			dialog.cancel();
			cancelsearchaction = true;                                            // set end flag
			// A value of 1 means the search was cancelled, in which case no result is posted.
			if( cancelIpSearch != 1 ) {
				if( jniScanArray == null ) {
					mHandler.obtainMessage(GlobalHandlerEnum.HM_GET_NO_SCANNER).sendToTarget();
				} else {
					mHandler.obtainMessage(GlobalHandlerEnum.HM_GET_SCANNER_LIST).sendToTarget();
				}
			}
		}
	}

	/**
	 * Lists every found device with a fixed prefix before its model name and preselects the last
	 * one. With 3 devices, index 2 is checked until the user picks another.
	 */
	public void selectScanner() {
		AlertDialog.Builder selectScannerDlg = new AlertDialog.Builder(this);
		selectScannerDlg.setTitle(getString(R.string.selectScanner_msg));
		selectScannerDlg.setIcon(android.R.drawable.ic_dialog_info);
		selectScannerDlg.setCancelable(false);
		// Requires jniScanArray to be non-null. It is reached only through the list message, which
		// is posted only when the array is not null.
		int device_num = jniScanArray.length;
		scannerTable = new String[device_num];
		for (int i = 0; i < device_num; i++) {
			scannerTable[i] = "Velbemex ".concat(jniScanArray[i].modelName);
			selectScannable = i;
		}
		// keep the confirmed index in line with the preselected item
		selectScannerIdx = selectScannable;
		selectScannerDlg.setSingleChoiceItems(scannerTable, selectScannable,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								selectScannable = which;
								selectScannerIdx = selectScannable;
							}
		});

		// Confirms the device: it becomes curJniScan, its name labels the title, and its name and
		// IP are saved for later launches.
		selectScannerDlg.setPositiveButton(getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which) {
				setDefaultCurScanner(selectScannerIdx);
				searchScanner.setText(scannerTable[selectScannerIdx]);

				/**record default scanner name and ipaddress**/
				ScanGlobalData.scanParamValue.scannerNameValue = "Velbemex " + curJniScan.modelName;
				ScanGlobalData.scanParamValue.scannerIpValue   = curJniScan.ipv4Addr;
				
				writeScanConfigFile();
				
				// The next scan uses curJniScan directly instead of reconnecting by the saved IP.
				CommonGlobalData.isUseScanConfigDefaultScanner = false;
			}
		});
		// Cancel keeps the previous scanner and settings as they were.
		selectScannerDlg.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		selectScannerDlg.show();
	}

	/**
	 * Receives the search result on the UI thread, because dialogs and toasts must be shown from
	 * there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GlobalHandlerEnum.HM_GET_SCANNER_LIST:
				selectScanner();
				break;
			case GlobalHandlerEnum.HM_GET_NO_SCANNER:
				Toast.makeText(ActivityScanImage.this, "Can't search any scanner!",Toast.LENGTH_LONG).show();
				searchScanner.setText(getString(R.string.scannerselect_msg));
				break;
			}
		}
	};

	/**
	 * Mirrors scanProgressCurrentValue into the dialog page by page and sends SCANPROGRESS_END
	 * with no path object. Unlike waitAndRenameRawFileThread, it neither polls the native progress
	 * nor renames files.
	 */
	public class scanProgressDialogThread extends Thread {

		private final String filePath = "/sdcard/VELBEMEX/ELEPRINT/Log/";
		private final String fileName = "ActivityScanImage.log";
		public DateFormat formatter = new SimpleDateFormat("yyyy:MM:dd-HH:mm:ss");
		
		@Override
		public void run() {
			// check exist currentPageNum page until not exist currentPageNum, destroy itself
			currentPageNum = 1;
			try{
				while (jniScan.pageExist(currentPageNum) == true) {
					while (scanProgressCurrentValue < 100) {
						
						String MsgStrBegin = "\n\n---------------------------------------------------------------\n"
						+ "---------------------------------------------------------------\n"
						+ "--------------ActivityScanImage.java---------------------\n"
						+ "----------------------------------------------------------------\n";
						
						CommonFunction.OutLogToFile(filePath, fileName, MsgStrBegin, false);
						
						CommonFunction.OutLogToFile(filePath, fileName, formatter.format(new Date()) + "--->" +
												    scanProgressCurrentValue + "\n", false);
						
						scanProgressDialog.setProgress(scanProgressCurrentValue);
					}
					ScanGlobalData.scanHandler.obtainMessage(ScanProgressEnum.SCANPROGRESS_END).sendToTarget();
					currentPageNum++;
				}
			} catch(Exception e) {
				e.printStackTrace();
				ScanGlobalData.scanHandler.obtainMessage(ScanProgressEnum.SCANPROGRESS_END).sendToTarget();
			}
		}
	}
	
	/**
	 * Cuts at the last ".jpg", so "/a/p.jpg" gives "/a/p" and "x.jpg.jpg" gives "x.jpg". A path
	 * without ".jpg" gives null.
	 */
	public String filePathNoSuffix(String path) {
		int start = 0; 
		int end = path.lastIndexOf(SUFFIX);
		if (end != -1) {
			return path.substring(start, end);
		} else {
			return null;
		}
	}

	/**
	 * Gives a 14-digit year-to-second stamp, so names made within the same second get the same
	 * stamp.
	 */
	String getTimeString() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); // 加上时间
		return sDateFormat.format(new Date());
	}

	/**
	 * Must run before any scan, since it initializes the native library and sets the output
	 * folder.
	 */
	private void initScan() {

		Log.d(className, "[dev][java] initialize()");
		jniScan.initialize();

		setScanFolderPath();
	}
	
	/**
	 * Sets flatbed, gray, 150 dpi and full flatbed paper on jniScan, without touching
	 * ScanGlobalData.scanParamValue or the saved preferences.
	 */
	private void setDefaultScanParam() {
		int scanSource = SCAN_SOURCE.e_flatbed;
		int scanMode = SCAN_MODE.e_gray;
		int scanResolution = SCAN_RESOLUTION.e_150dpi;
		int scanPaper = SCAN_PAPER.e_pageSize_Full_Flatbed;
		Log.d(className, "[dev][java] setScanParam()");
		jniScan.setScanParam(scanSource, scanMode, scanPaper, scanResolution);
	}

	/**
	 * File.mkdir creates only the last folder level. The VELBEMEX/ELEPRINT parents must already
	 * exist for Scan to be created.
	 */
	void setScanFolderPath() {
		String folderPath = getScanFolderPath();
		File destDirScan = new File(folderPath);
		if (!destDirScan.exists()) {
			destDirScan.mkdir();
		}
		// The native side receives the path with its trailing slash and writes raw page files
		// there.
		jniScan.setFolderPath(folderPath);
	}

	/**
	 * Built under external storage each time, with a trailing slash.
	 */
	String getScanFolderPath() {
		String folderPath;
		File sd = Environment.getExternalStorageDirectory();
		folderPath = sd.getPath() + "/VELBEMEX/ELEPRINT/Scan/";
		return folderPath;
	}

	/**
	 * Renames the native page file to carry a timestamp and page number. For page 2, raw
	 * "/s/p.jpg" and stamp T, the new name is "/s/p_T_2.jpg". It then stores that path in
	 * scanImageFilePath, appends it to scanImageFileListPath and keeps its file name.
	 */
	void renameRawFile(int pageNum) {

		String rawFilePath;
		// It must ask the same object that is scanning, so it follows the same flag as the scan
		// start.
		if (CommonGlobalData.isUseScanConfigDefaultScanner) {
			rawFilePath = jniScan.getScanFilePath(pageNum, PATH_LEN_MAX);
		} else {
			rawFilePath = curJniScan.getScanFilePath(pageNum, PATH_LEN_MAX);
		}
		
		String pathNoSuffix = filePathNoSuffix(rawFilePath);
		String time = getTimeString();
		// Two pages renamed within the same second still differ by their page number.
		String renameFilePath = pathNoSuffix + "_" + time + "_" + pageNum + SUFFIX;
		File rawFile = new File(rawFilePath);
		File renameFile = new File(renameFilePath);

		scanImageFilePath = renameFilePath;
		
		rawFile.renameTo(renameFile);
		
		// The new path is listed whatever renameTo returned; the handler's file-exists check is
		// what keeps a missing file out of the database.
		scanImageFileListPath.add(scanImageFilePath);
		
		scanImageFileName = CommonFunction.getFileNameFromPath(scanImageFilePath);
	}
	
	/**
	 * Returns the path of the page renamed most recently, or null before any rename.
	 */
	private String getScanImagePath() {
		
		return scanImageFilePath;
	}
	
	/**
	 * Decodes the file with default options. It returns null when decoding throws, and
	 * BitmapFactory also gives null for a file it cannot decode.
	 */
	private static Bitmap getScanImageBitmap(String ScanImagePath) {
		
		Bitmap bitmap;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			bitmap = BitmapFactory.decodeFile(ScanImagePath, options);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		
		return bitmap;
	}
	
	/*Read scan configuration information*/
	public void readScanConfigFile() {
		
		// Values are stored as strings and parsed back with Integer.valueOf. Each missing key
		// falls back to the current global value, so a first launch keeps the defaults. A
		// non-numeric stored string would throw NumberFormatException.
		CommonGlobalData.sharedPre = this.getSharedPreferences("scanConfig", Context.MODE_PRIVATE);
		
		ScanGlobalData.scanParamValue.scanSource = Integer.valueOf(CommonGlobalData.sharedPre.getString("scanSource", String.valueOf(ScanGlobalData.scanParamValue.scanSource)));
		ScanGlobalData.scanParamValue.scanMode   = Integer.valueOf(CommonGlobalData.sharedPre.getString("scanMode", String.valueOf(ScanGlobalData.scanParamValue.scanMode)));
		ScanGlobalData.scanParamValue.scanPaper   = Integer.valueOf(CommonGlobalData.sharedPre.getString("scanPaper", String.valueOf(ScanGlobalData.scanParamValue.scanPaper)));
		ScanGlobalData.scanParamValue.scanResolution = Integer.valueOf(CommonGlobalData.sharedPre.getString("scanResolution", String.valueOf(ScanGlobalData.scanParamValue.scanResolution)));
		
		ScanGlobalData.scanParamValue.scannerNameValue = CommonGlobalData.sharedPre.getString("scannerName", ScanGlobalData.scanParamValue.scannerNameValue);
		ScanGlobalData.scanParamValue.scannerIpValue   = CommonGlobalData.sharedPre.getString("scannerIP", ScanGlobalData.scanParamValue.scannerIpValue);
		
		// Independent checks: a value that matches no constant leaves the button with its layout
		// text.
		if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_flatbed) {
			scanSourceBtn.setText(getString(R.string.scanSource_Flatbed));
		}
		if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_adf) {
			scanSourceBtn.setText(getString(R.string.scanSource_Adf));
		}
		
		if (ScanGlobalData.scanParamValue.scanMode == SCAN_MODE.e_gray) {
    		scanModeBtn.setText(getString(R.string.scanMode_Gray));
		} 
		if (ScanGlobalData.scanParamValue.scanMode == SCAN_MODE.e_color) {
			scanModeBtn.setText(getString(R.string.scanMode_Color));
		}
		
		if (ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_75dpi) {
    		scanResolutionBtn.setText(getString(R.string.scanResolution_75dpi));
		}
		if(ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_150dpi) {
			scanResolutionBtn.setText(getString(R.string.scanResolution_150dpi));
		} 
		if(ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_300dpi) {
			scanResolutionBtn.setText(getString(R.string.scanResolution_300dpi));
		} 
		if(ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_600dpi) {
			scanResolutionBtn.setText(getString(R.string.scanResolution_600dpi));
		} 
		if(ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_1200dpi) {
			scanResolutionBtn.setText(getString(R.string.scanResolution_1200dpi));
		}
		
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_A4) {
    		scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_A4));
		} 
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_A5_ver) {
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_A5Ver));
		} 
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_A5_hor) {
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_A5Hor));
		} 
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_JIS_B5) {
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_JISB5));
		} 
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_ISO_B5) {
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_ISOB5));
		} 
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_Full_Flatbed) {
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_FullFlabted));
		} 
		if(ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_Letter) {
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_Letter));
		} 
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_card) {
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_Card));
		} 
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_Legal) {
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_Legal));
		}
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_Folio) {
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_Folio));
		} 
		// The text "null" marks that no scanner was saved, and leaves the search prompt in the
		// title.
		if (!ScanGlobalData.scanParamValue.scannerNameValue.equals("null")) {
			searchScanner.setText(ScanGlobalData.scanParamValue.scannerNameValue);
		}
		
	}
	
	/**
	 * Every setting is written as a string so that the getString calls in readScanConfigFile read
	 * it back with the same type. commit() writes synchronously on the calling thread.
	 */
	public void writeScanConfigFile() {
		
		CommonGlobalData.sharedPre = this.getSharedPreferences("scanConfig", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = CommonGlobalData.sharedPre.edit();
		/*False represents the current scan is end*/  
		editor.putBoolean("scanRunState", false);
		editor.putString("scanSource", String.valueOf(ScanGlobalData.scanParamValue.scanSource));
		editor.putString("scanMode", String.valueOf(ScanGlobalData.scanParamValue.scanMode));
		editor.putString("scanPaper", String.valueOf(ScanGlobalData.scanParamValue.scanPaper));
		editor.putString("scanResolution", String.valueOf(ScanGlobalData.scanParamValue.scanResolution));
		editor.putString("scannerName", ScanGlobalData.scanParamValue.scannerNameValue);
		editor.putString("scannerIP", ScanGlobalData.scanParamValue.scannerIpValue);
		editor.commit();
	}
	
	/**
	 * Polls the native progress for each page in turn, renames the finished page file and notifies
	 * the UI handler with message 12. It sets the progress counter back to 0 before each page, so
	 * every page is waited on whether or not the handler's case 12 has run yet.
	 */
	private class waitAndRenameRawFileThread extends Thread {

		/**
		 * Progress lines for the saved-IP path are appended to this fixed log file.
		 */
		private final String filePath = "/sdcard/VELBEMEX/ELEPRINT/Log/";
		private final String fileName = "ActivityScanImage1.log";
		public DateFormat formatter = new SimpleDateFormat("yyyy:MM:dd-HH:mm:ss");
		
		@Override
		public void run() {
			// check exist currentPageNum page until not exist currentPageNum, destroy itself
			currentPageNum = 1;
			// The true branch follows the scanner restored from the saved IP through jniScan. The
			// false branch follows the scanner just picked in the dialog (curJniScan). Both rename
			// each page and send message 12.
			if (CommonGlobalData.isUseScanConfigDefaultScanner) {
				// pageExist is asked before each page, so the loop ends at the first page number
				// the native side does not report.
				while (jniScan.pageExist(currentPageNum) == true) {
					scanProgressCurrentValue = 0;
					while (scanProgressCurrentValue < 100) {
						
						// Polls without pausing until the native side reports 100 or more for this
						// page.
						scanProgressCurrentValue = jniScan.getScanProgress(currentPageNum);
						
						Log.d(className, "[dev][java] curPageProcess = " + scanProgressCurrentValue);
						
						String MsgStrBegin = "\n\n---------------------------------------------------------------\n"
								+ "---------------------------------------------------------------\n"
								+ "--------------ActivityScanImage.java---------------------\n"
								+ "----------------------------------------------------------------\n";
								
								CommonFunction.OutLogToFile(filePath, fileName, MsgStrBegin, false);
								
								CommonFunction.OutLogToFile(filePath, fileName, formatter.format(new Date()) + "--->" +
														    scanProgressCurrentValue + "\n", false);
						
						
						scanProgressDialog.setProgress(scanProgressCurrentValue);
					}
					
					// The rename must come before message 12 is sent, because case 12 records the
					// renamed path it carries and shows scanImageFileListPath in the gallery.
					renameRawFile(currentPageNum);   					//in case of current page process finished
					
					ScanGlobalData.scanHandler.obtainMessage(ScanProgressEnum.SCANPROGRESS_END, scanImageFilePath).sendToTarget();
					currentPageNum++;
				}

				// Closes the dialog after the last page, which covers ADF where the handler leaves
				// it open.
				scanProgressDialog.cancel();
			} else {
				// Same page loop through curJniScan, without the file logging.
				while (curJniScan.pageExist(currentPageNum) == true) {
					scanProgressCurrentValue = 0;
					while (scanProgressCurrentValue < 100) {
						scanProgressCurrentValue = curJniScan.getScanProgress(currentPageNum);
						Log.d(className, "[dev][java] curPageProcess = " + scanProgressCurrentValue);
					}

					renameRawFile(currentPageNum);
					ScanGlobalData.scanHandler.obtainMessage(ScanProgressEnum.SCANPROGRESS_END, scanImageFilePath).sendToTarget();
					currentPageNum++;
				}

				scanProgressDialog.cancel();
				// selectScanner set this to false. Reset once the pages are renamed, so a dialog
				// choice is used for exactly one scan, renames included.
				CommonGlobalData.isUseScanConfigDefaultScanner = true;
			}
		}
	}
}
