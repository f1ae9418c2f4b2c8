package com.SelvoTro.dialog.devicecheck;

/**
 * WiFiCheckHandler 搜索设备的结果回调给界面. 回调可能在搜索线程上.
 */
public interface IWiFiCheckRecallView {

    /**
     * @param isHaveDevice 当前WiFi下是否搜索到设备
     */
    void changeConnectStatus(boolean isHaveDevice);

    void showCenterProgressDialog(boolean isShow);
}
