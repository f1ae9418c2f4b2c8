package com.SelvoTro.dialog.basedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.smartdisk2.application.R;

/**
 * Centred message dialog with a Cancel / OK bar. It is used in two ways:
 * created directly with its message and an IBtnClickListenerRecall that handles both buttons, or
 * subclassed, where the subclass overrides btnOkHandle / btnCancelHandle and sets the message
 * with setShowInfo before showing.
 */
public class CenterDialog extends Dialog {

    protected Context mContext;
    private TextView mShowInfoTV;
    private BaseButtonDialog mBtnOkOrCancel;
    private IBtnClickListenerRecall mBtnClickListener;

    public CenterDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        init();
    }

    public CenterDialog(Context context, String showInfo) {
        super(context, R.style.wdDialog);
        mContext = context;
        init();
        mShowInfoTV.setText(showInfo);
    }

    /**
     * Called from the constructors, so the message can be set before the dialog is shown.
     */
    private void init() {
        setContentView(R.layout.center_dialog);
        mShowInfoTV = (TextView) findViewById(R.id.center_dialog_info);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.center_dialog_button);
        mBtnOkOrCancel.setBtnOnClickListener(btn_onClick);
    }

    private View.OnClickListener btn_onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
                btnCancelHandle();
            } else if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
                btnOkHandle();
            }
        }
    };

    public void setBtnClickListener(IBtnClickListenerRecall listener) {
        mBtnClickListener = listener;
    }

    /**
     * With a listener the click goes to it and the dialog stays open; without one the dialog
     * closes.
     */
    public void btnOkHandle() {
        if (mBtnClickListener != null) {
            mBtnClickListener.okBtnClickListener();
        } else {
            dismiss();
        }
    }

    public void btnCancelHandle() {
        if (mBtnClickListener != null) {
            mBtnClickListener.cancelBtnClickListener();
        } else {
            dismiss();
        }
    }

    public void setShowInfo(int strId) {
        mShowInfoTV.setText(mContext.getResources().getString(strId));
    }

    protected void dialogShow() {
        show();
    }

    public void dialogshow(int strId) {
        setShowInfo(strId);
        dialogShow();
    }
}
