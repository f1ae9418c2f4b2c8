package valsadex.BasicHandleRelated.logmanage;

import android.util.Log;

import com.renvenix.logmanage.LogManagerWD;

/**
 * Logger of the app. A message is written to logcat only when its module bit is set in the log
 * switch. The switch is the one HomePageActivity turns on and off together with the JNI side's
 * switch: 0 is off, 0xffffff is every module.
 */
public class LogWD {

    private static final String EXCEPTION_TAG = "LogWD";

    /**
     * @param who    the object that logs; its class name is the tag
     * @param module module bit of the message, for example 2 (register), 4 (transfer), 4096
     *               (explorer) or 16384 (firmware upgrade)
     * @param msg    the message
     */
    public static void writeMsg(Object who, int module, String msg) {
        if ((LogManagerWD.LOG_SWITCH & module) == 0) {
            return;
        }
        Log.d(getTag(who), msg);
    }

    /**
     * Writes a caught exception or error with its stack trace while logging is on.
     */
    public static void writeMsg(Throwable e) {
        if (LogManagerWD.LOG_SWITCH == 0) {
            return;
        }
        Log.e(EXCEPTION_TAG, Log.getStackTraceString(e));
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
