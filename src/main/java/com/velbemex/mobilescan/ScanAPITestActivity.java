/*
 * A debug screen that lists seven scan calls and runs one LoadJNIscan method each time a row is
 * tapped. The row position picks the call, so the order in getScanApi must match the pos branches
 * in onItemClick. Row 1 fills scannerInfoArray on a worker thread and only writes to the log. Row
 * 2 reads that array, so it does nothing until row 1 has returned a list. The other rows call
 * jniScan directly on the UI thread with fixed arguments.
 */
package com.velbemex.mobilescan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velbemex.utility.ScanGlobalData.SCAN_MODE;
import com.velbemex.utility.ScanGlobalData.SCAN_PAPER;
import com.velbemex.utility.ScanGlobalData.SCAN_RESOLUTION;
import com.velbemex.utility.ScanGlobalData.SCAN_SOURCE;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velbemex.android.eleprint.R;

public class ScanAPITestActivity  extends Activity {
	private String TAG = "ScanAPITestActivity";
	
	public TextView title;
	public ListView listViewScanApi;
	
	/**
	 * Stays null until row 1's thread assigns the result of getScannerList; row 2 checks it for
	 * null before use.
	 */
	private LoadJNIscan[] scannerInfoArray;
	private LoadJNIscan jniScan = new LoadJNIscan();
	/**
	 * Length limit passed as the second argument to getScanFilePath in row 6.
	 */
	private final int pathMaxLen = 256;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scanapitest);
		
		title = (TextView)this.findViewById(R.id.scanTest);
		listViewScanApi = (ListView)this.findViewById(R.id.listViewScanApiTEST);
		
		// Each map's "scanApi" value is bound to the scanApiName text view, so list position 0 to
		// 6 matches the pos values handled below.
		SimpleAdapter apiTestAdapter = new SimpleAdapter(this, getScanApi(),R.layout.layout_scanapitestitem, 
				new String[]{"scanApi"}, new int[]{R.id.scanApiName});
		listViewScanApi.setAdapter(apiTestAdapter);
		
		listViewScanApi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				
				if(pos == 0){		
					Log.d(TAG,"[tester][java] initialize()");
					jniScan.initialize();
				}else if(pos == 1){
					// getScannerList runs off the UI thread and its results go only to the log;
					// nothing on screen changes.
					Thread thread = new Thread() {	
						public void run() {
							Log.d(TAG,"[tester][java] getScannerList()");
							scannerInfoArray = jniScan.getScannerList();
							
							// A null result is logged as no device; otherwise each entry's name,
							// model, MAC and IPv4 fields are logged with its index.
							if(scannerInfoArray == null)
								Log.d(TAG,"[tester][java]that's NOT device!!");
							else{
								int deviceNumber = scannerInfoArray.length;
								Log.d(TAG,"[tester][java]devices number is: "+deviceNumber);
								for(int i = 0; i < deviceNumber; i++){
									Log.d(TAG,"[tester][java]dev_index is: "+ i);
									Log.d(TAG,"[tester][java]scannerInfoArray[i].printerName is: "+ scannerInfoArray[i].printerName);
									Log.d(TAG,"[tester][java]scannerInfoArray[i].modelName is: "+ scannerInfoArray[i].modelName);
									Log.d(TAG,"[tester][java]scannerInfoArray[i].macAddr is: "+ scannerInfoArray[i].macAddr);
									Log.d(TAG,"[tester][java]scannerInfoArray[i].ipv4Addr is: "+ scannerInfoArray[i].ipv4Addr);
								}
							}	
						}
					};
					thread.start();
				}else if(pos == 2){
					if(scannerInfoArray != null){
						// The first scanner in the last fetched list is always the one selected.
						LoadJNIscan tempJniScan = scannerInfoArray[0];
						
						Log.d(TAG,"[tester][java] setCurScanner()");
						// The chosen entry is passed to its own setCurScanner method.
						tempJniScan.setCurScanner(tempJniScan);
					}
				}else if(pos == 3){
					Log.d(TAG,"[tester][java] setFolderPath()");
					
					File sd = Environment.getExternalStorageDirectory();
					// The path ends in a slash, and setFolderPath receives that directory path.
					String strSDPath = sd.getPath()+"/VELBEMEX/ELEPRINT/Scan/";
					
					File destDirScan = new File(strSDPath);
					// mkdirs also makes the VELBEMEX/ELEPRINT parents, which a fresh device lacks.
					if(!destDirScan.exists())   
						destDirScan.mkdirs();
					
					jniScan.setFolderPath(strSDPath);
					
				}else if(pos == 4){
					Log.d(TAG,"[tester][java] startScan()");
					jniScan.startScan();
				}else if(pos == 5){
					// These values are fixed here and do not come from
					// ScanGlobalData.scanParamValue, which the popup menus set.
					int scanSource = SCAN_SOURCE.e_flatbed;
					int scanMode = SCAN_MODE.e_color;
					int scanPaper = SCAN_PAPER.e_pageSize_A4;
					int scanResolution = SCAN_RESOLUTION.e_150dpi;
					
					Log.d(TAG,"[tester][java] setScanParam()");
					jniScan.setScanParam(scanSource, scanMode, scanPaper, scanResolution);
				}else if(pos == 6){
					Log.d(TAG,"[tester][java] getScanFilePath()");					
					// The arguments 1 and pathMaxLen are passed as they are; the returned path is
					// only logged.
					String filePath = jniScan.getScanFilePath(1, pathMaxLen);
					Log.d(TAG,"[tester][java] filePath is "+filePath);
				}
			}
		});				
	}	
	
	/**
	 * Builds one single-key map per row. Adding a row here needs a matching pos branch in
	 * onItemClick, and inserting one in the middle shifts every later position.
	 */
	private List<Map<String,Object>> getScanApi(){
        
        List<Map<String,Object>> listArr = new ArrayList<Map<String,Object>>();
        
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("scanApi", "initialize");  
        listArr.add(map);  
        
        map = new HashMap<String,Object>();
        map.put("scanApi", "getScannerList");  
        listArr.add(map); 
        
        map = new HashMap<String,Object>();
        map.put("scanApi", "setCurScanner");  
        listArr.add(map);
        
        map = new HashMap<String,Object>();
        map.put("scanApi", "setFolderPath");  
        listArr.add(map); 
        
        map = new HashMap<String,Object>();
        map.put("scanApi", "startScan");  
        listArr.add(map); 
        
        map = new HashMap<String,Object>();
        map.put("scanApi", "setScanParam");  
        listArr.add(map); 
        
        map = new HashMap<String,Object>();
        map.put("scanApi", "getScanFilePath");  
        listArr.add(map); 
        
        return listArr;  
	}
	
}
