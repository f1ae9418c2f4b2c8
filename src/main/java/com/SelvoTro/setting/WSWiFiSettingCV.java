/*
 * Page for editing the Wi-Fi the disk sends out. The constructor either shows values already saved
 * in DeviceWiFiManageHandle and not yet applied, or asks the disk for its current setting with a
 * progress dialog showing. The command's answer arrives at WiFiCmdRecallHandle and is posted to
 * the page's handler, which closes the dialog and then fills the fields or shows an error toast.
 * The security switch flips mSecurity and shows or hides the password row. Save checks the name
 * and password before handing them to DeviceWiFiManageHandle.
 */
package com.SelvoTro.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.themecolor.view.ColorTextView;
import com.smartdisk2.application.R;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiSetting;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.setting.handle.DeviceWiFiManageHandle;
import valsadex.BasicHandleRelated.setting.handle.WifiDeviceHandle;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;

import java.nio.charset.Charset;

/**
 * 设备WiFi设置页面: the Wi-Fi the disk sends out (its name, open or WPA2-PSK, the password), read
 * from the disk (2204). Save keeps the new values in DeviceWiFiManageHandle; they are sent with a
 * restart of the disk when the settings are left (WifiRestartDialog).
 */
public class WSWiFiSettingCV extends CenterView implements View.OnClickListener {

    /**
     * Codes posted by the command callbacks below, so the views are only touched on the handler's
     * thread.
     */
    private static final int GET_WIFI_SETTING_SUCCESS_HANDLER = 1;
    private static final int GET_WIFI_SETTING_FAIL_HANDLER = 2;

    /**
     * Values of mSecurity. showSecurity treats anything other than 1 as open.
     */
    private static final int SECURITY_OPEN = 0;
    private static final int SECURITY_WPA2_PSK = 1;

    private Context mContext;
    private TextView ssidTitleTV, securityTitleTV, passwordTitleTV;
    private EditText ssidET, passwordET;
    private ImageView securityIV;
    private LinearLayout passwordLL;
    private ColorTextView saveCTVBtn;
    private int mSecurity = SECURITY_OPEN;
    /**
     * Created only when the setting is read from the disk; it stays null when saved values are
     * shown.
     */
    private WifiDeviceHandle mWifiDeviceHandle;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog opened in the constructor is closed for every message: success,
            // failure or any other code.
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
            switch (msg.what) {
                case GET_WIFI_SETTING_SUCCESS_HANDLER:
                    WifiSetting wifiSetting = mWifiDeviceHandle.getWifiSetting();
                    // The SSID read from the disk goes through getInfoUTF8toStr before it is
                    // shown; security and password are shown as given.
                    showWiFiValue(UtilTools.getInfoUTF8toStr(wifiSetting.getSSID()), wifiSetting.getSecurity(),
                            wifiSetting.getPassword());
                    break;
                case GET_WIFI_SETTING_FAIL_HANDLER:
                    UtilTools.showToast(mContext, Strings.getString(R.string.Settings_Msg_WiFi_Get_Fail, mContext));
                    break;
                default:
                    break;
            }
        }
    };

    public WSWiFiSettingCV(Context context) {
        super(context);
        mContext = context;
        getInflater().inflate(R.layout.ws_wifi_setting, this);
        ssidTitleTV = (TextView) findViewById(R.id.tv_wsWiFiSetting_ssidTitle);
        ssidET = (EditText) findViewById(R.id.et_wsWiFiSetting_ssid);
        securityTitleTV = (TextView) findViewById(R.id.tv_wsWiFiSetting_securityTitle);
        securityIV = (ImageView) findViewById(R.id.iv_wsWiFiSetting_securityBtn);
        passwordLL = (LinearLayout) findViewById(R.id.ll_wsWiFiSetting_password);
        passwordTitleTV = (TextView) findViewById(R.id.tv_wsWiFiSetting_passwordTitle);
        passwordET = (EditText) findViewById(R.id.et_wsWiFiSetting_password);
        saveCTVBtn = (ColorTextView) findViewById(R.id.ctv_wsWiFiSetting_saveBtn);
        securityIV.setOnClickListener(this);
        saveCTVBtn.setOnClickListener(this);
        setTextValue();

        DeviceWiFiManageHandle wifiManageHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle();
        // A pending restart means values were saved on this page earlier. Showing them keeps those
        // edits instead of the disk's older setting.
        if (wifiManageHandle.isRestartDevice()) {
            // 已保存未生效的设置
            showWiFiValue(wifiManageHandle.getSSID(), wifiManageHandle.getSecurity(), wifiManageHandle.getPassword());
        } else {
            mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            mWifiDeviceHandle.sendGetWiFiSetting();
        }
    }

    private void setTextValue() {
        ssidTitleTV.setText(Strings.getString(R.string.Settings_Label_WiFi_SSID, mContext));
        securityTitleTV.setText(Strings.getString(R.string.Settings_Label_WiFi_Security, mContext));
        passwordTitleTV.setText(Strings.getString(R.string.Settings_Label_WiFi_Password, mContext));
        saveCTVBtn.setText(Strings.getString(R.string.Settings_Button_Save, mContext));
    }

    /**
     * The password is written even for an open network; showSecurity only hides its row.
     */
    private void showWiFiValue(String ssid, int security, String pwd) {
        ssidET.setText(ssid);
        passwordET.setText(pwd);
        showSecurity(security);
    }

    private void showSecurity(int security) {
        // mSecurity drives both the switch and Save, so it is set here whether the value comes
        // from the disk, the saved values or a tap.
        mSecurity = security;
        if (security == SECURITY_WPA2_PSK) {
            securityIV.setImageResource(R.drawable.ic_settingview_statusbtn_on);
            securityIV.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
            passwordLL.setVisibility(View.VISIBLE);
        } else {
            securityIV.setImageResource(R.drawable.ic_settingview_statusbtn_off);
            securityIV.clearColorFilter();
            passwordLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wsWiFiSetting_securityBtn:
                // A tap flips between the two modes; both fields keep their text.
                showSecurity(mSecurity == SECURITY_WPA2_PSK ? SECURITY_OPEN : SECURITY_WPA2_PSK);
                break;
            case R.id.ctv_wsWiFiSetting_saveBtn:
                String ssid = ssidET.getText().toString();
                String pwd = passwordET.getText().toString();
                // 名称 1-32 字节, WPA2-PSK 密码 8-63 个可打印ASCII字符
                int ssidLength = ssid.getBytes(Charset.forName("UTF-8")).length;
                // trim is used only for the empty check. The length counts the untrimmed name in
                // UTF-8 bytes, so 32 ASCII letters pass but 11 Chinese characters (33 bytes) fail.
                if (ssid.trim().isEmpty() || ssidLength > 32) {
                    UtilTools.showToast(mContext, Strings.getString(R.string.Settings_MSG_WiFi_SSID_Length, mContext));
                    break;
                }
                // Checked only for WPA2-PSK: 8 to 63 characters from space to tilde. So abcd1234
                // passes, abc123 (6 characters) fails, and any non-ASCII character fails.
                if (mSecurity == SECURITY_WPA2_PSK && !pwd.matches("[\\x20-\\x7E]{8,63}")) {
                    UtilTools.showToast(mContext, Strings.getString(R.string.Settings_MSG_WiFi_Password_Length, mContext));
                    break;
                }
                // An open network is stored with an empty password, whatever the hidden field
                // holds. Nothing is sent to the disk at this point.
                DeviceWiFiManageHandle.getDeviceWiFiManageHandle().setWiFiValue(ssid, mSecurity,
                        mSecurity == SECURITY_WPA2_PSK ? pwd : "");
                UtilTools.hideSoftKeyboard(mContext, getWindowToken());
                UtilTools.showToast(mContext, Strings.getString(R.string.Settings_Msg_WiFi_Saved, mContext));
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks of mWifiDeviceHandle. They only post codes, because the views are changed in the
     * handler.
     */
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int commandSendID) {
            LogWD.writeMsg(this, 8192, "successRecall() commandSendID = " + commandSendID);
            mHandler.sendEmptyMessage(GET_WIFI_SETTING_SUCCESS_HANDLER);
        }

        @Override
        public void errorRecall(int commandSendID) {
            // mWifiDeviceHandle is set by this point, because this recall is only handed to the
            // handle created in the constructor.
            LogWD.writeMsg(this, 8192, "errorRecall() commandSendID = " + commandSendID
                    + " errorCode = " + mWifiDeviceHandle.getErrorCode());
            mHandler.sendEmptyMessage(GET_WIFI_SETTING_FAIL_HANDLER);
        }
    };

    @Override
    public void refreshChildValue() {
        // Only the labels are redone; the fields keep what the user typed.
        super.refreshChildValue();
        setTextValue();
    }
}
