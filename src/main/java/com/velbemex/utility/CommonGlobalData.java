/*
 * Process-wide state and constants shared across the app. The mutable statics are flags, the
 * screen size, the capture path, a SharedPreferences handle and the chosen scan file paths. Nested
 * holders name the preference files, the log, the database and its two tables and columns, the
 * storage paths and the Handler message codes. sharedPre, currentCaptureImagePath and
 * scanImageFileChoosePath start null until other code assigns them. GlobalPath.logFilePath and
 * GlobalMainData.logFileName are the defaults that CommonFunction's log helpers fall back to.
 */
package com.velbemex.utility;

import android.content.SharedPreferences;

import java.util.ArrayList;

/************************************************************************/
/*						Common Global data class						*/
/************************************************************************/
public class CommonGlobalData {
	
	/**
	 * Plain static flags with no synchronization, read and written directly by callers. Only
	 * isStartActivitySetPrint and isUseScanConfigDefaultScanner start true.
	 */
	public static boolean isStartJDCloudPrintFunction = false;
	public static boolean isStartScanFunction = false;
	public static boolean isStartCloudPrint = false;
	public static boolean isStartActivitySetPrint = true;
	public static boolean isUseScanConfigDefaultScanner = true;
	public static boolean isStartCaptureImage = false;
	
	/**
	 * Both stay zero until a caller stores the real screen size.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	public static String currentCaptureImagePath;
	
	public static SharedPreferences sharedPre;
	
	/**
	 * Null until assigned, so the list must be created before anything is added to it.
	 */
	public static ArrayList<String> scanImageFileChoosePath;
	
	/**
	 * An inner, non-static class may still declare static final fields that are compile-time
	 * constants, which is why these holders compile. Their constants are read as, for example,
	 * CommonGlobalData.GlobalOtherData.crStr, without any instance.
	 */
	public class GlobalOtherData{
		public static final String strMsg1 = "--->";
		public static final String crStr = "\n";
	}

	public class GlobalMainData{
		//config name
		public static final String appConfigName = "appConfig";
		public static final String scanConfigName = "scanConfig";
		
		/**
		 * Matches the last part of GlobalPath.infoFilePath.
		 */
		public static final String configFileName = "config.txt";

		/**
		 * Appended to GlobalPath.logFilePath by the log helpers when no file name is given.
		 */
		public static final String logFileName = "velbemexLog.log";
		public static final String scanImageFolderName = "VelbemexScan";
		//DB name
		public static final String customDatabaseName = "AppDB.db";
		//DB version
		public static final int dataBaseVersion = 4;
		
	}
	
	/**
	 * Indexes 0 and 1 for the same two tables that GlobalTableParameter names.
	 */
	public class GlobalTableEnum{
		public static final int SCANIMAGEFOLDER_TABLE = 0;
		public static final int SCANIMAGEFILE_TABLE = 1;
	}
	
	public class GlobalTableParameter{
		
		//Table name
		public static final String scanImageFolderTable = "ScanImageFolder";
		public static final String scanImageFileTable = "ScanImageFile";
		
		//db column name
		//ScanImageFOLDER table
		public static final String scanImageFolderColID = "ScanImageFolderID";
		public static final String scanImageFolderColName = "ScanImageFolderName";
		
		public static final String scanImageFolderColCreateTime = "CreateTime";
		
		//ScanImageFILE table
		public static final String scanImageFileColID = "ScanImageFileID";
		
		public static final String scanImageFileColName = "ScanImageFileName";
		public static final String scanImageFileColPath = "ScanImageFilePath";
		public static final String scanImageFileColSize = "ScanImageFileSize";
		
		/**
		 * This is the same column name, CreateTime, as in the folder table, so a query joining the
		 * two tables must qualify it by table.
		 */
		public static final String scanImageFileColCreateTime = "CreateTime";
		
		public static final String scanImageFileColsifID = "SifID";
	
	}
	
	/**
	 * The paths starting at /VELBEMEX carry no storage root, while those starting /sdcard are
	 * absolute. All folder paths end with '/', which OutLogToFile's plain concatenation depends
	 * on.
	 */
	public class GlobalPath{
		//customConfigFilePath
		public static final String configFilePath = "/VELBEMEX/ELEPRINT/Config/";

		/**
		 * Equals configFilePath plus GlobalMainData.configFileName, written out in full, so
		 * changing either one means changing this too.
		 */
		public static final String infoFilePath = "/VELBEMEX/ELEPRINT/Config/config.txt";
		//Log file path
		public static final String logFilePath = "/sdcard/VELBEMEX/ELEPRINT/Log/";
		//customDatabasePath
		public static final String customDatabasePath = "/sdcard/VELBEMEX/ELEPRINT/DB/";

		//customPhotoPath
		public static final String photoFilePath = "/VELBEMEX/ELEPRINT/Photo/";

		//customScanPath
		public static final String scanFilePath = "/VELBEMEX/ELEPRINT/Scan/";	

		//customTempPath
		public static final String tempFilePath = "/VELBEMEX/ELEPRINT/Temp/";
		
		//customScanPath
		public static final String customScanImagePath = "/sdcard/VELBEMEX/ELEPRINT/Scan/";

		
	}
	
	/**
	 * Handler message codes in groups: 0 to 6, 10 to 14, 20 to 24, 30 to 31 and 40 to 43. The two
	 * hex codes are 32 and 33, so no two codes in this class are equal.
	 */
	public class GlobalHandlerEnum{
		public static final int HM_PRINTSUCCESS =0;
		public static final int HM_CLOUDPINT = 1;
		public static final int HM_UPLOAD = 2;
		public static final int HM_SUCCESS = 3;
		public static final int HM_FAILURE = 4;
		public static final int HM_CONTROLDEVICE = 5;
		public static final int HM_CLOUDPRINT_FILESIZE = 6;
		
		public static final int HM_PRINTER_STATUS_BUSY = 30;
		public static final int HM_PRINTER_STATUS_ABORT = 31;
		public static final int HM_PRINTER_STATUS_2004 = 0x20;
		public static final int HM_PRINTER_STATUS_20063004 = 0x21;
		
		public static final int HM_PRINTJOB_CANCEL = 10;//取消打印
		public static final int HM_PRINTJOB_ERROR = 11;//打印错误、连接不上打印机
		public static final int HM_PRINTJOB_FAILURE = 12;//打印失败
		public static final int HM_PRINTJOB_ABORT = 13;//打印异常结束
		public static final int HM_PRINTJOB_PRINTER_ERROR = 14;//打印机故障
		
		public static final int HM_PRINTJOB_UPLOAD = 20;//上传中
		public static final int HM_PRINTJOB_UPLOAD_SUCCESS = 21;//上传成功
		public static final int HM_PRINTJOB_UPLOAD_FAILURE = 22;//上传失败
		public static final int HM_PRINTJOB_UPLOAD_EMPTYFILE_FAILURE = 23;//上传文件失败
		public static final int HM_PRINTJOB_UPLOAD_EMPTYFEEDID_FAILURE = 24;//上传文件连接失败
		
		public static final int HM_TWODIMENSIONCODE_SCAN_SUCCESS = 40;//二维码扫描
		public static final int HM_TWODIMENSIONCODE_SCAN_FAILURE = 41;//二维码扫描
		
		public static final int HM_GET_SCANNER_LIST = 42;// 获取扫描仪列表成功
		public static final int HM_GET_NO_SCANNER = 43;// 无网络用扫描仪
	}
	
	/**
	 * Builds a log prefix from a class name: "Main" gives "ljd_log: <Main>---". The leading text
	 * matches CommonLog.LogTAG.
	 */
	public static String getclassName(String classNameIn){
		return "ljd_log: " + "<" + classNameIn + ">" + "---";
	}
	
	/**
	 * Unlike the holders above, this class is static nested.
	 */
	public static class GlobalAppConfigParamKey{
		public static final String appUseAllowAgreeStateKey = "appUseAllowAgreeState";
	}
	
	public static class GlobalAppConfigParamValue{
		/**
		 * A boxed Boolean that starts false. It is not final, so callers can replace it, even with
		 * null.
		 */
		public static Boolean appUseAllowAgreeStateValue = false;
	}
	
}
