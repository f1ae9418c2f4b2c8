/*
 * Takes one snapshot of the phone's WiFi connection in the constructor, and the getters return
 * that snapshot. A fresh WifiAdmin is needed to see a change.
 */
package valsadex.BasicHandleRelated.wifimanage;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi信息类: 创建时读取手机当前连接的WiFi信息.
 */
public class WifiAdmin {

	private WifiInfo mWifiInfo;

	public WifiAdmin(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = wifiManager.getConnectionInfo();
	}

	/**
	 * getWifiInfoSSID:当前连接WiFi的SSID, 和系统给的一样带引号(未连接时为"<unknown ssid>"). <br/>
	 */
	public String getWifiInfoSSID() {
		return mWifiInfo.getSSID();
	}

	public WifiInfo getWifiInfo() {
		return mWifiInfo;
	}
}
