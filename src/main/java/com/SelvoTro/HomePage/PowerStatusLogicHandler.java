package com.SelvoTro.HomePage;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * 电量状态逻辑: the storage SDK has no battery command, so the battery is the one Android reports
 * (the phone's, which the USB storage device charges). Tells the home page
 * HANDLER_MESSAGE_REFRESH_POWER_STATUS (arg1 the level in percent, arg2 1 while charging), then
 * HANDLER_MESSAGE_NOTIFY_DEVICE_LOW_POWER, HANDLER_MESSAGE_TEMP_HIGH or HANDLER_MESSAGE_TEMP_LOW
 * when they hold; CMD_RESULT_BATTERY_FAIL when there is no battery status.
 */
public class PowerStatusLogicHandler {

	/**
	 * Android warns of a low battery at this level (percent).
	 */
	private static final int LOW_POWER_LEVEL = 15;

	private Handler mHandler;

	public PowerStatusLogicHandler(Handler handler) {
		mHandler = handler;
	}

	public void sendGetPowerStatus() {
		Intent batteryStatus = WDApplication.getInstance().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (batteryStatus == null) {
			LogWD.writeMsg(this, 2, "sendGetPowerStatus() no battery status");
			mHandler.sendEmptyMessage(HomePageActivity.CMD_RESULT_BATTERY_FAIL);
			return;
		}
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
				/ batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		boolean isCharging = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
		int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
		LogWD.writeMsg(this, 2, "sendGetPowerStatus() level = " + level + " isCharging = " + isCharging
				+ " health = " + health);
		Message.obtain(mHandler, HomePageActivity.HANDLER_MESSAGE_REFRESH_POWER_STATUS, level, isCharging ? 1 : 0)
				.sendToTarget();
		if (level <= LOW_POWER_LEVEL && !isCharging) {
			mHandler.sendEmptyMessage(HomePageActivity.HANDLER_MESSAGE_NOTIFY_DEVICE_LOW_POWER);
		}
		if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
			mHandler.sendEmptyMessage(HomePageActivity.HANDLER_MESSAGE_TEMP_HIGH);
		} else if (health == BatteryManager.BATTERY_HEALTH_COLD) {
			mHandler.sendEmptyMessage(HomePageActivity.HANDLER_MESSAGE_TEMP_LOW);
		}
	}
}
