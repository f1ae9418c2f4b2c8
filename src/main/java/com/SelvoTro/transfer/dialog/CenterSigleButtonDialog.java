package com.SelvoTro.transfer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.smartdisk2.application.R;

/**
 * 单按钮提示对话框: a message with one OK button that closes it.
 */
public class CenterSigleButtonDialog extends Dialog {

    /**
     * @param type the kind of notice; 1, a plain notice, is the only one
     * @param msg  the message
     */
    public CenterSigleButtonDialog(Context context, int type, String msg) {
        super(context, R.style.wdDialog);
        setContentView(R.layout.msg_show_dialog);
        ((TextView) findViewById(R.id.msg_show_dialog_content)).setText(msg);
        findViewById(R.id.msg_show_dialog_okbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
