package valsadex.BasicHandleRelated.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings kept in SharedPreferences, for example "IS_OPEN_OR_OFF" (log switch) and
 * "AUTO_BACKUP_IS_OPEN_OR_OFF" (auto backup).
 */
public class SpUtils {

    private static final String SP_NAME = "config";

    private SharedPreferences mSp;

    public SpUtils(Context context) {
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
