/*
 * A list adapter that shows scan folders, each row with a thumbnail, a title, a creation time and
 * an image count. It inflates a row once and caches the child views in a holder kept in the view's
 * tag, then reuses it for recycled views. getItem returns null and getItemId returns 0 for every
 * position, so click handlers must use the position to look up the list passed to the constructor.
 */
package com.velbemex.mobilescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbemex.utility.CommonFunction;

import java.util.ArrayList;

import jp.co.velbemex.android.eleprint.R;

public class ScanImageFolderListviewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutinflater;
	private ArrayList<ScanImageFolderItem> scanImageFolderArrayList;

	public ScanImageFolderListviewAdapter(Context context, ArrayList<ScanImageFolderItem> scanImageFolderArrayListIn) {
		this.context = context;
		layoutinflater = LayoutInflater.from(this.context);
		this.scanImageFolderArrayList = scanImageFolderArrayListIn;
	}
	
	@Override
	public int getCount() {
		return scanImageFolderArrayList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null for every row; read the item from the list by position instead.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	/**
	 * This and getViewTypeCount just call BaseAdapter, so all rows share one view type.
	 */
	public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScanImageFolderListView sifListView = null;
		
		if (convertView == null) {
			sifListView = new ScanImageFolderListView();

			convertView = layoutinflater.inflate(R.layout.layout_scanimage_folder_view, null);
			sifListView.scanimage_folder_icon_iv = (ImageView)convertView.findViewById(R.id.scanimage_folder_icon_iv);
			// FIT_XY stretches the thumbnail to fill the view without keeping its aspect ratio; it
			// is set only when the view is first created.
			sifListView.scanimage_folder_icon_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			sifListView.scanimage_folder_title_tv = (TextView)convertView.findViewById(R.id.scanimage_folder_title_tv);
			sifListView.scanimage_folder_createtime_tv = (TextView)convertView.findViewById(R.id.scanimage_folder_createtime_tv);
			sifListView.scanimage_folder_imagestotal_tv = (TextView)convertView.findViewById(R.id.scanimage_folder_imagestotal_tv);

			convertView.setTag(sifListView);
		} 
		else {
			sifListView = (ScanImageFolderListView)convertView.getTag();
		}

		// A null path selects the bundled default image. Both branches set an image, so a recycled
		// view never shows the previous folder's thumbnail.
		if (scanImageFolderArrayList.get(position).scanimage_file_path != null) {
			Bitmap bitMap = CommonFunction.decodeFileToScreenSize(scanImageFolderArrayList.get(position).scanimage_file_path,
					new BitmapFactory.Options());
			sifListView.scanimage_folder_icon_iv.setImageBitmap(bitMap);
		}
		else {
			sifListView.scanimage_folder_icon_iv.setImageResource(R.drawable.load_scandefault_image);
		}

		sifListView.scanimage_folder_title_tv.setText(scanImageFolderArrayList.get(position).scanimage_folder_title_tv);
		sifListView.scanimage_folder_createtime_tv.setText(scanImageFolderArrayList.get(position).scanimage_folder_createtime_tv);
		sifListView.scanimage_folder_imagestotal_tv.setText(scanImageFolderArrayList.get(position).scanimage_folder_imagestotal_tv);

		return convertView;
	}
	
	/**
	 * A holder for one row's child views, stored in the row view's tag.
	 */
	private static class ScanImageFolderListView {
		public ImageView scanimage_folder_icon_iv;
		public TextView scanimage_folder_title_tv;
		public TextView scanimage_folder_createtime_tv;
		public TextView scanimage_folder_imagestotal_tv;
	}

}
