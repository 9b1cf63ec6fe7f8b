/*
 * Holds the display values of one scanned image file as strings; the constructor sets every field
 * once. Only the size is converted, through CommonFunction.getFileSizeFromStringValue, and the
 * rest are stored as given. ScanImageFileListviewAdapter joins scanimage_file_path and
 * scanimage_file_title_tv to find the image, and it ticks the checkbox only for the string "true".
 */
package com.velbemex.mobilescan;

import com.velbemex.utility.CommonFunction;

public class ScanImageFileItem {
	public String scanimage_fileID;
	public String scanimage_file_sifID;
	public String scanimage_file_path;
	public String scanimage_file_size;
	public String scanimage_file_icon_iv; 
	public String scanimage_file_title_tv; 
	public String scanimage_file_createtime_tv;
	public String scanimage_file_imageschoose_cb;
	public String scanimage_file_imagestotal_tv;

	
	public ScanImageFileItem(String scanimage_fileID_In, String scanimage_file_sifID_In, String scanimage_file_path_In,
			String scanimage_file_size_In, 
			String scanimage_file_icon_iv_In, String scanimage_file_title_tv_In,
			String scanimage_file_createtime_tv_In, String scanimage_file_imageschoose_cb_In, String scanimage_file_imagestotal_tv_In){
		this.scanimage_fileID = scanimage_fileID_In;
		this.scanimage_file_sifID = scanimage_file_sifID_In;
		this.scanimage_file_path = scanimage_file_path_In;
		// This is the only field converted on entry; the adapter shows the converted text
		// unchanged in the size view.
		this.scanimage_file_size = CommonFunction.getFileSizeFromStringValue(scanimage_file_size_In);
		this.scanimage_file_icon_iv = scanimage_file_icon_iv_In;
		this.scanimage_file_title_tv = scanimage_file_title_tv_In;
		this.scanimage_file_createtime_tv = scanimage_file_createtime_tv_In;
		this.scanimage_file_imageschoose_cb = scanimage_file_imageschoose_cb_In;	
		this.scanimage_file_imagestotal_tv = scanimage_file_imagestotal_tv_In;
	}

}
