package valsadex.BasicHandleRelated.common.utils;

import android.content.Intent;

import valsadex.BasicHandleRelated.application.WDApplication;

/**
 * Sends the app's notifications as broadcasts. The values travel as extras under fixed keys:
 * "BroadcastDefaultIntKey1", "BroadcastDefaultIntKey2" and "BroadcastDefaultIntKey3" for the
 * numbers and "BroadcastDefaultStringKey" for the text.
 */
public class NotifyCode {

    private static final String INT_KEY1 = "BroadcastDefaultIntKey1";
    private static final String INT_KEY2 = "BroadcastDefaultIntKey2";
    private static final String INT_KEY3 = "BroadcastDefaultIntKey3";
    private static final String STRING_KEY = "BroadcastDefaultStringKey";

    /**
     * For example ("FileSortViewModeChangeNotification", 0, sortStyle, -1) or
     * ("CopyTaskHandleStatusNotification", taskID, status, -1).
     */
    public static void sendBoradcastNotify(String action, int value1, int value2, int value3) {
        Intent intent = new Intent(action);
        intent.putExtra(INT_KEY1, value1);
        intent.putExtra(INT_KEY2, value2);
        intent.putExtra(INT_KEY3, value3);
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * For example ("settingError", 0, errorText) or ("FileShowViewEditChangeNotification", 99,
     * folderPath).
     */
    public static void sendBoradcastNotify(String action, int value1, String text) {
        Intent intent = new Intent(action);
        intent.putExtra(INT_KEY1, value1);
        intent.putExtra(STRING_KEY, text);
        WDApplication.getInstance().sendBroadcast(intent);
    }
}
