/*
 * Builds the busy dialog from its layout inside the constructor. The one-argument form hides the
 * message view, and the two-argument form puts the given text in it.
 */
package com.SelvoTro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.smartdisk2.application.R;

/**
 * Centred busy indicator: a spinning progress bar with an optional message beside it.
 */
public class CenterProgressDialog extends Dialog {

    private TextView mMsgTV;

    public CenterProgressDialog(Context context) {
        super(context, R.style.wdDialog);
        setContentView(R.layout.center_progress_dialog);
        mMsgTV = (TextView) findViewById(R.id.center_progress_dialog_msg);
        // With no message given, the text view is hidden and only the spinner shows.
        mMsgTV.setVisibility(View.GONE);
    }

    public CenterProgressDialog(Context context, String msg) {
        super(context, R.style.wdDialog);
        setContentView(R.layout.center_progress_dialog);
        mMsgTV = (TextView) findViewById(R.id.center_progress_dialog_msg);
        mMsgTV.setText(msg);
    }
}
