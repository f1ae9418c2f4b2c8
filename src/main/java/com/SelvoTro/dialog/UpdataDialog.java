package com.SelvoTro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.basedialog.BaseButtonDialog;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * 固件升级对话框 of the Wi-Fi disk: "firmware X is ready, upgrade now?". OK sends 17 to the home
 * page's handler (it starts the upgrade) and the dialog stays as an "upgrading" notice until the
 * home page dismisses it (18 failure, or the disk back online). Cancel closes it; with "do not
 * remind me" ticked the version is turned down (WDApplication.getPormit gives false for it).
 */
public class UpdataDialog extends Dialog {

	protected Handler mHandler;
	private String mVersion;
	private TextView mShowInfoTV;
	private CheckBox mNoRemindCB;
	private ProgressBar mUpgradePB;
	private BaseButtonDialog mBtnOkOrCancel;

	public UpdataDialog(Context context, Handler handler) {
		super(context, R.style.wdDialog);
		mHandler = handler;
		setContentView(R.layout.updata_dialog);
		mShowInfoTV = (TextView) findViewById(R.id.updata_dialog_info);
		mNoRemindCB = (CheckBox) findViewById(R.id.updata_dialog_noremind);
		mUpgradePB = (ProgressBar) findViewById(R.id.updata_dialog_progress);
		mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.updata_dialog_button);
		mNoRemindCB.setText(Strings.getString(R.string.Settings_Label_Updata_NoRemind, getContext()));
		mBtnOkOrCancel.setBtnOnClickListener(btn_onClick);
	}

	public void setVersion(String version) {
		mVersion = version;
		mShowInfoTV.setText(String.format(Strings.getString(getNewFirmwareMsgID(), getContext()), version));
	}

	private View.OnClickListener btn_onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
				LogWD.writeMsg(this, 16384, "UpdataDialog 固件升级_确定升级 version = " + mVersion);
				// 升级中: 不能取消,由主页关闭
				setCancelable(false);
				mShowInfoTV.setText(Strings.getString(getUpgradingMsgID(), getContext()));
				mNoRemindCB.setVisibility(View.GONE);
				mBtnOkOrCancel.setVisibility(View.GONE);
				mUpgradePB.setVisibility(View.VISIBLE);
				startUpgrade();
			} else if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
				LogWD.writeMsg(this, 16384, "UpdataDialog 固件升级_取消 version = " + mVersion + " noRemind = " + mNoRemindCB.isChecked());
				if (mNoRemindCB.isChecked()) {
					WDApplication.getInstance().setPormit(mVersion, false);
				}
				dismiss();
			}
		}
	};

	/**
	 * 17: 主页发送升级固件命令
	 */
	protected void startUpgrade() {
		mHandler.sendEmptyMessage(17);
	}

	protected int getNewFirmwareMsgID() {
		return R.string.Settings_MSG_Updata_NewFirmware;
	}

	protected int getUpgradingMsgID() {
		return R.string.Settings_MSG_Updata_Upgrading;
	}
}
