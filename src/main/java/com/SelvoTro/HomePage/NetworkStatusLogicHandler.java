package com.SelvoTro.HomePage;

import android.os.Handler;
import android.os.Message;

import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.setting.handle.WifiDeviceHandle;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;

/**
 * 网络状态逻辑: asks the logged-in device whether it reaches the internet (its network LED, 2232)
 * and tells the home page: HANDLER_MESSAGE_REFRESH_LED_STATUS with arg1 the status (0 online,
 * 1 no internet), or HANDLER_MESSAGE_REFRESH_LED_OFFLINE when the device does not answer.
 */
public class NetworkStatusLogicHandler implements WiFiCmdRecallHandle {

	private Handler mHandler;
	private WifiDeviceHandle mWifiDeviceHandle;

	public NetworkStatusLogicHandler(Handler handler) {
		mHandler = handler;
		mWifiDeviceHandle = new WifiDeviceHandle(this);
	}

	public void sendGetLedStatus() {
		LogWD.writeMsg(this, 2, "sendGetLedStatus()");
		mWifiDeviceHandle.sendGetLedStatus();
	}

	@Override
	public void successRecall(int commandSendID) {
		int ledStatus = mWifiDeviceHandle.getLedStatus();
		LogWD.writeMsg(this, 2, "successRecall() ledStatus = " + ledStatus);
		Message.obtain(mHandler, HomePageActivity.HANDLER_MESSAGE_REFRESH_LED_STATUS, ledStatus, 0).sendToTarget();
	}

	@Override
	public void errorRecall(int commandSendID) {
		LogWD.writeMsg(this, 2, "errorRecall() errorCode = " + mWifiDeviceHandle.getErrorCode());
		mHandler.sendEmptyMessage(HomePageActivity.HANDLER_MESSAGE_REFRESH_LED_OFFLINE);
	}
}
