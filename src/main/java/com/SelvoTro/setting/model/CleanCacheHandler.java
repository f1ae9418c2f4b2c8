package com.SelvoTro.setting.model;

import android.content.Context;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.UILogicHandleRelated.VideoPlayer.util.Constant;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 缓存大小与清除: the app's cache is the thumbnails and the transfer cache of AppPathInfo and the
 * app's own cache folder (the folders CacheSetHandle watches). Both jobs run on a thread and answer
 * through ICleanViewRecall.
 */
public class CleanCacheHandler {

    /**
     * Reported to handlerStatus when a file could not be deleted.
     */
    private static final int STATUS_CLEAN_FAIL = 3;

    private Context mContext;
    private ICleanViewRecall mRecall;
    private String mFilesSizeStr = "0.0B";

    public CleanCacheHandler(Context context, ICleanViewRecall recall) {
        mContext = context.getApplicationContext();
        mRecall = recall;
    }

    private File[] getCacheFolders() {
        return new File[]{new File(AppPathInfo.getThumbPath()), new File(AppPathInfo.getCachePath()),
                mContext.getCacheDir()};
    }

    /**
     * 获取缓存大小, reported through getFileSizeSuccess.
     */
    public void getCacheFileSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size = 0;
                for (File folder : getCacheFolders()) {
                    size += getFolderSize(folder);
                }
                mFilesSizeStr = formatSize(size);
                LogWD.writeMsg(this, 8192, "getCacheFileSize() size = " + size);
                mRecall.getFileSizeSuccess(mFilesSizeStr);
            }
        }).start();
    }

    /**
     * The size found last, "0.0B" before the first count.
     */
    public String getFilesSizeStr() {
        return mFilesSizeStr;
    }

    /**
     * 清除缓存: deletes the files of the cache folders, keeping the folders. Reports
     * deleteFileSizeSuccess, or handlerStatus(3) when a file stays.
     */
    public void cleanCache() {
        // set before the thread starts, so a list drawn now already shows the cleaning
        Constant.isCleancache = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = true;
                for (File folder : getCacheFolders()) {
                    isSuccess &= deleteFolderFiles(folder);
                }
                Constant.isCleancache = false;
                LogWD.writeMsg(this, 8192, "cleanCache() isSuccess = " + isSuccess);
                if (isSuccess) {
                    mRecall.deleteFileSizeSuccess();
                } else {
                    mRecall.handlerStatus(STATUS_CLEAN_FAIL);
                }
            }
        }).start();
    }

    private long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    private boolean deleteFolderFiles(File folder) {
        boolean isSuccess = true;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    isSuccess &= deleteFolderFiles(file);
                }
                isSuccess &= file.delete();
            }
        }
        return isSuccess;
    }

    /**
     * For example 0 gives "0.0B", 1536 gives "1.5KB", in every language (the settings compare
     * against "0.0B").
     */
    private String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        if (size < 1024L) {
            return df.format(size) + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }
}
