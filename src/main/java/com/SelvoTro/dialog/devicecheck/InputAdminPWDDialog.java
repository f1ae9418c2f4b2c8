/*
 * Asks for the admin password and retries the login as admin. setErrorCode picks the tip and
 * clears the field before each showing. OK dismisses the dialog and registers again with the disk
 * the register handler last tried, reusing its serial, IP, SSID and status, with the user fixed as
 * admin. Cancel and back both go through cancel(), whose listener tells the page through
 * IDialogIsDismiss.
 */
package com.SelvoTro.dialog.devicecheck;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.SelvoTro.HomePage.HomePageSmartHDDActivity;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.basedialog.BaseButtonDialog;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfo;
import valsadex.BasicHandleRelated.userregister.DeviceRegisterHandler;

/**
 * Asks for the disk's admin password after a login failed with 20104030 (wrong password) or
 * 20104035 (not admin), and logs in again as admin to the same disk. Cancel (or back) reports
 * dialogDismiss to the page.
 */
public class InputAdminPWDDialog extends Dialog {

    /**
     * Every retry from this dialog sends this user name; only the password comes from the field.
     */
    private static final String ADMIN_USER_NAME = "admin";

    /**
     * Implemented by the page, which learns this way that the user gave up without logging in.
     */
    public interface IDialogIsDismiss {
        void dialogDismiss();
    }

    private Context mContext;
    private IDialogIsDismiss mDismissListener;
    private TextView mTipTV;
    private EditText mPwdET;
    private BaseButtonDialog mBtnOkOrCancel;

    public InputAdminPWDDialog(Context context, IDialogIsDismiss dismissListener) {
        super(context, R.style.wdDialog);
        mContext = context;
        mDismissListener = dismissListener;
        setContentView(R.layout.input_admin_pwd_dialog);
        mTipTV = (TextView) findViewById(R.id.input_admin_pwd_tip);
        mPwdET = (EditText) findViewById(R.id.input_admin_pwd_edit);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.input_admin_pwd_button);
        mBtnOkOrCancel.setBtnOnClickListener(btn_onClick);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDismissListener.dialogDismiss();
            }
        });
    }

    /**
     * Shows why the password is asked. The first request after a login (or a logout) is not an
     * error of the user, so it only asks for the password.
     */
    public void setErrorCode(int errorCode) {
        LogWD.writeMsg(this, 2, "setErrorCode() errorCode = " + errorCode
                + " isFirstShowAdminDialog = " + HomePageSmartHDDActivity.isFirstShowAdminDialog);
        int tipID;
        // The no-permission code comes before the first-time flag, so its message shows even on
        // the first request.
        if (errorCode == DeviceRegisterHandler.REGISTER_ERROR_CODE_NOPERMISSION) {
            tipID = R.string.SmartHDD_Login_Msg_NoAdminPermission;
        } else if (HomePageSmartHDDActivity.isFirstShowAdminDialog) {
            tipID = R.string.SmartHDD_Login_Msg_InputAdminPwd;
        } else {
            tipID = R.string.SmartHDD_Login_Msg_AdminPwdError;
        }
        // Any call clears the shared static flag, so the next call, e.g. after a wrong admin
        // password, shows the error tip.
        HomePageSmartHDDActivity.isFirstShowAdminDialog = false;
        mTipTV.setText(Strings.getString(tipID, mContext));
        // The previous attempt is cleared, so the user types a fresh password.
        mPwdET.setText("");
    }

    private View.OnClickListener btn_onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
                // Dismissed rather than cancelled, so the page gets no dialogDismiss while the
                // login runs.
                dismiss();
                loginWithAdminPwd(mPwdET.getText().toString());
            } else {
                cancel();
            }
        }
    };

    // 用输入的管理员密码重新登录上次尝试的设备
    private void loginWithAdminPwd(String pwd) {
        DeviceRegisterHandler regHandle = MainFrameHandleInstance.getInstance().getDeviceRegHandle();
        // Reads the pending registration of the last attempt, so the retry goes to the same disk.
        RegistDeviceUserInfo regDevUserInfo = regHandle.getCurRegDevUserInfo();
        DeviceInfoBean deviceInfo = regDevUserInfo.getDeviceInfoBean();
        LogWD.writeMsg(this, 2, "loginWithAdminPwd() devSN = " + deviceInfo.getDeviceSN()
                + " devIP = " + deviceInfo.getDeviceIP());
        // Keeps the earlier registration status, gives the device type as SmartHDD and uses the
        // manual-login timeout.
        regHandle.beginInputRegisterDeviceHandle(regDevUserInfo.getDevUserInfoBean().getRegStatus(),
                deviceInfo.getDeviceSN(), deviceInfo.getDeviceIP(), ADMIN_USER_NAME, pwd,
                deviceInfo.getDeviceSSID(), "SmartHDD", true, DeviceRegisterHandler.REGISTER_DEVICE_MANU_TIMEOUT);
    }
}
