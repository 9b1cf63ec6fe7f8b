package com.velbemex.mobileprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.velbemex.mobilescan.ActivityScanImageFolderListView;
import com.velbemex.utility.CommonGlobalData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velbemex.android.eleprint.R;

/**
 * Main menu, opened once the terms are agreed. One row per screen; it also makes the working
 * folders that the other screens write into.
 */
public class ActivityMain extends Activity {

	/**
	 * Row order of the menu; getData builds the rows in the same order.
	 */
	private static final Class<?>[] SCREENS = { ActivityCamera.class, ActivityImageCapture.class,
			ActivityMyListView4.class, ActivityScanImageFolderListView.class, ActivityListServices.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//使用自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titleimg);

		makeWorkFolders();

		ListView lv = (ListView) findViewById(R.id.listviewmain);
		SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.layout_styleservices,
				new String[] { "infos", "img" }, new int[] { R.id.infos, R.id.imgs });
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityMain.this, SCREENS[position]);
				if (SCREENS[position] == ActivityImageCapture.class) {
					// The capture screen opens the camera only while this flag is clear.
					CommonGlobalData.isStartCaptureImage = false;
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Photo/, Scan/ and Temp/ with their parents: the capture and web page screens write there
	 * without making them, and the scan screens make only the last level.
	 */
	private void makeWorkFolders() {
		String sd = Environment.getExternalStorageDirectory().getPath();
		new File(sd + CommonGlobalData.GlobalPath.photoFilePath).mkdirs();
		new File(sd + CommonGlobalData.GlobalPath.scanFilePath).mkdirs();
		new File(sd + CommonGlobalData.GlobalPath.tempFilePath).mkdirs();
	}

	private List<Map<String, Object>> getData() {
		int[] titles = { R.string.album_print, R.string.camera_print, R.string.webpage_print,
				R.string.appMainMenuTitle_Scan, R.string.service };
		int[] icons = { R.drawable.icon_album, R.drawable.icon_camera, R.drawable.icon_web,
				R.drawable.app_mainmenu_icon_scan, R.drawable.icon_service };
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < titles.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("infos", getString(titles[i]));
			map.put("img", icons[i]);
			list.add(map);
		}
		return list;
	}
}
