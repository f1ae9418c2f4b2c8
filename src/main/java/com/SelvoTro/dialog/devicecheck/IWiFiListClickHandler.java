/*
 * Callback of the Wi-Fi choice dialog: it hands over the network picked and says when to show the
 * busy spinner.
 */
package com.SelvoTro.dialog.devicecheck;

import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;

/**
 * 多WiFi选择框的回调: 用户选中要连接的WiFi(加密的WiFi已带输入的密码).
 */
public interface IWiFiListClickHandler {

    void itemClickData(SmartWiFiConnectBean bean);

    void showOrHideCenterProgressBar(boolean isShow);
}
