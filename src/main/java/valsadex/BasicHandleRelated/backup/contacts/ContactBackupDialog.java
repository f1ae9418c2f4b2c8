/*
 * Shows a centered confirmation dialog with one message from a string resource and reports the
 * user's choice to a Handler as an empty message: OK sends 20, 21 or 22 according to the control
 * code, Cancel sends 23, and both buttons dismiss it.
 */
package valsadex.BasicHandleRelated.backup.contacts;

import android.content.Context;
import android.os.Handler;

import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.smartdisk2.application.R;

public class ContactBackupDialog extends CenterDialog {
	private Handler mHandler;
	private int mMsgStringId;
	/**
	 * Only 1, 2 or 3 send a message on OK; any other value dismisses without notifying the
	 * handler.
	 */
	private int mOkControl;
	public ContactBackupDialog(Context context,Handler handler, int msgStringId, int okHandleControl) {
		super(context, R.style.wdDialog);
		mContext = context;
		mHandler = handler;
		mMsgStringId = msgStringId;
		mOkControl = okHandleControl;
	}
	@Override
	public void btnOkHandle() {
		super.btnOkHandle();
		// Tell the handler which confirmation the user accepted
		switch(mOkControl){
		case 1:
			mHandler.sendEmptyMessage(20);
			break;
		case 2:
			mHandler.sendEmptyMessage(21);
			break;
		case 3:
			mHandler.sendEmptyMessage(22);
			break;
		}
		dismiss();
	}
	@Override
	public void btnCancelHandle() {
		// Unlike OK, this does not call the superclass handler first.
		mHandler.sendEmptyMessage(23);
		dismiss();
	}
	@Override
	public void dialogShow() {
		setShowInfo(mMsgStringId);
		super.dialogShow();
	}
}
