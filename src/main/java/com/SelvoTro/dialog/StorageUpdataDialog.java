package com.SelvoTro.dialog;

import android.content.Context;
import android.os.Handler;

import com.SelvoTro.HomePage.FirmUpgrade.HomeAutoUpgradeLogic;
import com.smartdisk2.application.R;

/**
 * 存储升级对话框 of the U-Storage (USB) home page: the same prompt as UpdataDialog, but OK
 * streams the bundled firmware to the device itself (HomeAutoUpgradeLogic); a failure comes back
 * to the home page's handler as 18, which dismisses the dialog.
 */
public class StorageUpdataDialog extends UpdataDialog {

	public StorageUpdataDialog(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected void startUpgrade() {
		new HomeAutoUpgradeLogic(mHandler).sendFrameUpgradeCmd();
	}

	@Override
	protected int getNewFirmwareMsgID() {
		return R.string.Settings_MSG_Updata_NewStorageFirmware;
	}

	@Override
	protected int getUpgradingMsgID() {
		return R.string.Settings_MSG_Updata_StorageUpgrading;
	}
}
