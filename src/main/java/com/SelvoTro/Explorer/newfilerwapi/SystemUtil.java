/*
 * Tells whether the running system is at API level 21 (Lollipop) or later.
 */
package com.SelvoTro.Explorer.newfilerwapi;

import android.os.Build;

/**
 * 系统版本判断
 */
public class SystemUtil {

    /**
     * Android 5.0 起，写外置SD卡需要用户授权（SAF）
     */
    public static boolean isAndroid5() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
