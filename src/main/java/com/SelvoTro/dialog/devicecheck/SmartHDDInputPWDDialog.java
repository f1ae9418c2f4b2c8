/*
 * Shows the SSID of the picked network with an empty password field, and keeps OK disabled until
 * the field holds at least one character. On OK the typed text is written into the same bean that
 * was passed in, the dialog closes and the bean goes to the connect listener.
 * setConnectClickListener must therefore be called before the user can press OK.
 */
package com.SelvoTro.dialog.devicecheck;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.basedialog.BaseButtonDialog;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;

/**
 * Asks for the password of a secured Wi-Fi picked in MultiWiFiSelectDialog. OK puts the password
 * in the bean and hands it to the IConnectClickListener; Cancel only closes this dialog.
 */
public class SmartHDDInputPWDDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Changed on OK: the caller's bean receives the password.
     */
    private SmartWiFiConnectBean mWiFiBean;
    private IConnectClickListener mConnectClickListener;
    private EditText mPwdET;
    private BaseButtonDialog mBtnOkOrCancel;

    public SmartHDDInputPWDDialog(Context context, SmartWiFiConnectBean wifiBean) {
        super(context, R.style.wdDialog);
        mContext = context;
        mWiFiBean = wifiBean;
        setContentView(R.layout.input_wifi_pwd_dialog);
        TextView titleTV = (TextView) findViewById(R.id.tv_inputWiFiPwd_title);
        titleTV.setText(Strings.getString(R.string.SmartHDD_Login_Label_InputWiFiPwd, context));
        TextView ssidTV = (TextView) findViewById(R.id.tv_inputWiFiPwd_ssid);
        ssidTV.setText(wifiBean.getSSID());
        mPwdET = (EditText) findViewById(R.id.et_inputWiFiPwd_pwd);
        mPwdET.setHint(Strings.getString(R.string.SmartHDD_Login_Hint_WiFiPwd, context));
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.inputWiFiPwd_button);
        // One listener serves both buttons, and onClick tells them apart by id.
        mBtnOkOrCancel.setBtnOnClickListener(this);
        // 密码为空时不能连接
        mBtnOkOrCancel.setBtnOkValid(false);
        mPwdET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked again after every edit, so deleting the last character disables OK once
                // more; a single space is enough to enable it.
                mBtnOkOrCancel.setBtnOkValid(s.length() > 0);
            }
        });
    }

    public void setConnectClickListener(IConnectClickListener listener) {
        mConnectClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            LogWD.writeMsg(this, 2, "onClick() connect SSID = " + mWiFiBean.getSSID());
            // 密码原样使用(空格也是密码的一部分)
            mWiFiBean.setPassWord(mPwdET.getText().toString());
            // Closed before the callback, so the connect flow starts with this dialog gone.
            dismiss();
            mConnectClickListener.connectCustomWiFi(mWiFiBean);
        } else {
            // Cancel only closes the dialog; the listener is not told.
            dismiss();
        }
    }
}
