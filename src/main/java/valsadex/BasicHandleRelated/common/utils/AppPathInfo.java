package valsadex.BasicHandleRelated.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on the phone and on the disk.
 */
public class AppPathInfo {

    /**
     * Name of the app's folder on the phone's storage (no separators); callers put it after
     * the storage path with a "/".
     */
    public static final String app_package_name = "com.smartdisk2.application";

    /**
     * Path of the phone's primary storage.
     */
    public static String app_sdcard = Environment.getExternalStorageDirectory().getPath();

    /**
     * Path of a second storage card, when the phone has one.
     */
    private static String secondCardPath = null;

    private static final String CACHE_FOLDER = "TransferCache";
    private static final String THUMB_FOLDER = "Thumb";
    private static final String LOG_FOLDER = "Log";

    private static final String DEVICE_PHOTO_FOLDER = "Photo";
    private static final String DEVICE_VIDEO_FOLDER = "Video";

    public static void setSecondCardPath(String path) {
        secondCardPath = path;
    }

    /**
     * Local folder for cache files, such as firmware and log archives; no trailing separator.
     */
    public static String getCachePath() {
        return makeAppFolder(CACHE_FOLDER);
    }

    /**
     * Local folder for thumbnails, with a trailing separator so that a file name can follow.
     */
    public static String getThumbPath() {
        return makeAppFolder(THUMB_FOLDER) + File.separator;
    }

    /**
     * Local folder for log files; no trailing separator.
     */
    public static String getLogPath() {
        return makeAppFolder(LOG_FOLDER);
    }

    /**
     * Folder on the disk for photos taken in the app, right under the given disk root.
     */
    public static String getDeviceCameraPhotographPath(String rootPath) {
        return rootPath + "/" + DEVICE_PHOTO_FOLDER;
    }

    /**
     * Folder on the disk for videos taken in the app, right under the given disk root.
     */
    public static String getDeviceCameraVideoPath(String rootPath) {
        return rootPath + "/" + DEVICE_VIDEO_FOLDER;
    }

    /**
     * The app's sub folder on the primary storage, created when missing.
     */
    private static String makeAppFolder(String folderName) {
        File folder = new File(app_sdcard + File.separator + app_package_name + File.separator + folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getPath();
    }
}
