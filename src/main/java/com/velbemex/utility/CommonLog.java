/*
 * Holds a single log tag string, the same text that CommonGlobalData.getclassName puts first.
 */
package com.velbemex.utility;

/************************************************************************/
/*								Common Log								*/
/************************************************************************/
public class CommonLog {
    
	public static String LogTAG = "ljd_log: ";
	
}
