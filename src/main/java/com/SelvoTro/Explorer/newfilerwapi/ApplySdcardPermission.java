/*
 * Keeps one app-wide store for the SD card's tree Uri in private preferences, plus the handler of
 * the screen that should hear about the grant. initApplySdcardPermission must run before either
 * preference method, because getSp uses mContext, which is null until then.
 */
package com.SelvoTro.Explorer.newfilerwapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

/**
 * 外置SD卡写权限：保存用户在系统目录选择器中授权的SD卡根目录Uri，并记录当前界面接收授权提示（100）的handler
 */
public class ApplySdcardPermission {
    private static final String SP_NAME = "apply_sdcard_permission";
    private static final String KEY_TREE_URI = "sdcard_tree_uri";

    private static ApplySdcardPermission instance;
    private Context mContext;
    private Handler mPermissionHandler;

    public static synchronized ApplySdcardPermission getInstance() {
        if (instance == null) {
            instance = new ApplySdcardPermission();
        }
        return instance;
    }

    public void initApplySdcardPermission(Activity activity) {
        // Holding the application context keeps the singleton from keeping the activity alive.
        mContext = activity.getApplicationContext();
    }

    public Handler getmPermissionHandler() {
        return mPermissionHandler;
    }

    public void setmPermissionHandler(Handler permissionHandler) {
        mPermissionHandler = permissionHandler;
    }

    /**
     * @return the saved tree Uri of the SD card, or null when none was granted yet
     */
    public Uri getSaveUriPreference() {
        String uri = getSp().getString(KEY_TREE_URI, null);
        // The Uri is stored as its string form and parsed back here.
        return uri == null ? null : Uri.parse(uri);
    }

    public void setSaveUriPreference(Uri treeUri) {
        // apply() writes in the background; treeUri must not be null, since its toString is
        // called.
        getSp().edit().putString(KEY_TREE_URI, treeUri.toString()).apply();
    }

    private SharedPreferences getSp() {
        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
