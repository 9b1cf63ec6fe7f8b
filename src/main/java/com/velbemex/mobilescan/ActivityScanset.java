/*
 * Runs the scan screen: it picks a network scanner, edits scan settings, runs a scan, saves the
 * result and previews it. Settings live in the shared ScanGlobalData.scanParamValue. They are
 * loaded from the "scanConfig" preferences at start and written back whenever a popup choice
 * reaches ScanGlobalData.scanHandler. A scanner search runs on getScannerListThread, which fills
 * jniScanArray and posts to mHandler so the choice dialog opens on the UI thread. A scan is
 * started through jniScan or curJniScan, as CommonGlobalData.isUseScanConfigDefaultScanner
 * decides, and two threads then share scanProgressCurrentValue. One writes the native progress
 * into it; the other copies it into the dialog and posts SCANPROGRESS_END, after which page 1 is
 * renamed, stored in the database and shown.
 */
package com.velbemex.mobilescan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
import java.util.Date;

import jp.co.velbemex.android.eleprint.R;

public class ActivityScanset extends Activity {

	/**
	 * Log tag for initScan and setDefaultScanParam; the other methods log under TAG.
	 */
	private final String className = this.getClass().getSimpleName();
	/**
	 * ログ用タグ
	 */
	private String TAG = "ActivityScanset";

	/* 制御系変数 */
	LoadJNIscan jniScan = new LoadJNIscan();

	/* 選択中のSCANNER */
	LoadJNIscan curJniScan;

	/* 初期SCANNER */
	LoadJNIscan defaultScanValueTmp;
	/* SCANNER list */
	private LoadJNIscan[] jniScanArray;
	/* パスの最大長さ */
	private final int PATH_LEN_MAX = 256;

	/* 変数制御 */
	private int cancelIpSearch = 0; // cancel search action
	/**
	 * Gates new searches in the search click handler, and getScannerListThread sets it back to
	 * true when it ends. cancelIpSearch is reset to 0 on each click, and the thread posts its
	 * result only when that value is not 1.
	 */
	private boolean cancelsearchaction = true; // when search actiion end, then choice other device

	/* ダイアログ */
	private ProgressDialog dialog; // search dialog

	/**
	 * Index shown checked when the scanner choice dialog opens, and the row last tapped while it
	 * is open.
	 */
	private int selectScannable = 0;
	/**
	 * Index that the OK button applies; it always indexes both scannerTable and jniScanArray.
	 */
	private int selectScannerIdx = 0;
	/**
	 * Display names built in selectScanner, in the same order as jniScanArray.
	 */
	private String[] scannerTable;

	/**
	 * Bottom settings bar, hidden once a scan has finished.
	 */
	private LinearLayout linearLayout_Buttom;
	/* scanボタン */
	private Button scanBtn;
	/**
	 * Title text that starts a scanner search when tapped and shows the chosen or saved scanner
	 * name.
	 */
	private TextView searchScanner;

	private Button buttonBack;

	/**
	 * Height of the settings button last tapped; each button's click handler refreshes it before
	 * passing it to the popup's show.
	 */
	private int buttonHeight;

	/* Popupウィンドウ */
	private ScanPopupWindow scanResourcePopupWindow;
	/**
	 * Flatbed and ADF each get their own resolution and paper popups because the two offer
	 * different lists; the paper and resolution buttons choose one by the current scan source.
	 */
	private ScanPopupWindow scanModePopupWindow;
	private ScanPopupWindow scanResolutionPopupWindow_CorrespondFlatbed;
	private ScanPopupWindow scanResolutionPopupWindow_CorrespondAdf;
	private ScanPopupWindow scanPaperPopupWindow_CorrespondFlatbed;
	private ScanPopupWindow scanPaperPopupWindow_CorrespondAdf;

	private Button scanSourceBtn;
	private Button scanModeBtn;
	private Button scanResolutionBtn;
	private Button scanPaperBtn;
	private ImageView scanImageView;

	/**
	 * Renamed path of the last scanned page, set by renameRawFile and read by the SCANPROGRESS_END
	 * handler for the database row and the preview.
	 */
	private String  scanImageFilePath;
	/**
	 * File name part of scanImageFilePath, stored in the image row.
	 */
	private String  scanImageFileName;

	/**
	 * The progress thread writes this value, the dialog thread reads it, and the UI thread resets
	 * it. It is volatile so each thread sees the others' writes, and the loops of both threads
	 * stop once it reaches 100.
	 */
	private volatile int scanProgressCurrentValue;
	/**
	 * Horizontal progress dialog for a running scan; it is cancelled by the SCANPROGRESS_END or
	 * SCANPROGRESS_CANCEL handler.
	 */
	private ProgressDialog scanProgressDialog;

	/* 拡張子 */
	final String SUFFIX = ".jpg";
	/* スキャン用ディレクトリ */
	final String SCANPATH = "/VELBEMEX/ELEPRINT/Scan/";

	/**
	 * Either "start" or "end"; scanBtn starts a scan in the first case and leaves for the folder
	 * list in the second.
	 */
	private String isScanStartOrEnd;
	/**
	 * Format of the creation time stored with a new folder row.
	 */
	private DateFormat dataformat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	/**
	 * Each use opens the helper and database and closes both again, setting the fields back to
	 * null, so neither stays open between uses.
	 */
	private CustomDatabaseHelper dbHelper = null;
	private SQLiteDatabase db = null;
	/**
	 * Taken from the starting intent; 0 makes a new folder row before each scan, while any other
	 * value scans into the folder ID already held in ScanGlobalData.scanImageFolderID.
	 */
	private int scanImageEntryType;

	/**
	 * UI更新用ハンドラ
	 */
	private Handler mHandler = new Handler() {
		// mHandler is created with the activity on the main thread, so these cases run there even
		// when getScannerListThread posts them.
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case GlobalHandlerEnum.HM_GET_SCANNER_LIST:
				// Reached only when the search returned a non-null array, so selectScanner can
				// read jniScanArray.length.
				selectScanner();
				break;
			case GlobalHandlerEnum.HM_GET_NO_SCANNER:
				Toast.makeText(ActivityScanset.this, "Can't search any scanner!", Toast.LENGTH_LONG).show();
				// Restores the prompt text, because the search may have left an older scanner name
				// on screen.
				searchScanner.setText(getString(R.string.scannerselect_msg));
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView and its layout set
		// after it; Android rejects any other order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // カスタムタイトル使用有効化
		setContentView(R.layout.activity_scanset); // レイアウトをセット
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_scansettitle); /* カスタムタイトルレイアウトをセット */

		searchScanner = (TextView) findViewById(R.id.scan_scansettitle_centertitle_Tv);
		searchScanner.setText(getString(R.string.scannerselect_msg));

		scanBtn = (Button) findViewById(R.id.scan_scansettitle_scan_Btn);
		scanBtn.setText(getString(R.string.startScan_Title_Btn));
		linearLayout_Buttom = (LinearLayout) findViewById(R.id.linearLayout_Buttom);
		scanSourceBtn = (Button) findViewById(R.id.scanSource_Btn);
		scanModeBtn = (Button) findViewById(R.id.scanMode_Btn);
		scanResolutionBtn = (Button) findViewById(R.id.scanResolution_Btn);
		scanPaperBtn = (Button) findViewById(R.id.scanPaper_Btn);
		buttonBack = (Button) findViewById(R.id.scan_scansettitle_back_Btn);
		scanImageView = (ImageView) findViewById(R.id.scanImageView);

		// The views above are bound first because readScanConfigFile, called next, writes their
		// labels and the scanner name.
		isScanStartOrEnd = "start";

		/* スキャンの設定ファイル読み込む */
		readScanConfigFile();
		scanPopupWindowInit(); /* ScanPopup */
		// Initializes jniScan and gives it the output folder; a scan started before this has
		// nowhere to write.
		initScan();

		// Precondition: the launching intent must carry extras, because getExtras() returns null
		// otherwise. A bundle without the key reads as 0 and so takes the new-folder path.
		scanImageEntryType = getIntent().getExtras().getInt("ScanImageEntryType");

		// Kept in a shared static field so code outside this activity can post to it; the progress
		// thread posts SCANPROGRESS_END or SCANPROGRESS_CANCEL here. Each selection case labels
		// its button from the value already in scanParamValue and then saves every setting.
		ScanGlobalData.scanHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ScanPopupWindowEnum.SCANSOURCE_POPUPWINDOW: /* 定义scanSourceSelectParam */
					// A source that is neither flatbed nor ADF leaves the label unchanged but is
					// still saved.
					if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_flatbed) {
						scanSourceBtn.setText(getString(R.string.scanSource_Flatbed));
					} else if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_adf) {
						scanSourceBtn.setText(getString(R.string.scanSource_Adf));
					}
					writeScanConfigFile();
					break;
				case ScanPopupWindowEnum.SCANMODE_POPUPWINDOW: /* 定义scanModeSelectParam */
					if (ScanGlobalData.scanParamValue.scanMode == SCAN_MODE.e_gray) {
						scanModeBtn.setText(getString(R.string.scanMode_Gray));
					} else if (ScanGlobalData.scanParamValue.scanMode == SCAN_MODE.e_color) {
						scanModeBtn.setText(getString(R.string.scanMode_Color));
					}
					writeScanConfigFile();
					break;
				case ScanPopupWindowEnum.SCANPAPER_POPUPWINDOW: /* 定义scanPaperSelectParam */
					// Compared value by value with the SCAN_PAPER constants; a paper with no match
					// keeps its old label.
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
				case ScanPopupWindowEnum.SCANRESOLUTION_POPUPWINDOW: /* 定义scanResolutionSelectParam */
					// The same mapping readScanConfigFile uses, so a label matches what the next
					// launch shows.
					if (ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_75dpi) {
						scanResolutionBtn.setText(getString(R.string.scanResolution_75dpi));
					} else if (ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_150dpi) {
						scanResolutionBtn.setText(getString(R.string.scanResolution_150dpi));
					} else if (ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_300dpi) {
						scanResolutionBtn.setText(getString(R.string.scanResolution_300dpi));
					} else if (ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_600dpi) {
						scanResolutionBtn.setText(getString(R.string.scanResolution_600dpi));
					} else if (ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_1200dpi) {
						scanResolutionBtn.setText(getString(R.string.scanResolution_1200dpi));
					}
					writeScanConfigFile();
					break;
				// Sent by scanProgressDialogThread once progress reaches 100; after an exception it
				// sends 13 instead. Page 1 is renamed first because the database row below stores
				// the renamed path, size and creation time.
				case ScanProgressEnum.SCANPROGRESS_END:
					// Closes the dialog from the UI thread, because this handler runs on the
					// thread that created scanHandler.
					scanProgressDialog.cancel();
					// Resetting to 0 lets the loops of the next scan run; with 100 left in place,
					// both threads of the next scan would exit at once.
					scanProgressCurrentValue = 0;
					// Only page 1 is renamed and recorded here; any later pages keep the names the
					// scanner gave them.
					renameRawFile(1);
					// The rename above read the scanner just picked in the list, if any. Later
					// scans in this activity go back to the saved-IP path, which now holds this
					// scanner's address.
					CommonGlobalData.isUseScanConfigDefaultScanner = true;
					// A file row needs the folder ID set when the scan started; with no folder ID
					// the image stays on disk without a database entry. A failed rename leaves no
					// file to record.
					if (ScanGlobalData.scanImageFolderID != null && new File(scanImageFilePath).exists()) {
						dbHelper = new CustomDatabaseHelper(ActivityScanset.this);
						db = dbHelper.getWritableDatabase();

						// Stores the image under the scan's folder ID with its name, directory,
						// size and creation time, all read from the renamed file.
						dbHelper.insertTableData(db, GlobalTableEnum.SCANIMAGEFILE_TABLE, null, ScanGlobalData.scanImageFolderID, scanImageFileName,
								CommonFunction.getFilePathFromPath(scanImageFilePath),
								CommonFunction.getFileSizeFromStringPath(scanImageFilePath),
								CommonFunction.getFileCreatetimeFromStringPath(scanImageFilePath));
						// Closed right after the insert so no handle outlives this message.
						if (db != null) {
							db.close();
							db = null;
						}
						if (dbHelper != null) {
							dbHelper.close();
							dbHelper = null;
						}
					}
					// From now on scanBtn leaves the screen instead of scanning.
					scanBtn.setText(getString(R.string.endScan_Title_Btn));
					// Hides and disables the search title so the scanner cannot be changed on the
					// result screen.
					searchScanner.setVisibility(View.INVISIBLE);
					searchScanner.setEnabled(false);
					isScanStartOrEnd = "end";
					// Decodes the renamed page for preview; a null bitmap from getScanImageBitmap
					// leaves the view empty.
					scanImageView.setImageBitmap(getScanImageBitmap(getScanImagePath()));
					// The settings controls are removed from layout so the preview can use the
					// space.
					linearLayout_Buttom.setVisibility(View.GONE);
					scanSourceBtn.setVisibility(View.GONE);
					scanModeBtn.setVisibility(View.GONE);
					scanPaperBtn.setVisibility(View.GONE);
					scanResolutionBtn.setVisibility(View.GONE);
					break;
				// Closes the dialog and resets progress; no file is renamed and no row is written.
				case ScanProgressEnum.SCANPROGRESS_CANCEL:
					scanProgressDialog.cancel();
					scanProgressCurrentValue = 0;
					break;
				default:
					break;
				}
			}
		};
		/* 登録用の操作イベント */
		searchScanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Cleared so that getScannerListThread posts its result.
				cancelIpSearch = 0;
				/* ダイアログ画面表示処理 */
				dialog = new ProgressDialog(ActivityScanset.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage(getString(R.string.searchscanner_msg));
				dialog.setIcon(android.R.drawable.ic_dialog_map);
				dialog.setIndeterminate(false);
				dialog.setCancelable(false);
				dialog.show();
				// A new search starts only while no earlier one is running. The spinner dialog is
				// not cancelable and is closed by the search thread, so it is made first.
				if (cancelsearchaction == true) {
					new getScannerListThread().start(); /* NETWORKスキャン開始 */
				}
			}
		});
		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Prints the four settings that this scan uses.
				System.out.println(CommonLog.LogTAG + "scanSource: " + ScanGlobalData.scanParamValue.scanSource + ", scanMode: "
						+ ScanGlobalData.scanParamValue.scanMode + ", scanPaper: " + ScanGlobalData.scanParamValue.scanPaper + ", scanResolution: "
						+ ScanGlobalData.scanParamValue.scanResolution);
				if (isScanStartOrEnd.equals("start")) {
					// A null IP, or the text "null", means no scanner has been chosen or saved yet.
					if (ScanGlobalData.scanParamValue.scannerIpValue == null || ScanGlobalData.scanParamValue.scannerIpValue.equals("null")) {
						Toast.makeText(ActivityScanset.this, getString(R.string.noSelectScanner_Msg), Toast.LENGTH_SHORT).show();
					} else {
						// Only 0 is handled; any other entry type falls through and scans into the
						// existing folder ID.
						switch (scanImageEntryType) { /* scanImageEntryType==0の場合、新規フォルダを作成 */
						case 0:
							dbHelper = new CustomDatabaseHelper(ActivityScanset.this);
							db = dbHelper.getWritableDatabase();
							// Counts folder rows so the new folder gets the next number.
							int getScanImageFolderCount = dbHelper.getScanImageFolderOrFileCount(db, GlobalTableEnum.SCANIMAGEFOLDER_TABLE, null);

							// Numbered from the current folder count, e.g. 3 existing folders give
							// "VelbemexScan4".
							String scanImageFolderName_New = "VelbemexScan" + String.valueOf((getScanImageFolderCount + 1));
							// Inserts the folder row with its name and the formatted current time;
							// the other columns are null.
							dbHelper.insertTableData(db, GlobalTableEnum.SCANIMAGEFOLDER_TABLE, scanImageFolderName_New, null, null, null, null, dataformat.format(new Date()));

							// Looks the new row up by name to get the ID that the SCANPROGRESS_END
							// handler attaches to the image row.
							ScanGlobalData.scanImageFolderID = String.valueOf(dbHelper.getScanImageFolderID(db, GlobalTableEnum.SCANIMAGEFOLDER_TABLE, scanImageFolderName_New));

							if (db != null) {
								db.close();
								db = null;
							}
							if (dbHelper != null) {
								dbHelper.close();
								dbHelper = null;
							}
							break;
						}
						// A horizontal dialog with the default maximum of 100, matching the value
						// at which both progress loops stop.
						scanProgressDialog = new ProgressDialog(ActivityScanset.this);
						scanProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						scanProgressDialog.setMessage(getString(R.string.scanning_Msg));
						scanProgressDialog.setCancelable(false);
						scanProgressDialog.show();
						// True means the scanner is resolved again from the saved IP through
						// jniScan. False means the user has just picked one from the list, and
						// curJniScan already holds it; case 12 sets it back to true.
						if (CommonGlobalData.isUseScanConfigDefaultScanner) {
							// The scan is started only when the saved IP selects a scanner;
							// otherwise the progress dialog closes again and nothing waits on it.
							if (setScanConfigDefaultScanner() == true) {
								// Parameters are set on the same object that then starts the scan,
								// and before it starts.
								jniScan.setScanParam(ScanGlobalData.scanParamValue.scanSource, ScanGlobalData.scanParamValue.scanMode,
										ScanGlobalData.scanParamValue.scanPaper, ScanGlobalData.scanParamValue.scanResolution);
								jniScan.startScan(); // スキャン実行
								// Polling starts only after startScan, so it asks for progress of
								// a scan already started.
								new waitAndRenameRawFileThread().start();
							} else {
								System.out.println(CommonLog.LogTAG + "setScanner Faile...");
								// The dialog opened above is closed at once, because no thread
								// will post to close it.
								scanProgressDialog.cancel();
								return;
							}
						} else {
							// Uses the scanner the user just picked; selectScanner's OK button has
							// already set curJniScan.
							curJniScan.setScanParam(ScanGlobalData.scanParamValue.scanSource, ScanGlobalData.scanParamValue.scanMode,
									ScanGlobalData.scanParamValue.scanPaper, ScanGlobalData.scanParamValue.scanResolution);
							curJniScan.startScan(); // スキャン実行
							new waitAndRenameRawFileThread().start();
						}
						// Started once a scan runs; it loops until waitAndRenameRawFileThread
						// raises scanProgressCurrentValue to 100.
						new scanProgressDialogThread().start();
					}
				} else if (isScanStartOrEnd.equals("end")) {
					// The activity finishes, and the folder list is started in its place.
					finish();
					Intent intent = new Intent(ActivityScanset.this, ActivityScanImageFolderListView.class);
					startActivity(intent);
				}
			}
		});
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Leaves the screen without saving anything beyond what the popups already wrote.
				finish();
			}
		});
		scanSourceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Records in a shared field which setting the popup edits, before showing it.
				ScanGlobalData.ScanPopupWindowType = ScanPopupWindowEnum.SCANSOURCE_POPUPWINDOW;
				// The popup is shown anchored to the tapped view, and its height goes along.
				buttonHeight = v.getHeight();
				scanResourcePopupWindow.show(v, buttonHeight); // 表示
			}
		});
		scanModeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ScanGlobalData.ScanPopupWindowType = ScanPopupWindowEnum.SCANMODE_POPUPWINDOW;
				buttonHeight = v.getHeight();
				scanModePopupWindow.show(v, buttonHeight); // 表示
			}
		});
		scanPaperBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ScanGlobalData.ScanPopupWindowType = ScanPopupWindowEnum.SCANPAPER_POPUPWINDOW;
				buttonHeight = v.getHeight();
				// Any source other than flatbed gets the ADF paper list.
				if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_flatbed)
					scanPaperPopupWindow_CorrespondFlatbed.show(v, buttonHeight); // 表示
				else
					scanPaperPopupWindow_CorrespondAdf.show(v, buttonHeight); // 表示
			}
		});
		scanResolutionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ScanGlobalData.ScanPopupWindowType = ScanPopupWindowEnum.SCANRESOLUTION_POPUPWINDOW;
				buttonHeight = v.getHeight();
				// The ADF list ends at 600 dpi, and the flatbed list adds 1200 dpi.
				if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_flatbed)
					scanResolutionPopupWindow_CorrespondFlatbed.show(v, buttonHeight); // 表示
				else
					scanResolutionPopupWindow_CorrespondAdf.show(v, buttonHeight); // 表示
			}
		});
	}
	/**
	 * Builds every settings popup once, each a third of the screen wide; for example a
	 * 1080-pixel-wide screen gives 360-pixel popups. Items are added in the order they are listed.
	 */
	private void scanPopupWindowInit(){
		// Reads the display size of the default display.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		/* 将要Popup的窗口 设置大小 */
		scanResourcePopupWindow = new ScanPopupWindow(ActivityScanset.this, width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		scanResourcePopupWindow.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanSource_Flatbed), R.drawable.mm_title_btn_receiver_normal));
		scanResourcePopupWindow.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanSource_Adf), R.drawable.mm_title_btn_set_normal));

		scanModePopupWindow = new ScanPopupWindow(ActivityScanset.this, width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		scanModePopupWindow.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanMode_Gray), R.drawable.mm_title_btn_receiver_normal));
		scanModePopupWindow.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanMode_Color), R.drawable.mm_title_btn_set_normal));

		// Flatbed resolutions: 75, 150, 300, 600 and 1200 dpi, in that order.
		scanResolutionPopupWindow_CorrespondFlatbed = new ScanPopupWindow(ActivityScanset.this, width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		scanResolutionPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanResolution_75dpi),
				R.drawable.mm_title_btn_receiver_normal));
		scanResolutionPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanResolution_150dpi),
				R.drawable.mm_title_btn_set_normal));
		scanResolutionPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanResolution_300dpi),
				R.drawable.mm_title_btn_share_normal));
		scanResolutionPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanResolution_600dpi),
				R.drawable.mm_title_btn_speaker_normal));
		scanResolutionPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanResolution_1200dpi),
				R.drawable.mm_title_btn_set_normal));

		// ADF resolutions: 75 to 600 dpi, four items.
		scanResolutionPopupWindow_CorrespondAdf = new ScanPopupWindow(ActivityScanset.this, width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		scanResolutionPopupWindow_CorrespondAdf.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanResolution_75dpi),
				R.drawable.mm_title_btn_receiver_normal));
		scanResolutionPopupWindow_CorrespondAdf.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanResolution_150dpi),
				R.drawable.mm_title_btn_set_normal));
		scanResolutionPopupWindow_CorrespondAdf.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanResolution_300dpi),
				R.drawable.mm_title_btn_share_normal));
		scanResolutionPopupWindow_CorrespondAdf.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanResolution_600dpi),
				R.drawable.mm_title_btn_speaker_normal));

		// Flatbed papers: eight items, including full flatbed and card.
		scanPaperPopupWindow_CorrespondFlatbed = new ScanPopupWindow(ActivityScanset.this, width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_A4),
				R.drawable.mm_title_btn_receiver_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_A5Ver),
				R.drawable.mm_title_btn_set_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_A5Hor),
				R.drawable.mm_title_btn_speaker_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_JISB5),
				R.drawable.mm_title_btn_share_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_ISOB5),
				R.drawable.mm_title_btn_receiver_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_FullFlabted),
				R.drawable.mm_title_btn_set_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_Letter),
				R.drawable.mm_title_btn_share_normal));
		scanPaperPopupWindow_CorrespondFlatbed.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_Card),
				R.drawable.mm_title_btn_speaker_normal));

		// ADF papers: eight items, including Legal and Folio but not full flatbed or card.
		scanPaperPopupWindow_CorrespondAdf = new ScanPopupWindow(ActivityScanset.this, width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_A4),
				R.drawable.mm_title_btn_receiver_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_A5Ver),
				R.drawable.mm_title_btn_set_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_A5Hor),
				R.drawable.mm_title_btn_speaker_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_JISB5),
				R.drawable.mm_title_btn_share_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_ISOB5),
				R.drawable.mm_title_btn_receiver_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_Letter),
		R.drawable.mm_title_btn_share_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_Legal),
				R.drawable.mm_title_btn_receiver_normal));
		scanPaperPopupWindow_CorrespondAdf.addAction(new ActionItem(ActivityScanset.this, getString(R.string.scanPaper_PageSize_Folio),
				R.drawable.mm_title_btn_set_normal));
	}
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	/**
	 * Precondition: idx lies within jniScanArray. It makes that entry the current scanner, both in
	 * curJniScan and inside jniScan.
	 */
	private void setDefaultCurScanner(final int idx) {
		// With no search result, only a log line is written and curJniScan keeps its old value.
		if (jniScanArray != null) {
			/* 現在のSCANNERを初期化 */
			curJniScan = jniScanArray[idx];

			Log.d(TAG, "[dev][java] setCurScanner()");

			/* 現在のSCANNERを選択 */
			jniScan.setCurScanner(curJniScan);
		} else {
			/* SCANNERが見つからなかった場合 */
			Log.d(TAG, "[dev][java]setDefaultCurScanner() that's NOT device!!");
		}
	}
	/**
	 * Asks jniScan to select a scanner by the saved IP address; scanBtn starts a scan only when
	 * this returns true.
	 */
	private boolean setScanConfigDefaultScanner() {
		Log.d(TAG, "[dev][java] setCurScanner()");
		/* 現在のSCANNERを選択 */
		return jniScan.setCurScannerNew(ScanGlobalData.scanParamValue.scannerIpValue);
	}

	/**
	 * Shows the scanner choice list built from jniScanArray. Only OK changes the scanner, and it
	 * saves the choice and switches later scans to curJniScan.
	 */
	public void selectScanner() {

		AlertDialog.Builder selectScannerDlg = new AlertDialog.Builder(this);
		selectScannerDlg.setTitle(getString(R.string.selectScanner_msg));// 기타...

		selectScannerDlg.setIcon(android.R.drawable.ic_dialog_info);// 아이콘

		selectScannerDlg.setCancelable(false);// back키로 안닫히게함.

		// The dialog has one row for each scanner found.
		int device_num = jniScanArray.length;
		scannerTable = new String[device_num];
		for (int i = 0; i < device_num; i++) {

			// Each row shows a fixed prefix followed by the model name; the OK handler saves the
			// same form as the scanner name.
			scannerTable[i] = "Velbemex ".concat(jniScanArray[i].modelName);

			// Leaves selectScannable at the last index, so the last scanner is shown checked.
			selectScannable = i;
		}
		// OK without a tap takes the scanner shown checked.
		selectScannerIdx = selectScannable;
		// Each tap on a row updates both indexes, so OK applies the row tapped last.
		selectScannerDlg.setSingleChoiceItems(scannerTable, selectScannable, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				selectScannable = which;
				/* 選択したSCANNERのインデックスを保存 */
				selectScannerIdx = selectScannable;
			}
		});
		selectScannerDlg.setPositiveButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				/* デフォルト選択SCANNER設定 */
				setDefaultCurScanner(selectScannerIdx);
				searchScanner.setText(scannerTable[selectScannerIdx]); /* SCANNERNAMEの表示 */

				/* 保存 */
				ScanGlobalData.scanParamValue.scannerNameValue = "Velbemex " + curJniScan.modelName;
				// The IP is saved so later launches can select this scanner through
				// setScanConfigDefaultScanner.
				ScanGlobalData.scanParamValue.scannerIpValue = curJniScan.ipv4Addr;
				writeScanConfigFile();
				// Makes the next scan and renameRawFile use curJniScan directly; the
				// SCANPROGRESS_END handler sets this back to true.
				CommonGlobalData.isUseScanConfigDefaultScanner = false;
			}
		});

		// Cancel keeps the scanner chosen before.
		selectScannerDlg.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {

			}
		});
		selectScannerDlg.show();
	}

	/**
	 * 拡張子を除いたパスを返す
	 * 
	 * @return 拡張子なしのパス、拡張子がない場合はnull
	 */
	public String filePathNoSuffix(final String path) {
		// Returns everything before the last ".jpg", for example "/a/scan.jpg" gives "/a/scan".
		// The match is case-sensitive, so a path without ".jpg" returns null.
		String str = null;
		int start = 0;
		int end = path.lastIndexOf(SUFFIX);
		if (end != -1) {
			str = path.substring(start, end);
		} else {
			return null;
		}

		return str;
	}

	/**
	 * 現在の時間をとして使うためのstringにリターンする
	 * 
	 * @return 現在時間string
	 */
	String getTimeString() {
		// Gives 14 digits from year to second, so names made at different seconds differ, and
		// names made within the same second differ only by page number.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return sDateFormat.format(new java.util.Date());
	}

	/* 初期化 */
	private void initScan() {

		/* 初期化 */
		Log.d(className, "[dev][java] initialize()");
		// Must run before setScanFolderPath, which hands the folder to the same jniScan.
		jniScan.initialize();

		/* スキャンファイルのフォルダのPATH */
		setScanFolderPath();
	}

	
	/**
	 * スキャンパラメータを設定
	 */
	private void setDefaultScanParam() {

		/* スキャンパラメータを設定 */
		int scanSource = SCAN_SOURCE.e_flatbed; // 0: flatbed scan // 2: adf sc
		int scanMode = SCAN_MODE.e_gray; // 0:gray, 1:color
		int scanResolution = SCAN_RESOLUTION.e_150dpi; // 75 150 300 600
		int scanPaper = SCAN_PAPER.e_pageSize_Full_Flatbed; // 0: A4, 1: A5 Ver, 2: A5 Hor, 3: JISB5, 4: ISOB5,
							// 5: full flaboted

		Log.d(className, "[dev][java] setScanParam()");
		jniScan.setScanParam(scanSource, scanMode, scanPaper, scanResolution);
	}

	/**
	 * スキャンファイルのフォルダのPATH
	 */
	void setScanFolderPath() {
		// Makes sure the external scan folder exists and passes it to jniScan as the output
		// folder.
		String folderPath;

		/* スキャンフォルダのPATH */
		folderPath = getScanFolderPath();
		/* スキャンフォルダの作成 */
		File destDirScan = new File(folderPath);
		// mkdirs also makes the parent folders, which a fresh device lacks.
		if (!destDirScan.exists()) {
			// mkdirs also creates the missing parent folders.
			destDirScan.mkdirs();
		}

		/* フォルダPATHを設定 */
		jniScan.setFolderPath(folderPath);
	}

	/**
	 * スキャンフォルダのPATH
	 */
	String getScanFolderPath() {
		// Root of the shared external storage; the scan folder sits under it.
		File sd = Environment.getExternalStorageDirectory();
		String PATH = sd.getPath();
		// For example, "/storage/emulated/0" + SCANPATH gives
		// "/storage/emulated/0/VELBEMEX/ELEPRINT/Scan/".
		String folderPath = PATH + SCANPATH;

		return folderPath;
	}

	/**
	 * Gives a scanned page a unique name by putting the time and page number into its name, and
	 * records the result in scanImageFilePath and scanImageFileName.
	 */
	void renameRawFile(final int pageNum) {
		String rawFilePath;
		// Reads the path from the same object that ran the scan, following the same flag as
		// scanBtn.
		if (CommonGlobalData.isUseScanConfigDefaultScanner) {
			// PATH_LEN_MAX is the largest path length asked for.
			rawFilePath = jniScan.getScanFilePath(pageNum, PATH_LEN_MAX);
		} else {
			rawFilePath = curJniScan.getScanFilePath(pageNum, PATH_LEN_MAX);
		}
		String pathNoSuffix = filePathNoSuffix(rawFilePath);
		String time = getTimeString();
		// For example raw "/x/scan.jpg", time T and page 1 give "/x/scan_T_1.jpg".
		String renameFilePath = pathNoSuffix + "_" + time + "_" + String.valueOf(pageNum) + SUFFIX;

		File rawFile = new File(rawFilePath);
		File renameFile = new File(renameFilePath);
		 // The new path is stored before the rename; the SCANPROGRESS_END handler checks that it
		 // exists before writing a row.
		 scanImageFilePath =renameFilePath;
		rawFile.renameTo(renameFile);
		
		// Derived from the new path, so the name matches the renamed file.
		scanImageFileName =CommonFunction.getFileNameFromPath(scanImageFilePath);
	}
	/**
	 * Returns the path set by the last renameRawFile, or null if none has run.
	 */
	private String getScanImagePath(){
		return scanImageFilePath;
	}
	/**
	 * Returns null on an exception. BitmapFactory.decodeFile also returns null for a file it
	 * cannot decode, so an ImageView receiving the result shows nothing. A high-resolution page
	 * is sampled down to about the screen's size.
	 */
	private static Bitmap getScanImageBitmap(final String ScanImagePath){
		Bitmap bitmap;
		try { 
			// Passed to decodeFileToScreenSize along with the path.
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			bitmap  =CommonFunction.decodeFileToScreenSize(ScanImagePath, options); 
			} catch (Exception e) { 
			// Any decode failure becomes a null result instead of reaching the UI handler.
			e.printStackTrace(); 	
			bitmap=null;
			}
		 return bitmap;
	}
	/**
	 * スキャン部分の設定ファイル読み込む
	 */
	public void readScanConfigFile() {
		// Keeps the preferences object in a shared static field that writeScanConfigFile uses too.
		CommonGlobalData.sharedPre = getSharedPreferences("scanConfig", MODE_PRIVATE);
		// The values are stored as strings, and the value already in memory serves as the default
		// for a missing key. Integer.valueOf throws on text that is not a number.
		ScanGlobalData.scanParamValue.scanSource = Integer.valueOf(CommonGlobalData.sharedPre.getString("scanSource", ScanGlobalData.scanParamValue.scanSource + ""));
		ScanGlobalData.scanParamValue.scanMode = Integer.valueOf(CommonGlobalData.sharedPre.getString("scanMode", ScanGlobalData.scanParamValue.scanMode + ""));
		ScanGlobalData.scanParamValue.scanPaper = Integer.valueOf(CommonGlobalData.sharedPre.getString("scanPaper", ScanGlobalData.scanParamValue.scanPaper + ""));
		ScanGlobalData.scanParamValue.scanResolution = Integer.valueOf(CommonGlobalData.sharedPre.getString("scanResolution", ScanGlobalData.scanParamValue.scanResolution
				+ ""));
		// Name and IP keep their values in memory when nothing has been saved yet.
		ScanGlobalData.scanParamValue.scannerNameValue = CommonGlobalData.sharedPre.getString("scannerName", ScanGlobalData.scanParamValue.scannerNameValue);
		ScanGlobalData.scanParamValue.scannerIpValue = CommonGlobalData.sharedPre.getString("scannerIP", ScanGlobalData.scanParamValue.scannerIpValue);

		/* 描画 */
		if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_flatbed)
			scanSourceBtn.setText(getString(R.string.scanSource_Flatbed));
		if (ScanGlobalData.scanParamValue.scanSource == SCAN_SOURCE.e_adf)
			scanSourceBtn.setText(getString(R.string.scanSource_Adf));

		if (ScanGlobalData.scanParamValue.scanMode == SCAN_MODE.e_gray)
			scanModeBtn.setText(getString(R.string.scanMode_Gray));
		if (ScanGlobalData.scanParamValue.scanMode == SCAN_MODE.e_color)
			scanModeBtn.setText(getString(R.string.scanMode_Color));

		if (ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_75dpi)
			scanResolutionBtn.setText(getString(R.string.scanResolution_75dpi));
		if (ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_150dpi)
			scanResolutionBtn.setText(getString(R.string.scanResolution_150dpi));
		if (ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_300dpi)
			scanResolutionBtn.setText(getString(R.string.scanResolution_300dpi));
		if (ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_600dpi)
			scanResolutionBtn.setText(getString(R.string.scanResolution_600dpi));
		if (ScanGlobalData.scanParamValue.scanResolution == SCAN_RESOLUTION.e_1200dpi)
			scanResolutionBtn.setText(getString(R.string.scanResolution_1200dpi));

		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_A4)
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_A4));
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_A5_ver)
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_A5Ver));
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_A5_hor)
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_A5Hor));
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_JIS_B5)
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_JISB5));
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_ISO_B5)
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_ISOB5));
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_Full_Flatbed)
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_FullFlabted));
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_Letter)
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_Letter));
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_card)
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_Card));
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_Legal)
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_Legal));
		if (ScanGlobalData.scanParamValue.scanPaper == SCAN_PAPER.e_pageSize_Folio)
			scanPaperBtn.setText(getString(R.string.scanPaper_PageSize_Folio));
		// Requires scannerNameValue to be non-null; the text "null" means that no scanner name is
		// saved.
		if (!ScanGlobalData.scanParamValue.scannerNameValue.equals("null")) {
			searchScanner.setText(ScanGlobalData.scanParamValue.scannerNameValue);
		}
	}

	/**
	 * スキャン部分の設定ファイル書き込み
	 */
	public void writeScanConfigFile() {
		// Writes every setting each time any one changes. Values are stored as strings to match
		// readScanConfigFile, and commit() writes synchronously.
		CommonGlobalData.sharedPre = getSharedPreferences("scanConfig", MODE_PRIVATE);

		SharedPreferences.Editor editor = CommonGlobalData.sharedPre.edit();
		// Writes false to "scanRunState" on every save; nothing shown here reads it.
		editor.putBoolean("scanRunState", false);
		editor.putString("scanSource", String.valueOf(ScanGlobalData.scanParamValue.scanSource));
		editor.putString("scanMode", String.valueOf(ScanGlobalData.scanParamValue.scanMode));
		editor.putString("scanPaper", String.valueOf(ScanGlobalData.scanParamValue.scanPaper));
		editor.putString("scanResolution", String.valueOf(ScanGlobalData.scanParamValue.scanResolution));
		// The name and IP written here are what readScanConfigFile and setScanConfigDefaultScanner
		// read back.
		editor.putString("scannerName", ScanGlobalData.scanParamValue.scannerNameValue);
		editor.putString("scannerIP", ScanGlobalData.scanParamValue.scannerIpValue);
		// commit() finishes writing before the popup handler returns.
		editor.commit();
	}

	/**
	 * SCANNER一覧を取得するTHREAD
	 */
	public class getScannerListThread extends Thread {
		/**
		 * Runs the search off the UI thread, because getScannerList blocks until it returns.
		 */
		@Override
		public void run() {
			Log.d(TAG, "[dev][java] getScannerList()");
			// A null result means that no scanner was found.
			jniScanArray = jniScan.getScannerList();

			// Closes the spinner made by the search click handler.
			dialog.cancel();
			cancelsearchaction = true; // when search actiion end, then choice
										// other device

			if (cancelIpSearch != 1) {
				// Hands the result to mHandler, so the toast or the choice dialog is made on the
				// main thread.
				if (jniScanArray == null)
					mHandler.obtainMessage(GlobalHandlerEnum.HM_GET_NO_SCANNER).sendToTarget();
				else
					mHandler.obtainMessage(GlobalHandlerEnum.HM_GET_SCANNER_LIST).sendToTarget();
			}
		}
	}

	/**
	 * スキャンのProgressDialog更新TRHEAD
	 */
	public class scanProgressDialogThread extends Thread {
		/**
		 * Polls the shared progress value, which waitAndRenameRawFileThread writes, and mirrors it
		 * into the dialog. It ends by posting message 12, or 13 after an exception.
		 */
		private final String filePath = "/sdcard/VELBEMEX/ELEPRINT/Log/";
		/**
		 * Each pass of the loop below appends to this file in the log folder.
		 */
		private final String fileName = "ActivityScanset.log";
		/**
		 * Timestamp format for the log lines.
		 */
		public DateFormat formatter = new SimpleDateFormat("yyyy:MM:dd-HH:mm:ss");
		@Override
		public void run() {
			try {
				// Loops without pausing; each pass logs a banner and the current value, then
				// copies that value into the dialog.
				while (scanProgressCurrentValue < 100) {
						String MsgStrBegin="\n\n---------------------------------------------------------------\n" +
								"---------------------------------------------------------------\n" +
								"--------------ActivityScanset.java---------------------\n" +
								"----------------------------------------------------------------\n";		
						CommonFunction.OutLogToFile(filePath, fileName, MsgStrBegin, false);
						CommonFunction.OutLogToFile(filePath, fileName, formatter.format(new Date())+"--->" + scanProgressCurrentValue+"\n", false);
					
					// The bar follows the value written by the progress thread.
					scanProgressDialog.setProgress(scanProgressCurrentValue);		
				}
				// Sent once the value reaches 100; the handler then renames and records page 1.
				ScanGlobalData.scanHandler.obtainMessage(ScanProgressEnum.SCANPROGRESS_END).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception closes the dialog through SCANPROGRESS_CANCEL instead of
				// SCANPROGRESS_END.
				ScanGlobalData.scanHandler.obtainMessage(ScanProgressEnum.SCANPROGRESS_CANCEL).sendToTarget();
			}
		}
	}
	
	/**
	 * スキャンの進捗を取得するTHREAD
	 */
	private class waitAndRenameRawFileThread extends Thread {
		/**
		 * Log folder for this thread's progress trace.
		 */
		private final String filePath = "/sdcard/VELBEMEX/ELEPRINT/Log/";
		/**
		 * A separate log file from the dialog thread's, so the two traces do not interleave.
		 */
		private final String fileName = "ActivityScanset1.log";
		/**
		 * Timestamp format for this thread's log lines.
		 */
		public DateFormat formatter = new SimpleDateFormat("yyyy:MM:dd-HH:mm:ss");

		@Override
		public void run() {
			// Pages are numbered from 1, as renameRawFile(1) expects.
			int pageNum = 1;
			// Follows the same flag as scanBtn, so it polls the object that started the scan.
			if (CommonGlobalData.isUseScanConfigDefaultScanner) {
				// Runs for as long as the scanner reports the current page number.
				while (jniScan.pageExist(pageNum)) /* Scan出るページがあるかどうか */{
					// scanProgressCurrentValue is not reset between pages, so after the first page
					// reaches 100 this inner loop is skipped and later pages are only counted.
					while (scanProgressCurrentValue < 100) {
						// Writes the shared value that both the loop test and the dialog thread
						// read.
						scanProgressCurrentValue = jniScan.getScanProgress(pageNum);
						Log.d(TAG, "[dev][java] curPageProcess = " + scanProgressCurrentValue);

							String MsgStrBegin="\n\n---------------------------------------------------------------\n" +
									"---------------------------------------------------------------\n" +
									"--------------ActivityScanset.java---------------------\n" +
									"----------------------------------------------------------------\n";		
							// Logs a banner and a timestamped value on every poll.
							CommonFunction.OutLogToFile(filePath, fileName, MsgStrBegin, false);
							CommonFunction.OutLogToFile(filePath, fileName, formatter.format(new Date())+"--->" +  scanProgressCurrentValue+"\n", false);
						
					}
					// Moves on to ask whether the next page exists.
					pageNum++; // 次ページがあるかどうかを確認
				}
			} else {
				// Same walk over the pages using curJniScan, but without writing to the log file.
				while (curJniScan.pageExist(pageNum)) /* Scan出るページがあるかどうか */{

					while (scanProgressCurrentValue < 100) {
						scanProgressCurrentValue = curJniScan.getScanProgress(pageNum);
						Log.d(TAG, "[dev][java] curPageProcess = " + scanProgressCurrentValue);
					}
					pageNum++; // 次ページがあるかどうかを確認
				}
			}
		}
	}
}
