package com.SelvoTro.dialog;

import android.app.Activity;
import android.content.Context;

import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.smartdisk2.application.R;

/**
 * "Do you want to exit?" of the home pages: OK closes the home page, which ends the app (its
 * finish() stops the music and releases the device); Cancel only closes the dialog.
 */
public class AppExitDialog extends CenterDialog {

    public AppExitDialog(Context context) {
        super(context, R.style.wdDialog);
    }

    @Override
    public void btnOkHandle() {
        dismiss();
        ((Activity) mContext).finish();
    }
}
