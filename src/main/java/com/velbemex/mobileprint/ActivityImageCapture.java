/*
 * Launches the system camera to take one photo into the Photo folder under external storage, then
 * passes that photo to the print-layout screen and opens the camera again when that screen
 * returns. startImageCapture stores the new file name in CommonGlobalData.currentCaptureImagePath
 * before launching the camera with request code 12. onActivityResult rebuilds the full path from
 * that field, makes it the only entry of ActivityCamera.envpath and starts ActivitySetPrint. The
 * CommonGlobalData.isStartCaptureImage flag, set on the first launch, keeps a later onCreate from
 * opening the camera. Progress lines are appended to a log file through
 * CommonFunction.OutLogToFile.
 */
package com.velbemex.mobileprint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.velbemex.utility.CommonFunction;
import com.velbemex.utility.CommonGlobalData;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 调用Android内置照相机拍摄照片
 */
@SuppressLint("SimpleDateFormat")
public class ActivityImageCapture extends Activity {

    private static final int REQ_CAPTURE = 1;
    private static final int REQ_SETPRINT = 2;
    private static String datename = null;
    String currentPhotoName = null;
    final String filePath = "/sdcard/VELBEMEX/ELEPRINT/Log/";
    final String fileName = "velbemexLog.log";
    /**
     * Timestamp pattern for the log lines written through OutLogToFile.
     */
    public DateFormat formatter = new SimpleDateFormat("yyyy:MM:dd-HH:mm:ss");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CommonGlobalData.isStartCaptureImage == false) {
            String MsgStrStart = "Begin---------------";
            CommonFunction.OutLogToFile(filePath, fileName, formatter.format(new Date()) + "--->" + MsgStrStart, true);
            startImageCapture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 取消拍照时结束当前画面
        if (requestCode == 12 && resultCode == Activity.RESULT_CANCELED) {
            if (data != null && resultCode == RESULT_OK) {
                ActivityCamera.envpath.clear();
                data.hasExtra("data");

                Bitmap thumbnail = (Bitmap) data.getParcelableExtra("data");

                FileOutputStream b = null;
                String setFilePath = Environment.getExternalStorageDirectory().getPath()
                        + "/VELBEMEX/ELEPRINT/Temp/";
                String filename = "txt" + 1 + ".temp";

                try {
                    b = new FileOutputStream(setFilePath + filename);
                    ActivityCamera.envpath.add(Environment.getExternalStorageDirectory().getPath()
                            + "/VELBEMEX/ELEPRINT/Temp/" + "txt" + 1 + ".temp");
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, b);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ActivityCamera.setarr.clear();

                /** 跳转到拼接的画面 */
                Intent intent = new Intent(ActivityImageCapture.this, ActivitySetPrint.class);
                intent.setAction("android.intent.action.activitysetprint");
                startActivityForResult(intent, REQ_SETPRINT);
            } else {
                finish();
            }
        }
        else if (requestCode == REQ_SETPRINT){
            startImageCapture();
        }
        else
        {
        	// envpath is emptied first so the just-taken photo is the only path sent to printing;
        	// its name comes from the static field set before the camera started.
        	ActivityCamera.envpath.clear();
            // 保存拍摄图片的路径
            ActivityCamera.envpath.add(Environment.getExternalStorageDirectory().getPath() + "/VELBEMEX/ELEPRINT/Photo/"
                    + CommonGlobalData.currentCaptureImagePath);

            ActivityCamera.setarr.clear();

            /** 跳转到拼接的画面 */
            Intent intent = new Intent(ActivityImageCapture.this, ActivitySetPrint.class);
            intent.setAction("android.intent.action.activitysetprint");
            startActivityForResult(intent, REQ_SETPRINT);
        }
    }

    private void startImageCapture() {
        CommonGlobalData.isStartCaptureImage = true;
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // The name is the millisecond clock value plus ".jpg", so each shot gets a new file.
        currentPhotoName = System.currentTimeMillis() + ".jpg";

        CommonFunction.OutLogToFile(filePath, fileName,
                formatter.format(new Date()) + "--->" + currentPhotoName + '\n', true);
        CommonGlobalData.currentCaptureImagePath = currentPhotoName;

        String path = Environment.getExternalStorageDirectory().getPath()
                + "/VELBEMEX/ELEPRINT/Photo/";

        CommonFunction.OutLogToFile(filePath, fileName,
                formatter.format(new Date()) + "--->" + path + currentPhotoName + '\n', true);
        // EXTRA_OUTPUT tells the camera to write the full-size image to this file, which the
        // result handler later names by path.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path, currentPhotoName)));
        startActivityForResult(getImageByCamera, 12);
    }

}
