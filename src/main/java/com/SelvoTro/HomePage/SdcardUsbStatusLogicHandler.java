package com.SelvoTro.HomePage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.utils.Constants;

import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * SDCard/U盘状态逻辑 of the USB storage device: card0 is its USB storage, card1 its SD card.
 * Asks for their capacity and ejects them (stops the card's file system), and tells the home page.
 */
public class SdcardUsbStatusLogicHandler {

	private static final int CARD_USB = 0;
	private static final int CARD_SDCARD = 1;

	private Handler mHandler;

	public SdcardUsbStatusLogicHandler(Context context, Handler handler) {
		mHandler = handler;
	}

	/**
	 * 获取磁盘信息: MSG_SDCARD_USB_REFRUSH_UI with obj the UsbDiskInfo[] of card0 and card1 (null
	 * for a card that does not answer), or MSG_SDCARD_USB_SET_OFFLINE when neither answers.
	 */
	public void sendGetDiskInfoCmd() {
		new Thread() {
			@Override
			public void run() {
				UsbDiskInfo[] diskInfos = new UsbDiskInfo[2];
				boolean isOnline = false;
				for (int card = CARD_USB; card <= CARD_SDCARD; card++) {
					UsbDiskInfo diskInfo = new UsbDiskInfo();
					int result = UStorageDeviceCommandAPI.getInstance().getDiskInfo(diskInfo, card);
					LogWD.writeMsg(this, 2, "sendGetDiskInfoCmd() card = " + card + " result = " + result);
					if (result == 0) {
						diskInfos[card] = diskInfo;
						isOnline = true;
					}
				}
				if (isOnline) {
					Message.obtain(mHandler, HomePageActivity.MSG_SDCARD_USB_REFRUSH_UI, diskInfos).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(HomePageActivity.MSG_SDCARD_USB_SET_OFFLINE);
				}
			}
		}.start();
	}

	public void sendRemoveSDCard() {
		removeCard(CARD_SDCARD);
	}

	public void SendRemoveUsb() {
		removeCard(CARD_USB);
	}

	/**
	 * 安全移除: the card's file system stops and the card counts as out; then
	 * MSG_SDCARD_USB_FINISH_REMOVE_DEVICE.
	 */
	private void removeCard(final int card) {
		new Thread() {
			@Override
			public void run() {
				LogWD.writeMsg(this, 2, "removeCard() card = " + card);
				UStorageDeviceCommandAPI.getInstance().stopFileSystem(card);
				if (card == CARD_USB) {
					Constants.CARD0_IS_ONLINE = false;
				} else {
					Constants.CARD1_IS_ONLINE = false;
				}
				Constants.CARD--;
				mHandler.sendEmptyMessage(HomePageActivity.MSG_SDCARD_USB_FINISH_REMOVE_DEVICE);
			}
		}.start();
	}
}
