package com.renvenix;

import android.content.Context;

import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.filemanager.i4seasonfilemanager.ValsadexFileManger;
import com.renvenix.httpserver.HttpserverInstanse;

/**
 * Holds the file manager of the USB storage device and starts the local HTTP server that serves the
 * device to the rest of the app.
 */
public class UStorageDeviceHandle {

    /**
     * Null until initDefaultiStorageDeiveHandle has run.
     */
    private IFileMangerProtol mFileManager = null;

    /**
     * 创建设备的文件管理并启动本地http服务
     */
    public void initDefaultiStorageDeiveHandle(Context context) {
        IFileMangerProtol fileManager = new ValsadexFileManger(context);
        fileManager.initFileClassifyHandler();
        mFileManager = fileManager;
        HttpserverInstanse.getInstance().startHttpServer(context, fileManager);
    }

    public IFileMangerProtol getFileManager() {
        return mFileManager;
    }

    /**
     * 启动媒体文件分类扫描
     */
    public void startDlnaFileClassifyHandle() {
        if (mFileManager != null) {
            mFileManager.beginScanAllFileHandle();
        }
    }
}
