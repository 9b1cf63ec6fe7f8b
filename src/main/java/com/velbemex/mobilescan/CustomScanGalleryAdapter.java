/*
 * Backs a Gallery with one ImageView per entry of a list of image file paths, and the count
 * follows the list's size. Each view fills its parent.
 */
package com.velbemex.mobilescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velbemex.utility.CommonFunction;

import java.util.List;

/**
 * Makes a new ImageView and decodes the whole file, sampled down to the screen's size, on every
 * getView call. convertView is never reused.
 */
public class CustomScanGalleryAdapter extends BaseAdapter {
	 private Context ct;
	    private List<String> scanImageFileListPath;
	 
	    	public CustomScanGalleryAdapter(Context ct_In, List<String> scanImageFileListPath_In){
		    	this.ct=ct_In;
		    	this.scanImageFileListPath=scanImageFileListPath_In;
		    }
	    	
	    	public int getCount() {
	    		return scanImageFileListPath.size();
	    	}
	    	
	    	/**
	    	 * No item object or stable ID is offered, so callers can only work by position.
	    	 */
	    	public Object getItem(int position){
	    		return null;
	    	}
	    	
	    	public long getItemId(int position) {
	    		return 0;
	    	
	    	}
	    	
	    	public View getView(int position, View convertView, ViewGroup parent) {
	    		ImageView iv = new ImageView(ct);
	    		// A failed decode leaves the view with a null bitmap, so it shows nothing instead
	    		// of throwing.
	    		iv.setImageBitmap(getScanImageBitmap(scanImageFileListPath.get(position)));
	    		iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
	    		return iv;

	    	}
	    	/**
	    	 * Any exception from decoding is printed and turned into null.
	    	 */
	    	private static Bitmap getScanImageBitmap(String ScanImagePath){ 
	    	    try {
	    	    	BitmapFactory.Options option=new  BitmapFactory.Options();
	    	    	return CommonFunction.decodeFileToScreenSize(ScanImagePath, option);
	    	    } catch (Exception e) {
	    	    	e.printStackTrace();
	    	    	return null;
	    	    } 
	    	}
}
