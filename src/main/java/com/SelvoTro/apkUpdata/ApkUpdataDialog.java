/*
 * A dialog with an info text, a two-button bar and a hidden progress bar. The constructor fills
 * the text from a format string with the version and the change log, and routes button clicks by
 * view id to the listener. On its first call, showDownloadProgress switches the dialog into a
 * download view that cannot be cancelled.
 */
package com.SelvoTro.apkUpdata;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.basedialog.BaseButtonDialog;
import com.SelvoTro.dialog.basedialog.IBtnClickListenerRecall;
import com.smartdisk2.application.R;

/**
 * 应用更新对话框: "version X of the app is available" with its change log. OK and Cancel go to
 * the listener; while the new apk downloads the dialog shows its progress.
 */
public class ApkUpdataDialog extends Dialog {

	private TextView mShowInfoTV;
	private ProgressBar mDownloadPB;
	private BaseButtonDialog mBtnOkOrCancel;
	private IBtnClickListenerRecall mBtnClickListener;

	public ApkUpdataDialog(Context context, String versionName, String changelog, IBtnClickListenerRecall listener) {
		super(context, R.style.wdDialog);
		mBtnClickListener = listener;
		setContentView(R.layout.apk_updata_dialog);
		mShowInfoTV = (TextView) findViewById(R.id.apk_updata_dialog_info);
		mDownloadPB = (ProgressBar) findViewById(R.id.apk_updata_dialog_progress);
		mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.apk_updata_dialog_button);
		// The format string takes versionName first and changelog second.
		mShowInfoTV.setText(String.format(Strings.getString(R.string.ApkUpdata_MSG_NewVersion, context), versionName, changelog));
		mBtnOkOrCancel.setBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are matched against the bar's OK and Cancel ids; any other id is ignored.
				if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
					mBtnClickListener.okBtnClickListener();
				} else if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
					mBtnClickListener.cancelBtnClickListener();
				}
			}
		});
	}

	/**
	 * 下载中: 显示进度, 不能取消
	 */
	public void showDownloadProgress(int progress) {
		// The progress bar's visibility marks whether the switch has happened, so the text,
		// buttons and cancelable flag change only once and later calls only move the bar. Nothing
		// here switches the dialog back.
		if (mDownloadPB.getVisibility() != View.VISIBLE) {
			setCancelable(false);
			mShowInfoTV.setText(Strings.getString(R.string.ApkUpdata_MSG_Downloading, getContext()));
			mBtnOkOrCancel.setVisibility(View.GONE);
			mDownloadPB.setVisibility(View.VISIBLE);
		}
		mDownloadPB.setProgress(progress);
	}
}
