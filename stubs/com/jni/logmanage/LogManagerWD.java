// Stand-in for the storage SDK's log switch (com.jni.logmanage.LogManagerWD).
package com.jni.logmanage;

public class LogManagerWD {

    /**
     * 0 turns the SDK's log off, any other value turns it on; HomePageActivity sets 0 or 0xffffff.
     */
    public static int LOG_SWITCH = 0;
}
