/*
 * Lists the scan image rows stored for the folder whose ID is in ScanGlobalData.scanImageFolderID,
 * and lets the user tick rows for printing, delete a row, or start a new scan.
 * getScanImageFileFromDB rebuilds the list from the database and resets the selection. The click
 * listener keeps the shared path list CommonGlobalData.scanImageFileChoosePath and the counter
 * scanImageFileisChoose in step with each row's tick. The title bar button reads that counter: at
 * zero it opens the scanner screen, and above zero it hands the chosen paths to the print screen
 * through GenBitmapThread. A long press deletes one row and reloads.
 */
package com.velbemex.mobilescan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbemex.database.CustomDatabaseHelper;
import com.velbemex.mobileprint.ActivityCamera;
import com.velbemex.utility.CommonGlobalData;
import com.velbemex.utility.CommonGlobalData.GlobalTableEnum;
import com.velbemex.utility.ScanGlobalData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.velbemex.android.eleprint.R;

public class ActivityScanImageFileListView extends Activity {
    private final String className = this.getClass().getSimpleName();
    private TextView scanTitlebarCentertitle_Tv;
    private Button scanTitlebarScan_Btn;
    private Button scanTitlebarBack_Btn;
    private ProgressBar scanTitlebarProgress_Pbar;
    private ListView scanImageListView;
    private ArrayList<ScanImageFileItem> scanImageFileArrayList;
    private CustomDatabaseHelper dbHelper;
    private SQLiteDatabase db;
    private int scanImageFileTotal;
    /**
     * Number of ticked rows; it drives the title button's label and action, and every reload sets
     * it back to 0.
     */
    private int scanImageFileisChoose = 0;
    private ScanImageFileListviewAdapter siFileListViewAdapter = null;
    /**
     * Built when the activity is constructed, so it is bound to the main thread's looper;
     * GenBitmapThread posts its work here to get back onto that thread.
     */
    IncomingHandler handler = new IncomingHandler(this);
    
    /**
     * Holds the activity only weakly, so a message still queued after the activity is collected is
     * dropped instead of keeping the activity alive.
     */
    static class IncomingHandler extends Handler {
    	private final WeakReference<ActivityScanImageFileListView> mActivity; 

    	IncomingHandler(ActivityScanImageFileListView activity) { 
    		mActivity = new WeakReference<ActivityScanImageFileListView>(activity); 
    	}
    	@Override 
    	public void handleMessage(Message msg) {
    		ActivityScanImageFileListView activity = mActivity.get();
    		if (activity != null) {
    			activity.handleMessage(msg); 
    		}
    	}
    }
    
    /**
     * Message code 2 carries one ScanImageFileItem in obj, which is appended and shown at once;
     * other codes are ignored.
     */
    private void handleMessage(Message msg){
    	if (msg.what==2){
    		ScanImageFileItem folder = (ScanImageFileItem)msg.obj;
    		scanImageFileArrayList.add(folder);
    		siFileListViewAdapter.notifyDataSetChanged();
        }
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView and filled in after it, or the
        // title layout is not applied.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_scanimage_listview);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_scan_titlebar);
        
        scanTitlebarCentertitle_Tv=(TextView)this.findViewById(R.id.scan_titlebar_centertitle_Tv);
        scanTitlebarScan_Btn=(Button)this.findViewById(R.id.scan_titlebar_scan_Btn);
        scanTitlebarScan_Btn.setText(getString(R.string.scan_Title_Btn));
        scanTitlebarBack_Btn=(Button)this.findViewById(R.id.scan_titlebar_back_Btn);
        scanTitlebarProgress_Pbar=(ProgressBar)this.findViewById(R.id.scan_titlebar_progress_Pbar);
        scanTitlebarProgress_Pbar.setVisibility(View.GONE);
        //load scan image file item listview
        scanImageListView=(ListView)this.findViewById(R.id.scanimage_listview_Lv);
        scanImageFileArrayList= new ArrayList<ScanImageFileItem>();

        // Runs after the title button is found, because the reload sets that button's label.
        this.getScanImageFileFromDB();
        
        scanImageListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent,View v, int position, long id) {
				// The row view's tag holds the adapter's view holder; toggling its checkbox here
				// flips the tick on a tap anywhere in the row.
				ScanImageFileListviewAdapter.ScanImageFileListView holder=(ScanImageFileListviewAdapter.ScanImageFileListView) v.getTag();
				holder.scanimage_file_choose_cb.toggle();
            	if(holder.scanimage_file_choose_cb.isChecked()==false){
            		String temp_spath = null;
            		// Unticking: removes entries of the shared path list that equal the path built
            		// for this row, lowering the counter once for each entry removed.
            		for(int i=0; i<CommonGlobalData.scanImageFileChoosePath.size(); i++){
            			temp_spath = CommonGlobalData.scanImageFileChoosePath.get(i);
            			if(temp_spath != null){
            				String spath = "/sdcard/VELBEMEX/ELEPRINT/Scan/" + File.separator
        							+ scanImageFileArrayList.get(position).scanimage_file_title_tv;
                			if(temp_spath.equals(spath)){
                				scanImageFileArrayList.get(position).scanimage_file_imageschoose_cb="false";
                				scanImageFileisChoose--;
                				CommonGlobalData.scanImageFileChoosePath.remove(i);
                			}
            			}
            		}
            		// Back to the scan label once nothing is ticked; for example, tick two rows
            		// (count 2, print label), then untick both (count 0, scan label).
            		if(scanImageFileisChoose <= 0)
        				scanTitlebarScan_Btn.setText(getString(R.string.scan_Title_Btn));
            	}else{
            		// Ticking: marks the item, adds its path built from the fixed scan folder and
            		// the item's title field, and raises the counter.
            		scanImageFileArrayList.get(position).scanimage_file_imageschoose_cb="true";
            		CommonGlobalData.scanImageFileChoosePath.add("/sdcard/VELBEMEX/ELEPRINT/Scan/" + File.separator
							+ scanImageFileArrayList.get(position).scanimage_file_title_tv);
        			scanImageFileisChoose++;
        			if(scanImageFileisChoose > 0)
        				scanTitlebarScan_Btn.setText(getString(R.string.print_btn));
            	}
            	// Redraws the rows so each checkbox follows its item's stored flag.
            	siFileListViewAdapter.notifyDataSetChanged();
			}
        });
        
        scanImageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
        	
        	@Override
        	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        		// The row's ID is kept globally because the dialog's OK handler runs later, after
        		// this method has returned, and deletes the row with that ID.
        		ScanGlobalData.scanImageFileID=scanImageFileArrayList.get(position).scanimage_fileID;
                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityScanImageFileListView.this);
				dialog.setTitle(getString(R.string.scanImageFile_Delete_Title));
				dialog.setPositiveButton(getString(R.string.scan_OK_Title_Btn),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dbHelper = new CustomDatabaseHelper(ActivityScanImageFileListView.this);
								db = dbHelper.getReadableDatabase();
								dbHelper.deleteTableData(db,
										GlobalTableEnum.SCANIMAGEFILE_TABLE,
										null,
										ScanGlobalData.scanImageFileID,
										null);
								// closed here, since the reload opens its own
								db.close();
								dbHelper.close();
								// Reloads so the deleted row disappears; the reload also clears
								// the selection.
								getScanImageFileFromDB();
							}
						});
				dialog.setNegativeButton(getString(R.string.scan_Cancel_Title_Btn),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.cancel();
							}
						}).show();
                // The long press is handled once its dialog shows, so lifting the finger ticks nothing.
                return true;
			}
        	
        });

        scanTitlebarBack_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ActivityScanImageFileListView.this.finish();		
			}
        });
        scanTitlebarScan_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no ticks, this opens the scanner screen with entry type 1, whereas the
				// folder list opens it with 0.
				if(scanImageFileisChoose <= 0){
					//to intent scan activity
					Intent intent = new Intent();
					intent.setClass(ActivityScanImageFileListView.this, ActivityScanImage.class);
			        Bundle bundle = new Bundle();
					bundle.putInt("ScanImageEntryType", 1);
					intent.putExtras(bundle);
					ActivityScanImageFileListView.this.startActivity(intent);
				}else{
					//to intent print activity
					GenBitmapThread genBitmapThread = new GenBitmapThread(CommonGlobalData.scanImageFileChoosePath);
		        	// The constructor does not keep its argument; the posted work reads the shared
		        	// path list directly when it runs.
		        	genBitmapThread.start();
				}
			}
        });
    }
    public void onBackPressed() {
    	super.onBackPressed();
    }
    /**
     * Clears the list, queries the file table for the current folder ID and builds one item per
     * row. It then closes the cursor, database and helper and sets a fresh adapter.
     */
    private void getScanImageFileFromDB(){
    	if(scanImageFileArrayList!= null ){
    		scanImageFileArrayList.clear();
    	}
    	dbHelper = new CustomDatabaseHelper(ActivityScanImageFileListView.this);
		db = dbHelper.getWritableDatabase();
        Cursor getScanImageFileCursor=dbHelper.getScanImageFolderOrFileData(
							db,
							GlobalTableEnum.SCANIMAGEFILE_TABLE,
							ScanGlobalData.scanImageFolderID);
        // A fresh list, so any earlier selections are dropped on every reload, with their count
        // and the print label.
        CommonGlobalData.scanImageFileChoosePath = new ArrayList<String>();
        scanImageFileisChoose = 0;
        scanTitlebarScan_Btn.setText(getString(R.string.scan_Title_Btn));
        // Rows are read one by one from the first; with 0 rows the loop does not run and the list
        // stays empty.
        scanImageFileTotal=getScanImageFileCursor.getCount();
        getScanImageFileCursor.moveToFirst();
        for(int i=0; i<scanImageFileTotal; i++){
        	int getScanImageFileCount = getScanImageFileCursor.getCount();
        	// Cursor columns go to the item's fields in the order 0, 1, 3, 4, none, 2, 5, and
        	// every row starts unticked. The last field holds the total row count, the same for
        	// each row: "3" for every item of a 3-row folder.
        	ScanImageFileItem scanImageFileItem=new ScanImageFileItem(
					getScanImageFileCursor.getString(0),
					getScanImageFileCursor.getString(1),
					getScanImageFileCursor.getString(3),
					getScanImageFileCursor.getString(4),
					null,
					getScanImageFileCursor.getString(2),
					getScanImageFileCursor.getString(5),
					"false",
					String.valueOf(getScanImageFileCount));
        	scanImageFileArrayList.add(scanImageFileItem);
        	getScanImageFileCursor.moveToNext();
        }
        if(getScanImageFileCursor!=null){
        	getScanImageFileCursor.close();
        }
        if(db != null){
        	db.close();
    		db = null;
        }
        if(dbHelper != null){
        	dbHelper.close();
        	dbHelper = null;
        }
        // A new adapter is made on each reload, bound to the same list object.
        siFileListViewAdapter = new ScanImageFileListviewAdapter(this, scanImageFileArrayList);
        scanImageListView.setAdapter(siFileListViewAdapter);
    }
    
    private class GenBitmapThread extends Thread{
		public GenBitmapThread(Object info_obj){
		}
		
		public void run(){
			// Posting with a 10 ms delay runs the body on the handler's thread rather than on this
			// one.
			handler.postDelayed(new Runnable(){
				public void run(){
					// Replaces ActivityCamera's path list with a copy of the chosen paths and
					// empties setarr, then starts the print screen by its action string.
					ActivityCamera.envpath.clear();
					for(int i=0; i<CommonGlobalData.scanImageFileChoosePath.size(); i++){
						ActivityCamera.envpath.add(CommonGlobalData.scanImageFileChoosePath.get(i));
					}
					ActivityCamera.setarr.clear();
		        	Intent intent = new Intent();
		        	intent.setAction("android.intent.action.activitysetprint");
		        	ActivityScanImageFileListView.this.startActivity(intent);
				}
			},10);
		}
    }
}
