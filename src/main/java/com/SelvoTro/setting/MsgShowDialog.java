package com.SelvoTro.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.smartdisk2.application.R;

/**
 * Error message of the settings pages with one OK button. The text is given with setMsgShow
 * and written into the dialog by setTV, after show.
 */
public class MsgShowDialog extends Dialog {

    private String mMsg = "";
    private TextView mMsgTV;

    public MsgShowDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.msg_show_dialog);
        mMsgTV = (TextView) findViewById(R.id.msg_show_dialog_content);
        findViewById(R.id.msg_show_dialog_okbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMsgShow(String msg) {
        mMsg = msg;
    }

    public void setTV() {
        mMsgTV.setText(mMsg);
    }
}
