package com.SelvoTro.dialog.devicecheck;

import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;

/**
 * 输入WiFi密码框点击连接的回调.
 */
public interface IConnectClickListener {

    /**
     * @param info 要连接的WiFi, 密码已设为输入的密码
     */
    void connectCustomWiFi(SmartWiFiConnectBean info);
}
