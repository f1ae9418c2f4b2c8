package com.SelvoTro.HomePage.FirmUpgrade;

/**
 * 固件自动升级: the upgrade logic of a Wi-Fi disk's home page. The logic posts to the home page's
 * handler 16 (a firmware of version msg.obj is ready on the disk) and 18 (the upgrade failed).
 */
public interface ISmartHDDAutoUpgrade {

	/**
	 * 获取固件版本并判断是否需要升级
	 */
	void sendGetUpgrade();

	/**
	 * 发送升级固件命令
	 */
	void sendFrameUpgradeCmd();
}
