// Stand-in for the storage SDK's module (com.jni.UStorageDeviceModule): the session of the attached USB storage device.
package com.jni;

import android.util.Log;

import com.jni.logmanage.LogManagerWD;

public class UStorageDeviceModule {

    private static final UStorageDeviceModule instance = new UStorageDeviceModule();

    /**
     * The command handle of the open device; null while no device is attached.
     */
    public volatile StorageDeviceCommand gStorageCommandHandle = null;

    /**
     * 1 turns the SDK's log on (with LogManagerWD.LOG_SWITCH), 0 off.
     */
    public int sdk_switch = 0;

    private UStorageDeviceModule() {
    }

    public static UStorageDeviceModule getInstance() {
        return instance;
    }

    /**
     * Log of the SDK's own work.
     */
    public static void log(String msg) {
        if (instance.sdk_switch != 0 && LogManagerWD.LOG_SWITCH != 0) {
            Log.d("UStorageSDK", msg);
        }
    }
}
