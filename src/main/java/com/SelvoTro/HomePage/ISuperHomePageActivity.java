package com.SelvoTro.HomePage;

import android.content.Intent;

/**
 * What every home page does: the USB one (HomePageActivity) and the Wi-Fi disk one
 * (HomePageSmartHDDActivity).
 */
public interface ISuperHomePageActivity {

    // 注册页面需要的广播
    void registerBoadcastReceiverHandle();

    void unRegisterBoadcastReceiverHandle();

    // 注册音乐播放通知栏的广播
    void registerNotificationClickReciver();

    // 语言改变后刷新文字
    void languageChange();

    // 设备状态改变 (Intent 带 "DeviceStatus")
    void deviceStatusChange(Intent intent);

    void autoRegisterDevice();

    // 来电时暂停音乐
    void initTelephonyManager();

    void initUpdataApk();

    void initChildViewControlValue();

    void bandingClickListener();

    // 自动清除缓存
    void autoClearCache();

    void stopClearCache();

    // 刷新音乐播放状态图标
    void musicPlayerIsOpen();

    void refreshMusicStatusView(int status);
}
