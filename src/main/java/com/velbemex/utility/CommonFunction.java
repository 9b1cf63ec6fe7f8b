/*
 * Static helpers for the app's log file and for files on storage. They append text to a log that
 * is rotated at 20 MB, delete a file, read the SDK level, decode a bitmap scaled toward the
 * screen, and turn path strings into names, folders, sizes and modification times. OutLogToFile
 * and deleteFile resolve their target the same way: an empty argument falls back to the log folder
 * or log file name in CommonGlobalData. So deleteFile with two empty strings removes the very log
 * that OutLogToFile writes.
 */
package com.velbemex.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/************************************************************************/
/*						Common Function class							*/
/************************************************************************/
public class CommonFunction {
	
	// Logging is always on; the last parameter is not consulted
	public static void OutLogToFile(String filePath_In, String fileName_In, String LogStr_In, boolean IsOpenOrClose_In){
		
		try {
			String FilePathName = "";
			String FileName_Cur = "";
			String FilePath_Cur = "";

			// An empty string selects the default. A null argument throws NullPointerException
			// here, outside the IOException catch, so it reaches the caller.
			if(filePath_In.equals("")){
				FilePath_Cur = CommonGlobalData.GlobalPath.logFilePath;
			}
			else{
				FilePath_Cur = filePath_In;
			}
			
			if(fileName_In.equals("")){
				FileName_Cur = CommonGlobalData.GlobalMainData.logFileName;
			}
			else{
				FileName_Cur = fileName_In;
			}
			
			// The parts are joined by plain concatenation, so a folder argument must end with '/'.
			// With both defaults this gives /sdcard/VELBEMEX/ELEPRINT/Log/velbemexLog.log.
			FilePathName = FilePath_Cur + FileName_Cur;
			
			File pathIsExists = new File(FilePath_Cur);
			// mkdirs reports failure by returning false, which is ignored. In that case the
			// FileWriter below fails, and its IOException is caught and printed.
			if (!pathIsExists.exists()){
				try {
					pathIsExists.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			File fileNameIsExists = new File(FilePathName);
			if (!fileNameIsExists.exists()){
				try {
					fileNameIsExists.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
			else{			//20M删除再生
				long logFileLength = fileNameIsExists.length();
				// The limit is 20 * 1024 * 1024 = 20971520 bytes. A log of that size or more is
				// deleted and recreated empty, so this call's text starts a fresh file and all
				// older lines are lost.
				long su = 1024 * 1024 * 20;
				if(logFileLength >= (su)){
					try {
						fileNameIsExists.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (!fileNameIsExists.exists()){
						try {
							fileNameIsExists.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						} 
					}
				}
			}
			
			// The second argument opens the file in append mode, so each call adds LogStr_In after
			// the existing content. No newline is added; callers must supply their own, for
			// example GlobalOtherData.crStr.
			FileWriter writer = new FileWriter(FilePathName, true);
			try {
				writer.write(LogStr_In);
			} finally {
				// closed even when the write fails, such as on a full disk
				writer.close();
			}
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	// Always deletes; the last parameter is not consulted
	public static void deleteFile(String filePath_In, String fileName_In, boolean IsDisplay)
	{
		try {
				String FilePathName = "";
				String FileName_Cur = "";
				String FilePath_Cur = "";
				// Uses the same fallback as OutLogToFile. Here the outer catch takes Exception, so
				// a null argument is caught and printed rather than thrown.
				if(filePath_In.equals("")){
					FilePath_Cur = CommonGlobalData.GlobalPath.logFilePath;
				}
				else{
					FilePath_Cur = filePath_In;
				}
				
				if(fileName_In.equals("")){
					FileName_Cur = CommonGlobalData.GlobalMainData.logFileName;
				}
				else{
					FileName_Cur = fileName_In;
				}
				
				FilePathName = FilePath_Cur + FileName_Cur;
				
				File fileNameIsExists = new File(FilePathName);
				
				try {
					// File.delete returns false rather than throwing when the file is absent, so
					// deleting a missing file does nothing.
					fileNameIsExists.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int getAndroidSDKVersion() {       
        int version = 0;       
        try {       
            // The initial 0 is returned only if reading the platform constant throws.
            version = android.os.Build.VERSION.SDK_INT;       
        } catch (Exception e) { 
        	e.printStackTrace();
        }       
 
        return version;  
    }
	
	// Decodes with options_In sampled down by the ratio of the image to the screen, since a
	// high-resolution scan decoded whole may not fit in memory. Below twice the screen it is
	// decoded at full size; null when the file cannot be decoded.
	public static Bitmap decodeFileToScreenSize(String path_In, BitmapFactory.Options options_In){
		DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
		options_In.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path_In, options_In);
		// Integer division on each axis, keeping the larger ratio. Example: a 4000x3000 image on a
		// 1080x1920 screen gives max(3, 1) = 3. Ratios of 0 and 1 both decode at full size.
		options_In.inSampleSize = Math.max(options_In.outWidth / screen.widthPixels, options_In.outHeight / screen.heightPixels);
		options_In.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path_In, options_In);
	}
	
	public static String getFileSizeFromStringValue(String fileSize_In){
        String filesize_Out = "";
        // Long.valueOf throws NumberFormatException on text that is not a number. Values under
        // 1024 keep the original text plus " B". Larger values become whole kilobytes rounded
        // down, so "1536" becomes "1 KB".
        if(Long.valueOf(fileSize_In) < 1024){
            filesize_Out = fileSize_In+" B";
        }
        else{
            filesize_Out = Long.valueOf(fileSize_In)/1024+" KB";
        }
        
        return filesize_Out;
    }
	
	public static String getFileNameFromPath(String Path_In){
		// Returns everything after the last '/'. "/a/b.jpg" gives "b.jpg", and a path ending in
		// '/' gives an empty string. LOIndex is a length and never -1, so null comes only from a
		// path with no '/'.
		int FOIndex = Path_In.lastIndexOf("/");
		int LOIndex = Path_In.length();
		
		if (FOIndex != -1 && LOIndex != -1){
			return Path_In.substring(FOIndex+1, LOIndex);
		}
		else{
			return null;
		}
    }
	
	public static String getFilePathFromPath(String Path_In){
		int FOIndex = 0;
		// Returns everything up to and including the last '/', so "/a/b.jpg" gives "/a/". FOIndex
		// is fixed at 0, so null comes only from a path with no '/'.
		int LOIndex = Path_In.lastIndexOf("/");
		
		if (FOIndex != -1 && LOIndex != -1){
			return Path_In.substring(FOIndex, LOIndex+1);
		}
		else{
			return null;
		}
    }
	
	public static String getFileSizeFromStringPath(String path_In){
		File file = new File(path_In);
		// File.length returns 0 for a missing file, so the result is then "0" rather than an
		// error.
		return String.valueOf(file.length());
    }
	
	public static String getFileCreatetimeFromStringPath(String path_In){
		File file = new File(path_In);
		Calendar cal = Calendar.getInstance();
		// The value read is the last-modified time, not a creation time. It is formatted in the
		// default time zone with year, month and day marks. A missing file gives 0, which formats
		// as the epoch.
		Long createtime = file.lastModified();
		SimpleDateFormat sdataFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		cal.setTimeInMillis(createtime);
		return sdataFormat.format(cal.getTime());
    }
}
