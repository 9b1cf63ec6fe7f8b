/*
 * Java side of the native scanner library: loading this class loads the library, which does the
 * work of every native method. The public fields hold one scanner's details as getScannerList
 * returns them.
 */
package com.velbemex.mobilescan;

public class LoadJNIscan{
    public String modelName;
    public String ipv4Addr;
    public String ipv6Addr;
    public String macAddr;
    public String printerName;

    private static String libJNIName = "MobileScan_JNILib";

    static {
        // Runs once, when the class is first used; if the library cannot be loaded, loading this
        // class fails.
        System.loadLibrary(libJNIName);
    }

    public native void initialize();
    public native LoadJNIscan[] getScannerList();
    public native boolean setCurScannerNew(String ipAddr);
    public native void setCurScanner(LoadJNIscan scanner);
    public native void setScanParam(int source, int mode, int paper, int resolution);
    public native void setFolderPath(String folderPath);
    public native void startScan();
    public native int getScanProgress(int page);
    public native boolean pageExist(int page);
    public native String getScanFilePath(int page, int maxLen);
    public native void cancelScan();

}
