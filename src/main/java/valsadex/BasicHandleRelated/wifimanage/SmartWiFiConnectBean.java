/*
 * Carries one access point between scanning, connecting and the saved-WiFi store. Its strings
 * start as empty strings rather than null.
 */
package valsadex.BasicHandleRelated.wifimanage;

/**
 * 一个WiFi热点的连接信息: SSID(不带引号), BSSID, 加密类型和密码.
 */
public class SmartWiFiConnectBean {

	/* Capabilities type */
	public static final int CAPABILITIES_OPEN = 1;
	public static final int CAPABILITIES_WEP = 2;
	public static final int CAPABILITIES_WPA = 3;

	private String SSID = "";
	private String BSSID = "";
	private String passWord = "";
	// 加密类型: 1 无密码, 2 WEP, 3 WPA/WPA2
	private int capabilities;

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}

	public String getBSSID() {
		return BSSID;
	}

	public void setBSSID(String BSSID) {
		this.BSSID = BSSID;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public int getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(int capabilities) {
		this.capabilities = capabilities;
	}
}
