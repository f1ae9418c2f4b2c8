/*
 * Results WiFiHandler reports for a scan search and for a connect attempt, plus a progress toggle.
 */
package valsadex.BasicHandleRelated.wifimanage.wificonnect;

/**
 * WiFiHandler 查找和连接WiFi的结果回调.
 */
public interface IWiFiHandlerRecall {

	/** 找到多个设备的WiFi(或唯一的一个需要输入密码), 列表在 WiFiHandler.getWifiList() */
	void multiWifiNotify();

	void connectWifiSuccessNotify();

	void connectWifiFailNotify();

	/** 扫描结果中没有设备的WiFi */
	void noMatchingWiFiNotify();

	void showCenterProgress(boolean isShow);
}
