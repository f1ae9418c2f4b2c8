/*
 * Holds one device's identity and connection data as plain fields with setters and getters;
 * nothing is checked or derived. The port field is written by setPort or setCurOpt and read by
 * getPort or getDevicePort, so all four share one value. Vendor, MAC, XLSN, module, type line and
 * compatibility values have setters but no getters.
 */
package valsadex.BasicHandleRelated.dbmanage.table;

/**
 * 设备信息: the device of a login record. The id, SN, IP and SSID are kept in the device_info
 * table; the rest is filled from the device after each login.
 */
public class DeviceInfoBean {
	/**
	 * The dev_id of the device_info row; stays 0 when RemoteLANDeviceInfoDataOpt finds no row.
	 */
	private int devID;
	/**
	 * The key matched as dev_sn in both the device and remote device tables.
	 */
	private String deviceSN;
	/**
	 * Together with port, the address the file list data sources send their requests to.
	 */
	private String deviceIP;
	private String deviceSSID;
	private String deviceName;
	private String deviceVersion;
	private String deviceVendor;
	private String deviceMac0;
	private String deviceMac1;
	private String deviceXLSN;
	private String deviceModules;
	private String deviceTypeLine;
	private String deviceCompatibility;
	/**
	 * The port of the current login. setCurOpt and getDevicePort are other names for it.
	 */
	private int port;

	public int getDevID() {
		return devID;
	}
	public void setDevID(int devID) {
		this.devID = devID;
	}
	public String getDeviceSN() {
		return deviceSN;
	}
	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}
	public String getDeviceIP() {
		return deviceIP;
	}
	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}
	public String getDeviceSSID() {
		return deviceSSID;
	}
	public void setDeviceSSID(String deviceSSID) {
		this.deviceSSID = deviceSSID;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDeviceVersion() {
		return deviceVersion;
	}
	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}
	public void setDeviceVendor(String deviceVendor) {
		this.deviceVendor = deviceVendor;
	}
	public void setDeviceMac0(String deviceMac0) {
		this.deviceMac0 = deviceMac0;
	}
	public void setDeviceMac1(String deviceMac1) {
		this.deviceMac1 = deviceMac1;
	}
	public void setDeviceXLSN(String deviceXLSN) {
		this.deviceXLSN = deviceXLSN;
	}
	public void setDeviceModules(String deviceModules) {
		this.deviceModules = deviceModules;
	}
	public void setDeviceTypeLine(String deviceTypeLine) {
		this.deviceTypeLine = deviceTypeLine;
	}
	public void setDeviceCompatibility(String deviceCompatibility) {
		this.deviceCompatibility = deviceCompatibility;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getDevicePort() {
		return port;
	}
	/**
	 * Overwrites the same port read through getPort and getDevicePort.
	 */
	public void setCurOpt(int curOpt) {
		this.port = curOpt;
	}
}
