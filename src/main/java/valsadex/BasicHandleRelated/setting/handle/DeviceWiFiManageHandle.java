package valsadex.BasicHandleRelated.setting.handle;

import android.os.Handler;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;

/**
 * 设备WiFi设置管理: Wi-Fi settings of the disk changed in the app (WSWiFiSettingCV) wait here for the
 * restart that applies them; SmartHDDWifiSettingActivity asks for it when the settings are left.
 * On OK they go to the disk (2205), then the restart (197).
 */
public class DeviceWiFiManageHandle {

    private static DeviceWiFiManageHandle instance;

    // 是否有待重启生效的WiFi设置
    private boolean isRestartDevice = false;

    // 待生效的WiFi设置
    private String mSSID;
    private int mSecurity;
    private String mPassword;

    private Handler mRecallHandler;

    private WifiDeviceHandle mWifiDeviceHandle;

    private DeviceWiFiManageHandle() {
        mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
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
     * 保存待生效的WiFi设置
     *
     * @param security 0 open, 1 WPA2-PSK
     */
    public void setWiFiValue(String ssid, int security, String pwd) {
        mSSID = ssid;
        mSecurity = security;
        mPassword = pwd;
        isRestartDevice = true;
    }

    public String getSSID() {
        return mSSID;
    }

    public int getSecurity() {
        return mSecurity;
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * 清除待生效的WiFi设置
     */
    public void clearValue() {
        isRestartDevice = false;
        mSSID = null;
        mSecurity = 0;
        mPassword = null;
    }

    /**
     * 发送WiFi生效命令: the waiting settings, then the restart; the end is told to handler as
     * what 0 (SmartHDDWifiSettingActivity.MSG_RESTART_RECALL), after a failure too.
     */
    public void sendSetWiFiActiveCmd(Handler handler) {
        LogWD.writeMsg(this, 2, "sendSetWiFiActiveCmd() ssid = " + mSSID + " security = " + mSecurity);
        mRecallHandler = handler;
        mWifiDeviceHandle.sendSetWiFiSetting(mSSID, mSecurity, mPassword);
    }

    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int commandSendID) {
            LogWD.writeMsg(this, 2, "successRecall() commandSendID = " + commandSendID);
            if (commandSendID == 2205) {
                // 设置已保存, 重启设备使其生效
                mWifiDeviceHandle.sendRestartDevice();
            } else {
                mRecallHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void errorRecall(int commandSendID) {
            LogWD.writeMsg(this, 2, "errorRecall() commandSendID = " + commandSendID
                    + " errorCode = " + mWifiDeviceHandle.getErrorCode());
            UtilTools.showToast(WDApplication.getInstance(),
                    Strings.getString(R.string.Settings_Msg_WiFi_Set_Fail, WDApplication.getInstance()));
            mRecallHandler.sendEmptyMessage(0);
        }
    };
}
