package com.SelvoTro.dialog;

import android.content.Context;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userregister.DeviceRegisterHandler;

/**
 * 远程提示: remote access is not opened (30) or ends within 7 days (31). Each tip is given once until
 * the next logout; OK opens the remote screen.
 */
public class RemoteTipDialog extends CenterDialog {

	public RemoteTipDialog(Context context, int tipType) {
		super(context, Strings.getString(tipType == DeviceRegisterHandler.SHOW_REMOTE_NOOPEN_TIP
				? R.string.SmartHDD_Remote_Msg_NoOpenTip : R.string.SmartHDD_Remote_Msg_ExpireSoonTip, context));
		if (tipType == DeviceRegisterHandler.SHOW_REMOTE_NOOPEN_TIP) {
			WDApplication.getInstance().setIsTipOpenRemoteRecord(false);
		} else {
			WDApplication.getInstance().setIsTipResumeRemoteRecord(false);
		}
	}

	@Override
	public void btnOkHandle() {
		dismiss();
		MainFrameHandleInstance.getInstance().showOpenRemoteActivity(mContext);
	}
}
