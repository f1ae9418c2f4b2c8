/*
 * Callbacks through which the device registration and login flow reports Wi-Fi, device search,
 * password, login and online results to its owner.
 */
package valsadex.BasicHandleRelated.userregister;

import com.wd.jnibean.taskreceive.RecErrorInfo;

import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;

/**
 * 设备注册登录处理(DeviceRegisterHandler)的结果回调.
 */
public interface IRecallRegistHandle {

	void noWifiNotify();

	void noDeviceNotify();

	void multiDeviceNotify();

	void needPwdNotify(String devID);

	void registerSuccessNotify(String devID, int isMatch);

	/**
	 * errInfo carries the device's error code and text (getErrCode, getErrString).
	 */
	void registerFailNotify(String devID, int regStatus, RecErrorInfo errInfo);

	void deviceOnlineHandle();

	void deviceOfflineHandle();

	/** 连接状态, 取 DeviceRegisterHandler 的 STATUS_ / SHOW_ 值或登录错误码 */
	void updataConnectStatus(int status);

	/** 连接指定WiFi失败, 或需要输入它的密码 */
	void wifiConnectFailHandler(SmartWiFiConnectBean connectInfo);
}
