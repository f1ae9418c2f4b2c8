/*
 * Routes three system broadcasts to the DeviceRegisterHandler held by MainFrameHandleInstance.
 * Whether a target WiFi is being joined is decided afresh for each broadcast from
 * getCurConnectWiFiInfo.
 */
package valsadex.BasicHandleRelated.wifimanage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userregister.DeviceRegisterHandler;

/**
 * 系统WiFi和网络改变广播接收: 交给设备注册处理类.
 * 连接指定WiFi时(getCurConnectWiFiInfo()不为空)只报告连接状态的变化和连接成功, 否则报告网络改变.
 */
public class WifiChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogWD.writeMsg(this, 2, "onReceive() action = " + action + " isInitialSticky = " + isInitialStickyBroadcast());
		// 注册时收到的粘性广播是当前状态而不是改变, 首页自己开始登录
		if (isInitialStickyBroadcast()) {
			return;
		}
		DeviceRegisterHandler deviceRegHandle = MainFrameHandleInstance.getInstance().getDeviceRegHandle();
		// Supplicant and network-state broadcasts matter only while a chosen WiFi is being joined;
		// connectivity changes are reported either way.
		boolean isConnectingWiFi = null != deviceRegHandle.getCurConnectWiFiInfo();
		if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			if (isConnectingWiFi) {
				// 连接WiFi的状态有变化, 连接检查继续等待
				DeviceRegisterHandler.isReceiverStatueChangeBroadcast = true;
			}
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			// Success needs all three conditions: a join in progress, WiFi up, and the current
			// SSID being the target. A connection to some other network does not count.
			if (isConnectingWiFi && deviceRegHandle.isWifiConnect() && deviceRegHandle.isWifiConnectTargetSsid()) {
				deviceRegHandle.connectWifiSuccessHandler();
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// 1: WiFi, 0: 移动网络, -1: 无网络
			int connectType = UtilTools.getNetworkConnectType(context);
			// A connectType of -1 maps to false, so both 0 (mobile) and 1 (WiFi) count as having a
			// network.
			deviceRegHandle.wifiChangeHandle(connectType != -1, connectType);
		}
	}
}
