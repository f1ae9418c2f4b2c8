/*
 * Centred message dialog whose OK button acts as cancel; dialogshow sets its text from a string
 * resource id and then displays it.
 */
package com.SelvoTro.dialog;

import android.content.Context;

import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.smartdisk2.application.R;

public class NoConnectDeviceDialog extends CenterDialog {

    public NoConnectDeviceDialog(Context context) {
        super(context, R.style.wdDialog);
    }


    @Override
    public void btnOkHandle() {
        this.btnCancelHandle();
    }

    @Override
    public void dialogshow(int strId) {
        setShowInfo(strId);
        dialogShow();
    }
}
