/*
 * Pairs a polling thread with a command callback around one WifiDeviceHandle: the thread sends a
 * disk-info request and sleeps, and each successful answer is checked for a disk named sdcard.
 * mSDCardStatus carries the last seen state from one answer to the next and is set back to unknown
 * whenever a new thread starts, so a restart never broadcasts on its first answer.
 * initDiskMountThread has to be called again once the device is back online, because the loop ends
 * as soon as the device is not.
 */
package com.SelvoTro.backupsdcard;

import android.content.Intent;

import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfo;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.setting.handle.WifiDeviceHandle;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * Watches the SD card slot of the Wi-Fi disk. While the disk is online a thread asks for the
 * disk list every few seconds; when an "sdcard" disk appears or goes away it broadcasts
 * "DiskPlugAction" with the String extra "DiskPlugKey": "1" unplugged, "0" plugged. The first
 * answer only records the state.
 */
public class DiskPlugMountInstance {

    private static final String DISK_PLUG_ACTION = "DiskPlugAction";
    private static final String DISK_PLUG_KEY = "DiskPlugKey";
    // SD卡状态
    private static final int SDCARD_UNKNOWN = -1;
    private static final int SDCARD_UNPLUG = 1;
    private static final int SDCARD_PLUG = 0;
    // 检测间隔 5秒
    private static final long CHECK_DELAY_TIME = 5000;

    private static DiskPlugMountInstance mDiskPlugMountInstance = null;
    private WifiDeviceHandle mWifiDeviceHandle;
    private Thread mDiskMountThread;
    private int mSDCardStatus = SDCARD_UNKNOWN;

    private DiskPlugMountInstance() {
        // mWiFiCmdRecallHandle is set by a field initializer, which runs before this constructor
        // body, so the callback passed here is not null.
        mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
    }

    public static synchronized DiskPlugMountInstance getInstance() {
        if (mDiskPlugMountInstance == null) {
            mDiskPlugMountInstance = new DiskPlugMountInstance();
        }
        return mDiskPlugMountInstance;
    }

    /**
     * Starts watching unless the watch thread runs already; it ends when the disk goes offline.
     */
    public synchronized void initDiskMountThread() {
        LogWD.writeMsg(this, 2, "initDiskMountThread()");
        // Because this check is synchronized, a call made while the thread is alive returns here,
        // and two calls at once cannot both start a thread.
        if (mDiskMountThread != null && mDiskMountThread.isAlive()) {
            return;
        }
        mSDCardStatus = SDCARD_UNKNOWN;
        mDiskMountThread = new Thread("DiskMountThread") {
            @Override
            public void run() {
                // The online status is read before each request; any other status, or an interrupt
                // during the sleep, ends the loop.
                while (RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == RegistDeviceUserInfoInStance.DEVICE_STATUS_ONLINE) {
                    mWifiDeviceHandle.sendGetDiskInfo();
                    try {
                        Thread.sleep(CHECK_DELAY_TIME);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                LogWD.writeMsg(this, 2, "DiskMountThread end");
            }
        };
        mDiskMountThread.start();
    }

    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int commandSendID) {
            // Any other command ID returns here, so only answers to this one are read as a disk
            // list.
            if (commandSendID != 606) {
                return;
            }
            // The status starts as unplugged and turns to plugged if any disk's second nickname,
            // in lower case, is sdcard; an empty list stays unplugged. Example: the last state is
            // 0 and no sdcard disk is present now, so status is 1 and "1" is broadcast.
            int status = SDCARD_UNPLUG;
            for (DiskInfo diskInfo : mWifiDeviceHandle.getDiskInfoList().getmListDiskInfo()) {
                if (diskInfo.getNickySecond().toLowerCase().equals("sdcard")) {
                    status = SDCARD_PLUG;
                }
            }
            // Nothing is broadcast while the state is unknown or unchanged; the new state is
            // stored in either case.
            if (mSDCardStatus != SDCARD_UNKNOWN && mSDCardStatus != status) {
                LogWD.writeMsg(this, 2, "successRecall() SD卡状态变化 status = " + status);
                Intent intent = new Intent(DISK_PLUG_ACTION);
                intent.putExtra(DISK_PLUG_KEY, String.valueOf(status));
                WDApplication.getInstance().sendBroadcast(intent);
            }
            mSDCardStatus = status;
        }

        @Override
        public void errorRecall(int commandSendID) {
            LogWD.writeMsg(this, 2, "errorRecall() commandSendID = " + commandSendID);
        }
    };
}
