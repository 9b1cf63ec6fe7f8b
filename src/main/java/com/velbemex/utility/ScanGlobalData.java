/*
 * Shared scan state and constants. The state is a Handler for scan messages, the popup now
 * showing, and the current folder and file IDs. Alongside sit the preference keys for the scan
 * settings, the settings' current in-memory values, and the integer codes each setting takes.
 * scanParamValue's defaults come from the code classes below, so a flatbed, colour, A4, 300 dpi
 * scan applies until other values are stored. scanHandler and both IDs stay null until other code
 * assigns them.
 */
package com.velbemex.utility;

import android.os.Handler;

/************************************************************************/
/*						Scan Global data class							*/
/************************************************************************/
public class ScanGlobalData {
	/*****************************Scan*****************************/
	//scan handler
	public static Handler scanHandler;
	
	/**
	 * Holds one of the ScanPopupWindowEnum values. It starts at 0, which already equals
	 * SCANSOURCE_POPUPWINDOW.
	 */
	public static int ScanPopupWindowType;
	
	public static String scanImageFolderID;
	
	public static String scanImageFileID;
	
	public class ScanPopupWindowEnum{
		public static final int SCANSOURCE_POPUPWINDOW = 0;
        public static final int SCANMODE_POPUPWINDOW = 1;
        public static final int SCANPAPER_POPUPWINDOW = 2;
        public static final int SCANRESOLUTION_POPUPWINDOW = 3;
	}
	
	/**
	 * Progress codes start at 11, not 0, and run 11 to 13.
	 */
	public class ScanProgressEnum{
		public static final int SCANPROGRESS_BEGIN = 11;
		public static final int SCANPROGRESS_END = 12;

		public static final int SCANPROGRESS_CANCEL = 13;
	}
	
	/*****************************Scan Param Key Value****************************/
	public static class scanParamKey{
		//scan source
		public static final String scanSourceKey = "scanSource";
        //scan mode
        public static final String scanModeKey = "scanMode";
        //scan paper 
        public static final String scanPaperKey = "scanPaper";
        //scan resolution
        public static final String scanResolutionKey = "scanResolution";
        //scan status
        public static final String scanRunStateKey = "scanRunState";
        //scanner name
        public static final String scannerNameKey = "scannerName";
        //scanner ip
        public static final String scannerIpKey = "scannerIP";
	}
	
	/**
	 * The scanner values are the four-letter text "null", not a Java null.
	 */
	public static class scanParamValue{
        //scan source
        public static int scanSource = SCAN_SOURCE.e_flatbed;
        //scan Mode
        public static int scanMode = SCAN_MODE.e_color;
        //scan Paper
        public static int scanPaper = SCAN_PAPER.e_pageSize_A4;
        //scan resolution
        public static int scanResolution = SCAN_RESOLUTION.e_300dpi;
      //scan runstate
        public static boolean scanRunStateValue = true;
        //scanner name
        public static String scannerNameValue = "null";
        //scanner ip
        public static String scannerIpValue = "null";
	}
	
	/*****************************Scan Conifg data value****************************/	
	//Scan Source
	public static class SCAN_SOURCE{
		public static final int e_flatbed = 0;
		/**
		 * The codes are not consecutive: 1 is unused. A stored source value should be checked
		 * against these constants, not against a range.
		 */
		public static final int e_adf = 2;
	}
	//Scan Mode
	public static class SCAN_MODE{
		public static final int e_gray = 0;
		public static final int e_color = 1;
	}
	//Scan PaperSize
	public static class SCAN_PAPER{
		/**
		 * Paper codes run from 0 to 9 without gaps, ten in all. A5 appears twice, once vertical
		 * and once horizontal.
		 */
		public static final int e_pageSize_A4 = 0;
		public static final int e_pageSize_A5_ver = 1;
		public static final int e_pageSize_A5_hor = 2;
		public static final int e_pageSize_JIS_B5 = 3;
		public static final int e_pageSize_ISO_B5 = 4;
		public static final int e_pageSize_Full_Flatbed = 5;
		public static final int e_pageSize_Letter = 6;
		public static final int e_pageSize_card = 7;
		public static final int e_pageSize_Legal = 8;
		public static final int e_pageSize_Folio = 9;
	}
	//Scan Resolution
	public static class SCAN_RESOLUTION{
		/**
		 * Unlike the other codes, each resolution code is the dpi itself, so e_300dpi can be used
		 * directly as the number 300.
		 */
		public static final int e_75dpi = 75;
		public static final int e_150dpi = 150;
		public static final int e_300dpi = 300;
		public static final int e_600dpi = 600;
		public static final int e_1200dpi = 1200;
	}
	
}
