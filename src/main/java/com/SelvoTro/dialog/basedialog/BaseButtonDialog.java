package com.SelvoTro.dialog.basedialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smartdisk2.application.R;

/**
 * The Cancel / OK bar placed at the bottom of the dialog layouts. Both buttons report to one
 * View.OnClickListener; the listener tells them apart by comparing v.getId() with
 * getBaseDialogCancelbtn() and getBaseDialogOKbtn().
 */
public class BaseButtonDialog extends LinearLayout {

    private TextView mCancelBtn;
    private TextView mOkBtn;

    public BaseButtonDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.base_button_dialog, this, true);
        mCancelBtn = (TextView) findViewById(R.id.base_dialog_cancelbtn);
        mOkBtn = (TextView) findViewById(R.id.base_dialog_okbtn);
    }

    public void setBtnOnClickListener(View.OnClickListener listener) {
        mCancelBtn.setOnClickListener(listener);
        mOkBtn.setOnClickListener(listener);
    }

    /**
     * A disabled OK button is greyed out and sends no click.
     */
    public void setBtnOkValid(boolean isValid) {
        mOkBtn.setEnabled(isValid);
    }

    public int getBaseDialogCancelbtn() {
        return R.id.base_dialog_cancelbtn;
    }

    public int getBaseDialogOKbtn() {
        return R.id.base_dialog_okbtn;
    }
}
