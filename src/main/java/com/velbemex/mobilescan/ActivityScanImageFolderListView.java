/*
 * Lists the scan folders stored in the database, each with its file count and a preview path taken
 * from its first file, and leads on to the file list, the scanner screen or a folder delete.
 * getScanImageFolderFromDB rebuilds the list at creation and again in onRestart, so changes made
 * in screens opened from here show on return. Item clicks and long clicks pass the chosen folder
 * ID through ScanGlobalData.scanImageFolderID, which the file list and the delete handler read.
 */
package com.velbemex.mobilescan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbemex.database.CustomDatabaseHelper;
import com.velbemex.utility.CommonGlobalData.GlobalTableEnum;
import com.velbemex.utility.ScanGlobalData;

import java.util.ArrayList;

import jp.co.velbemex.android.eleprint.R;

public class ActivityScanImageFolderListView extends Activity {
    private final String className = this.getClass().getSimpleName();
	 private TextView scanTitlebarCentertitle_Tv;
	 private Button scanTitlebarScan_Btn;
	 private Button scanTitlebarBack_Btn;
	 private ProgressBar scanTitlebarProgress_Pbar;
	 private ArrayList<ScanImageFolderItem> scanImageFolderArrayList;
     private ListView scanImageFolderListView;
	 private ScanImageFolderListviewAdapter siFolderListViewAdapter = null;
     private int scanImageFolderTotal;
     private CustomDatabaseHelper dbHelper = null;
     private SQLiteDatabase db = null;
     /**
      * Preview path for the folder row being built; it is reset for every row, so an empty folder
      * never inherits the previous folder's path.
      */
     private String scanimage_file_path_In;

     /**
      * Runs when the user comes back to this screen, for example after deleting files or scanning,
      * so counts and previews are read again.
      */
     protected void onRestart(){
     	super.onRestart();
     	this.getScanImageFolderFromDB();
     }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_scanimage_listview);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_scan_titlebar);
        
        // Created before the first load, which clears and fills it.
        scanImageFolderArrayList=new ArrayList<ScanImageFolderItem>();
        scanTitlebarCentertitle_Tv=(TextView)this.findViewById(R.id.scan_titlebar_centertitle_Tv);
        scanTitlebarScan_Btn=(Button)this.findViewById(R.id.scan_titlebar_scan_Btn);
        scanTitlebarScan_Btn.setText(getString(R.string.scan_Title_Btn));
        scanTitlebarBack_Btn=(Button)this.findViewById(R.id.scan_titlebar_back_Btn);
        scanTitlebarProgress_Pbar=(ProgressBar)this.findViewById(R.id.scan_titlebar_progress_Pbar);
        scanTitlebarProgress_Pbar.setVisibility(View.GONE);
        scanImageFolderListView = (ListView)this.findViewById(R.id.scanimage_listview_Lv);
        this.getScanImageFolderFromDB();
        
        //Program Button Event
        scanTitlebarBack_Btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ActivityScanImageFolderListView.this.finish();
			}
        });
        scanTitlebarScan_Btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityScanImageFolderListView.this, ActivityScanImage.class);
		        Bundle bundle = new Bundle();
				// Entry type 0 marks a scan started from the folder list; the file list passes 1.
				bundle.putInt("ScanImageEntryType", 0);
				intent.putExtras(bundle);
				ActivityScanImageFolderListView.this.startActivity(intent);
			}
		});
        
        scanImageFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent,View v, int position, long id) {
				// Set before starting the file list, whose onCreate query reads this ID.
				ScanGlobalData.scanImageFolderID=
    				scanImageFolderArrayList.get(position).scanimage_folderID;
    			Intent intent = new Intent();
				intent.setClass(ActivityScanImageFolderListView.this, ActivityScanImageFileListView.class);
		        Bundle bundle = new Bundle();
				bundle.putInt("ScanImageEntryType", 0);
				intent.putExtras(bundle);
				ActivityScanImageFolderListView.this.startActivity(intent);
			}
        });
        
        scanImageFolderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// Kept globally because the OK handler runs later, after this method has returned.
				ScanGlobalData.scanImageFolderID=
    				scanImageFolderArrayList.get(position).scanimage_folderID;
				AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityScanImageFolderListView.this);
				dialog.setTitle(getString(R.string.scanImageFolder_Delete_Title));
				dialog.setPositiveButton(getString(R.string.scan_OK_Title_Btn),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dbHelper = new CustomDatabaseHelper(ActivityScanImageFolderListView.this);
								db = dbHelper.getReadableDatabase();
								// Deletes by folder ID, given in the second argument; the file
								// list gives file IDs in the third.
								dbHelper.deleteTableData(db,
										GlobalTableEnum.SCANIMAGEFOLDER_TABLE,
										ScanGlobalData.scanImageFolderID,
										null,
										null);
								// closed here, since the reload opens its own
								db.close();
								dbHelper.close();
								// Reloads so the deleted folder leaves the list.
								getScanImageFolderFromDB();
							}
						});
				dialog.setNegativeButton(getString(R.string.scan_Cancel_Title_Btn),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.cancel();
							}
						}).show();
                // The long press is handled once its dialog shows, so lifting the finger opens nothing.
                return true;
			}
        });
    }

    /**
     * Clears the list and reads every folder row. For each row it runs two more queries on the
     * same open database: a file count and the file rows, of which only the first is used.
     * Everything is closed before a new adapter is set.
     */
    private void getScanImageFolderFromDB(){
    	if(scanImageFolderArrayList!= null ){
    		scanImageFolderArrayList.clear();
    	}
    	dbHelper = new CustomDatabaseHelper(ActivityScanImageFolderListView.this);
		db = dbHelper.getReadableDatabase();
        Cursor getScanImageFolderCursor=dbHelper.getScanImageFolderOrFileData(
						db,
						GlobalTableEnum.SCANIMAGEFOLDER_TABLE,
						null);
        scanImageFolderTotal=getScanImageFolderCursor.getCount();
        getScanImageFolderCursor.moveToFirst();
        for(int i=0; i<scanImageFolderTotal; i++){
        	// Column 0 goes where the folder ID is expected, matching the first field of the item
        	// built below.
        	int getScanImageFileCount = dbHelper.getScanImageFolderOrFileCount(
		        			db,
                   			GlobalTableEnum.SCANIMAGEFILE_TABLE,
                   			getScanImageFolderCursor.getString(0));
        	Cursor getScanImageFileCursor=dbHelper.getScanImageFolderOrFileData(
						db,
						GlobalTableEnum.SCANIMAGEFILE_TABLE,
						getScanImageFolderCursor.getString(0));
        	if(getScanImageFileCursor.getCount() != 0){
        		getScanImageFileCursor.moveToFirst();
        		scanimage_file_path_In = null;
                // The preview path is column 3 followed by column 2 of the first file, joined with
                // no separator added, so "/x/" and "a.jpg" give "/x/a.jpg".
                scanimage_file_path_In =
						getScanImageFileCursor.getString(3)+
                                getScanImageFileCursor.getString(2);
        	}else{
        		// A folder without files gets no preview path.
        		scanimage_file_path_In = null;
        	}
        	if(getScanImageFileCursor!=null){
             	getScanImageFileCursor.close();
            }
        	// Item fields: folder column 0, none, columns 1 and 2, the file count as text such as
        	// "4", and the preview path or null.
        	ScanImageFolderItem scanImageFolderItem=new ScanImageFolderItem(
					getScanImageFolderCursor.getString(0),
					null,
					getScanImageFolderCursor.getString(1),
					getScanImageFolderCursor.getString(2),
					String.valueOf(getScanImageFileCount),
					scanimage_file_path_In);
        	scanImageFolderArrayList.add(scanImageFolderItem);
        	getScanImageFolderCursor.moveToNext();
        }
        
        if(getScanImageFolderCursor!=null){
            getScanImageFolderCursor.close();
        }
        // Because the database and helper are closed here, every later query, the delete included,
        // opens its own.
        if(db != null){
        	db.close();
    		db = null;
        }
        if(dbHelper != null){
        	dbHelper.close();
        	dbHelper = null;
        }
        siFolderListViewAdapter = new ScanImageFolderListviewAdapter(this, scanImageFolderArrayList);
        scanImageFolderListView.setAdapter(siFolderListViewAdapter);
    }
}
