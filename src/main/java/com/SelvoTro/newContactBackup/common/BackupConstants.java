package com.SelvoTro.newContactBackup.common;

import android.os.Environment;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;

import java.io.File;

/**
 * Contact Backup相关常量
 */

public class BackupConstants {


    // app根目录名称
    public static final String APP_PATH_NAME = AppPathInfo.app_package_name;
    // app根目录
    public static final String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + APP_PATH_NAME;
    // 备份缓存目录
    public static final String BACK_UP_CACHE_DATA = APP_PATH + "/TransferCache/";

}
