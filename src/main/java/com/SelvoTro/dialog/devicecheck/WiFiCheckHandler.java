/*
 * Searches for devices on the phone's current WiFi network on a background thread and tells the
 * view whether any were found. searchDevice sends the search command through the shared JNI search
 * instance, shows a progress dialog, waits three seconds, then calls checkIsHaveDevice, which
 * reads that same instance's device list. The isSearching flag keeps searches from overlapping.
 */
package com.SelvoTro.dialog.devicecheck;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.wd.jnibean.DeviceInfo;
import com.wd.jnibean.DeviceInfoList;

import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.wifimanage.WifiAdmin;
import valsadex.LibRelated.searchmodule.DeviceSearchJniLibInstance;

import java.util.List;

/**
 * 在当前WiFi下搜索设备，并将结果回调给界面
 */

public class WiFiCheckHandler {
    /**
     * Set before the worker task is posted and cleared only after the device check, so a call to
     * searchDevice during a running search does nothing.
     */
    private boolean isSearching = false;
    private Context mContext;
    private IWiFiCheckRecallView viewRecall;

    public WiFiCheckHandler(Context context, IWiFiCheckRecallView viewRecall) {
        this.mContext = context;
        this.viewRecall = viewRecall;
    }

    /**
     * 获取当前手机连接的wifi名称
     */
    private String getCurConnectSSID() {
        LogWD.writeMsg(this, 2, "getCurConnectSSID()");
        WifiAdmin wifiAdmin = new WifiAdmin(MainFrameHandleInstance.getInstance().getCurrentContext());
        String curSSID = wifiAdmin.getWifiInfoSSID();
        // Drops the first and last characters, so a quoted name such as "\"Home\"" becomes "Home";
        // null or empty values are returned unchanged.
        if ((null != curSSID) && (!curSSID.isEmpty())) {
            curSSID = curSSID.substring(1, curSSID.length() - 1);
        }
        LogWD.writeMsg(this, 2, "getCurConnectSSID() curSSID = " + curSSID);
        return curSSID;
    }

    public void searchDevice() {
        LogWD.writeMsg(this, 2, "searchDevice()");
        if (!isSearching) {
            isSearching = true;
            // Each search gets a new HandlerThread, whose looper quits once the search is done.
            final HandlerThread thread = new HandlerThread("searchDevice");
            thread.start();
            Handler handler = new Handler(thread.getLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogWD.writeMsg(this, 2, "searchDevice() searchDeviceThread run()");
                    // The command is sent before the wait so devices have time to answer before
                    // the list is read.
                    DeviceSearchJniLibInstance.getInstance().sendSearchDeviceCommand(mContext);
                    try {
                        viewRecall.showCenterProgressDialog(true);
                        // Gives the search 3000 ms to collect replies; an interrupt skips the
                        // check and the callbacks.
                        Thread.sleep(3000);
                        boolean isHaveDevice = checkIsHaveDevice();
                        isSearching = false;
                        if (isHaveDevice) {
                            viewRecall.changeConnectStatus(true);
                        } else {
                            viewRecall.changeConnectStatus(false);
                        }
                    } catch (InterruptedException e) {
                        LogWD.writeMsg(e);
                    }
                    // Quits this search's looper so the thread ends after its one task.
                    thread.quit();
                }
            });
        }
    }

    public boolean checkIsHaveDevice() {
        LogWD.writeMsg(this, 2, "checkIsHaveDevice()");
        boolean isHaveDevice = false;
        // The SSID is only logged and does not affect the result.
        String curSSID = getCurConnectSSID();
        LogWD.writeMsg(this, 2, "checkIsHaveDevice() 当前手机连接SSID = " + curSSID);

        DeviceInfoList deviceInfoList = DeviceSearchJniLibInstance.getInstance().getDevicelist();
        List<DeviceInfo> datas = deviceInfoList.getmListDeviceInfo();
        // Any entry in the list counts as a device, whichever network it came from.
        if (datas.size() > 0) {
            isHaveDevice = true;
        } else {
            LogWD.writeMsg(this, 2, "checkIsHaveDevice() 当前WiFi下没有设备");
        }

        LogWD.writeMsg(this, 2, "checkIsHaveDevice() isHaveDevice = " + isHaveDevice);
        return isHaveDevice;
    }

}
