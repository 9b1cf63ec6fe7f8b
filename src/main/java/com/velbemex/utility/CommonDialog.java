/*
 * Holds five process-wide flags for the cloud print job dialogs: alert, error alert, uploading,
 * empty feed id failure and upload failure. Each flag has a static setter and getter. All five
 * start false and change only through their setters. They are plain statics with no locking or
 * volatile, so each is one value shared by the whole process.
 */
package com.velbemex.utility;

/************************************************************************/
/*						Common Dialog class								*/
/************************************************************************/
public class CommonDialog {
	
	/******************************CloudPrintJob****************************/
	private static boolean isShowCloudPrinterJobAlertDialog = false;	
	/**
	 * Stores the value as given. Setting the same value twice changes nothing, and no check ties
	 * this flag to the other four.
	 */
	public static void setIsShowCloudPrinterJobAlertDialog(boolean isShowBoolean_In){
		isShowCloudPrinterJobAlertDialog = isShowBoolean_In;	
	}
	public static boolean getIsShowCloudPrinterJobAlertDialog(){
		return isShowCloudPrinterJobAlertDialog;		
	}
	
	/**
	 * This flag is separate from the plain alert flag above, so both can be true at the same time.
	 */
	private static boolean isShowCloudPrinterJobErrorAlertDialog = false;	
	public static void setIsShowCloudPrinterJobErrorAlertDialog(boolean isShowBoolean_In){
		isShowCloudPrinterJobErrorAlertDialog = isShowBoolean_In;	
	}
	public static boolean getIsShowCloudPrinterJobErrorAlertDialog(){
		return isShowCloudPrinterJobErrorAlertDialog;		
	}
	
	private static boolean isShowCloudPrinterJobUploadingDialog = false;	
	public static void setIsShowCloudPrinterJobUploadingDialog(boolean isShowBoolean_In){
		isShowCloudPrinterJobUploadingDialog = isShowBoolean_In;	
	}
	public static boolean getIsShowCloudPrinterJobUploadingDialog(){
		return isShowCloudPrinterJobUploadingDialog;		
	}
	
	/**
	 * This flag is separate from the general upload failure flag below. Setting one never changes
	 * the other, so a caller clearing failures must reset both.
	 */
	private static boolean isShowCloudPrinterJobUploadEmptyFeedIdFailureAlertDialog = false;	
	public static void setIsShowCloudPrinterJobUploadEmptyFeedIdFailureAlertDialog(boolean isShowBoolean_In){
		isShowCloudPrinterJobUploadEmptyFeedIdFailureAlertDialog = isShowBoolean_In;	
	}
	public static boolean getIsShowCloudPrinterJobUploadEmptyFeedIdFailureAlertDialog(){
		return isShowCloudPrinterJobUploadEmptyFeedIdFailureAlertDialog;		
	}
	
	private static boolean isShowCloudPrinterJobUploadFailureAlertDialog = false;	
	public static void setIsShowCloudPrinterJobUploadFailureAlertDialog(boolean isShowBoolean_In){
		isShowCloudPrinterJobUploadFailureAlertDialog = isShowBoolean_In;	
	}
	public static boolean getIsShowCloudPrinterJobUploadFailureAlertDialog(){
		return isShowCloudPrinterJobUploadFailureAlertDialog;		
	}
	
}
