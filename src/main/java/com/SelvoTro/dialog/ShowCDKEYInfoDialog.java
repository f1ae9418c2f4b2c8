package com.SelvoTro.dialog;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.SelvoTro.p2p.IShowRemoteInfoDialogRecall;
import com.smartdisk2.application.R;

/**
 * 显示CDKEY信息: the CD-KEY and the days it gives, as the server told; OK hands them to the recall
 * ("days", "code") to open remote access with it.
 */
public class ShowCDKEYInfoDialog extends CenterDialog {

	private ArrayMap<String, String> mCdkeyInfo;
	private IShowRemoteInfoDialogRecall mRecall;

	public ShowCDKEYInfoDialog(Context context, ArrayMap<String, String> cdkeyInfo,
			IShowRemoteInfoDialogRecall recall) {
		super(context, String.format(Strings.getString(R.string.SmartHDD_Remote_Msg_CDKEYInfo, context),
				cdkeyInfo.get("code"), cdkeyInfo.get("days")));
		mCdkeyInfo = cdkeyInfo;
		mRecall = recall;
	}

	@Override
	public void btnOkHandle() {
		dismiss();
		ArrayMap<String, String> openData = new ArrayMap<String, String>();
		openData.put("days", mCdkeyInfo.get("days"));
		openData.put("code", mCdkeyInfo.get("code"));
		mRecall.okClickHandler(openData);
	}
}
