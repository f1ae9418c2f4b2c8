package com.renvenix.logmanage;

import android.util.Log;

/**
 * Logger of the renvenix side. A message is written to logcat only when its module bit is set
 * in LogManagerWD.LOG_SWITCH.
 */
public class LogWD {

    /**
     * @param who    the object that logs; its class name is the tag
     * @param module module bit of the message, for example 1 or 8
     * @param msg    the message
     */
    public static void writeMsg(Object who, int module, String msg) {
        if ((LogManagerWD.LOG_SWITCH & module) == 0) {
            return;
        }
        Log.d(getTag(who), msg);
    }

    private static String getTag(Object who) {
        // Anonymous classes have an empty simple name, so their full name is used.
        String tag = who.getClass().getSimpleName();
        if (tag.isEmpty()) {
            tag = who.getClass().getName();
        }
        return tag;
    }
}
