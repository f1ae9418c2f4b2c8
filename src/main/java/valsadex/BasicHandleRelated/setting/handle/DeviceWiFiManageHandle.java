package valsadex.BasicHandleRelated.setting.handle;

import android.os.Handler;

import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * 设备WiFi设置管理: Wi-Fi settings of the disk changed in the app wait here for the restart that
 * applies them (SmartHDDWifiSettingActivity asks for it when the settings are left).
 * <p>
 * The device commands reached through WifiDeviceHandle hold none that changes the disk's Wi-Fi, so
 * no page changes one: nothing waits, isRestartDevice() stays false and there is nothing to apply.
 */
public class DeviceWiFiManageHandle {

    private static DeviceWiFiManageHandle instance;

    // 是否有待重启生效的WiFi设置
    private boolean isRestartDevice = false;

    private DeviceWiFiManageHandle() {
    }

    public static synchronized DeviceWiFiManageHandle getDeviceWiFiManageHandle() {
        if (instance == null) {
            instance = new DeviceWiFiManageHandle();
        }
        return instance;
    }

    public boolean isRestartDevice() {
        return isRestartDevice;
    }

    /**
     * 清除待生效的WiFi设置
     */
    public void clearValue() {
        isRestartDevice = false;
    }

    /**
     * 发送WiFi生效命令; the end is told to handler as what 0
     * (SmartHDDWifiSettingActivity.MSG_RESTART_RECALL). With no setting waiting there is no
     * command to send, so the end is told at once.
     */
    public void sendSetWiFiActiveCmd(Handler handler) {
        LogWD.writeMsg(this, 2, "sendSetWiFiActiveCmd() isRestartDevice = " + isRestartDevice);
        handler.sendEmptyMessage(0);
    }
}
