package com.SelvoTro.newphonebackup.dialog;

import android.content.Context;
import android.os.Handler;

import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.SelvoTro.newphonebackup.activity.TransferPhoneActivity;
import com.smartdisk2.application.R;

/**
 * 释放空间确认: asks before the phone's copies of the backed-up files are deleted. OK tells the transfer
 * screen (TransferPhoneActivity.DELETE_HAS_BACKUP_LOCAL_File); Cancel only closes the dialog.
 */
public class ReleaseLocalFileDialog extends CenterDialog {

    private Handler mHandler;

    public ReleaseLocalFileDialog(Context context, int theme, Handler handler) {
        super(context, theme);
        mHandler = handler;
        setShowInfo(R.string.PhotoBackup_Release_LocalFile_Tip);
    }

    @Override
    public void btnOkHandle() {
        dismiss();
        mHandler.sendEmptyMessage(TransferPhoneActivity.DELETE_HAS_BACKUP_LOCAL_File);
    }
}
