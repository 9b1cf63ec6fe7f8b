/*
 * A list adapter that shows ScanImageFileItem rows, each with a thumbnail decoded from the image
 * file, the title, the creation time, the size and a checkbox. It uses the view-holder pattern: a
 * row view is inflated once, its child views are cached in the view's tag, and recycled views
 * reuse that holder. The adapter keeps the caller's list by reference, so changes to that list
 * show up the next time the ListView asks for views.
 */
package com.velbemex.mobilescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbemex.utility.CommonFunction;

import java.util.ArrayList;

import jp.co.velbemex.android.eleprint.R;

public class ScanImageFileListviewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutinflater;
	private ArrayList<ScanImageFileItem> scanImageFileArrayList;
	/**
	 * A scratch value that each getView call rebuilds, so it holds only the path of the row built
	 * last.
	 */
	private String scanImageFilePath;
	
	public ScanImageFileListviewAdapter(Context context, ArrayList<ScanImageFileItem> scanImageFileArrayListIn) {
		this.context = context;
		layoutinflater = LayoutInflater.from(this.context);
		this.scanImageFileArrayList = scanImageFileArrayListIn;
	}
	
	@Override
	public int getCount() {
		return scanImageFileArrayList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return scanImageFileArrayList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScanImageFileListView sifListView = null;
		
		if (convertView == null) {
			sifListView = new ScanImageFileListView();
			
			convertView = layoutinflater.inflate(R.layout.layout_scanimage_file_view, null);
			sifListView.scanimage_file_icon_iv = (ImageView)convertView.findViewById(R.id.scanimage_file_icon_iv);
			sifListView.scanimage_file_title_tv = (TextView)convertView.findViewById(R.id.scanimage_file_title_tv);
			sifListView.scanimage_file_createtime_tv = (TextView)convertView.findViewById(R.id.scanimage_file_createtime_tv);
			sifListView.scanimage_file_size_tv = (TextView)convertView.findViewById(R.id.scanimage_file_size_tv);
			sifListView.scanimage_file_choose_cb = (CheckBox)convertView.findViewById(R.id.scanimage_file_choose_Cb);

			// Storing the holder in the tag lets recycled views skip the findViewById lookups.
			convertView.setTag(sifListView);
		} 
		else {
			sifListView = (ScanImageFileListView)convertView.getTag();
		}
		
		// Directory plus file name: "/sd/Scan/" and "a.jpg" give "/sd/Scan/a.jpg", so the item's
		// path must end with a separator.
		scanImageFilePath = scanImageFileArrayList.get(position).scanimage_file_path + scanImageFileArrayList.get(position).scanimage_file_title_tv;
		// The image is decoded again on every getView call, including when recycled rows scroll
		// back into view, with fresh Options each time.
		Bitmap bitMap = CommonFunction.decodeFileToScreenSize(scanImageFilePath, new BitmapFactory.Options());
		sifListView.scanimage_file_icon_iv.setImageBitmap(bitMap);
		
		sifListView.scanimage_file_title_tv.setText(scanImageFileArrayList.get(position).scanimage_file_title_tv);
		sifListView.scanimage_file_createtime_tv.setText(scanImageFileArrayList.get(position).scanimage_file_createtime_tv);
		sifListView.scanimage_file_size_tv.setText(scanImageFileArrayList.get(position).scanimage_file_size);
		
		// Only the exact string "true" ticks the box, and null or any other value clears it; both
		// branches set the state so a recycled row never keeps the previous row's tick.
		if ("true".equals(scanImageFileArrayList.get(position).scanimage_file_imageschoose_cb)) {
			sifListView.scanimage_file_choose_cb.setChecked(true);
		} else {
			sifListView.scanimage_file_choose_cb.setChecked(false);
		}
		return convertView;
	}
	
	/**
	 * A holder for one row's child views, attached to the row view as its tag.
	 */
	public static class ScanImageFileListView {
		public ImageView scanimage_file_icon_iv;
		public TextView scanimage_file_title_tv;
		public TextView scanimage_file_createtime_tv;
		public TextView scanimage_file_size_tv;
		public CheckBox scanimage_file_choose_cb;
	}
	
}
