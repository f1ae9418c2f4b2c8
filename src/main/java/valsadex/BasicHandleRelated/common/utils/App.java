package valsadex.BasicHandleRelated.common.utils;

import android.os.Handler;

/**
 * App-wide state and helpers for the command handlers of the views.
 */
public class App {

    /**
     * Placeholder obj of a command message that carries no object.
     */
    public static final Object DEFAULT_Obj = new Object();

    /**
     * The file list that shows search results, or null while no search list is shown. While it
     * is set, pulling the normal file list does not load more pages.
     */
    public static Object searchFileListView = null;

    /**
     * Sends a command message to the handler; nothing is sent when there is no handler.
     */
    public static void sendCommandHandlerMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    /**
     * Sends an empty command message to the handler; nothing is sent when there is no handler.
     */
    public static void sendCommandHandlerEmptyMessage(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
