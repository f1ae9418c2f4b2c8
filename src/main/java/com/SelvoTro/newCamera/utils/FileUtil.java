package com.SelvoTro.newCamera.utils;

import android.content.Context;

import java.io.File;

/**
 * 相机临时文件: the in-app camera keeps each photo or video on the phone until it is uploaded to the
 * disk; what is left there is cleared when the home page shows again.
 */
public class FileUtil {

    private static final String CAMERA_FOLDER = "Camera";

    /**
     * Local folder for the camera's photos and videos, created when missing.
     */
    public static String getCameraCachePath(Context context) {
        File folder = new File(context.getCacheDir(), CAMERA_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getPath();
    }

    /**
     * Deletes the camera's local files, which are on the disk by now or failed to get there.
     */
    public static void checkAndClearFile(Context context) {
        File[] files = new File(context.getCacheDir(), CAMERA_FOLDER).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
