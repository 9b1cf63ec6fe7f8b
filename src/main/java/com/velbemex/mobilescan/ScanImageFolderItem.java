/*
 * Holds the display strings of one scan folder for ScanImageFolderListviewAdapter, set once by the
 * constructor. When scanimage_file_path is non-null, it is decoded as the folder's thumbnail. When
 * it is null, the adapter shows the bundled default image.
 */
package com.velbemex.mobilescan;

public class ScanImageFolderItem {
	public String scanimage_folderID;
	public String scanimage_folder_icon_iv;
	public String scanimage_folder_title_tv;
	public String scanimage_folder_createtime_tv;
	public String scanimage_folder_imagestotal_tv;
	/**
	 * The adapter decodes this value as a full image path, without adding a file name to it as it
	 * does for file items.
	 */
	public String scanimage_file_path;
	
	
	
	public ScanImageFolderItem(String scanimage_folderID_In, String scanimage_folder_icon_iv_In, String scanimage_folder_title_tv_In, 
			String scanimage_folder_createtime_tv_In, String scanimage_folder_imagestotal_tv_In, String scanimage_file_path_In) {
		this.scanimage_folderID = scanimage_folderID_In;
		this.scanimage_folder_icon_iv = scanimage_folder_icon_iv_In;
		this.scanimage_folder_title_tv = scanimage_folder_title_tv_In;
		this.scanimage_folder_createtime_tv = scanimage_folder_createtime_tv_In;
		this.scanimage_folder_imagestotal_tv = scanimage_folder_imagestotal_tv_In;
		this.scanimage_file_path = scanimage_file_path_In;

	}

}
