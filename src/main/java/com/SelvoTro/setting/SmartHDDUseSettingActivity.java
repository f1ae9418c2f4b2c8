/*
 * Screen for setting the app password: two fields take the new password and its confirmation, the
 * save button stays disabled while the first field is empty, and a save click checks the input
 * before sending it through a WifiDeviceHandle. The handle is built in initData around
 * mWiFiCmdRecallHandle, so the device's reply comes back to that callback. The callback closes the
 * center progress dialog and, only on success, shows a toast and closes the screen. onCreate wires
 * things in a fixed order: data, then views, then listeners, then localized texts.
 */
package com.SelvoTro.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.SelvoTro.themecolor.view.ColorLinearLayout;
import com.SelvoTro.themecolor.view.ColorTextView;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.setting.handle.WifiDeviceHandle;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;

/**
 * App设置密码
 */
public class SmartHDDUseSettingActivity extends Activity implements View.OnClickListener {
    private EditText firstInputPWDET;
    private EditText secondInputPWDET;
    private ColorTextView saveCTVBtn;
    private ColorImageView backTVBtn;
    private TextView topTitleTV;
    private ColorImageView delIVBtn;
    private TextView toptipTV;
    private TextView errTipTV;
    private WifiDeviceHandle mWifiDeviceHandle;
    private ColorLinearLayout topBarLayout;
    private boolean isShowing;
    private final int UPDATAINTERNETSPEED = 1;//网速更新显示
    private final int UPDATAINTERNETSTATUS = 2;//网络状态更新显示

    /**
     * Logs every message except UPDATAINTERNETSPEED; no case changes any state, so a message sent
     * here only leaves a log line.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != UPDATAINTERNETSPEED) {
                LogWD.writeMsg(this, 2, "mHandler handleMessage() msgWhat = " + msg.what);
            }

            switch (msg.what) {
                case UPDATAINTERNETSPEED:
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * 输入框文本变化监听
     */
    private TextWatcher textChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        // Runs only for the first field, because initListener registers it there alone. The save
        // button is enabled as soon as that field holds any character, even a single space, and
        // the confirmation field has no effect on it.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (firstInputPWDET != null
                    && firstInputPWDET.getText().toString().equals(""))
                saveCTVBtn.setEnabled(false);
            else {
                saveCTVBtn.setEnabled(true);
            }
        }


        @Override
        public void afterTextChanged(Editable editable) {
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWD.writeMsg(this, 2, "onCreate()");
        setContentView(R.layout.activity_use_pwd_setting);
        // initData must run first so mWifiDeviceHandle exists before any click; initView must
        // precede initListener and setComponetValue, which both dereference the views it looks up.
        initData();

        initView();

        initListener();

        setComponetValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogWD.writeMsg(this, 2, "onResume()");
        // Done on every resume rather than once in onCreate, so the shared instance is set to this
        // activity again each time it returns to the front.
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
    }

    private void initData() {
        LogWD.writeMsg(this, 2, "initData()");
        // mWiFiCmdRecallHandle is declared further down, but as an instance field initializer it
        // is already assigned when onCreate runs, so the handle receives a non-null callback.
        mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
    }

    private void initView() {
        LogWD.writeMsg(this, 2, "initView()");

        topBarLayout = (ColorLinearLayout) findViewById(R.id.include_speedtest_toplayout);
        backTVBtn = (ColorImageView) topBarLayout.findViewById(R.id.top_tool_back_bt);
        topTitleTV = (TextView) topBarLayout.findViewById(R.id.top_tool_title_textview);
        delIVBtn = (ColorImageView) topBarLayout.findViewById(R.id.top_tool_delete_bt);
        delIVBtn.setVisibility(View.INVISIBLE);

        toptipTV = (TextView) findViewById(R.id.tv_useSetView_tip);

        errTipTV = (TextView) findViewById(R.id.tv_useSetView_errTip_msg);
        firstInputPWDET = (EditText) findViewById(R.id.et_useSetView_firstInput);
        secondInputPWDET = (EditText) findViewById(R.id.et_useSetView_secondInput);

        saveCTVBtn = (ColorTextView) findViewById(R.id.ctv_useSetView_saveBtn);
        // Stays disabled until textChangeWatcher sees text in the first field.
        saveCTVBtn.setEnabled(false);


    }

    private void initListener() {
        LogWD.writeMsg(this, 2, "initListener()");
        backTVBtn.setOnClickListener(this);
        saveCTVBtn.setOnClickListener(this);
        firstInputPWDET.addTextChangedListener(textChangeWatcher);
    }

    private void setComponetValue() {
        LogWD.writeMsg(this, 2, "setComponetValue()");
        topTitleTV.setText(Strings.getString(R.string.Setting_Label_UseSetting, this));
        toptipTV.setText(Strings.getString(R.string.Login_MSG_User_name, this));
        errTipTV.setText(Strings.getString(R.string.Setting_UseSet_Msg_ErrorTip, this));
        firstInputPWDET.setHint(Strings.getString(R.string.Settings_Label_Mod_PassWord_Filed_Placeholder, this));
        secondInputPWDET.setHint(Strings.getString(R.string.Settings_Label_Mod_Re_Pwd_Filed_Placeholder, this));
        saveCTVBtn.setText(Strings.getString(R.string.Settings_Button_Save, this));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_tool_back_bt:
                finish();
                break;
            // Checks run in this order, and the first failure shows one toast and stops. For a
            // non-empty password these are a space, a length outside 5 to 32, or a failed
            // isMatchValidator3 check; then any difference from the confirmation; then an empty
            // password. For example, "abc" with "abc" fails the length check, while an empty
            // password with confirmation "x" gets the mismatch toast, not the empty one.
            case R.id.ctv_useSetView_saveBtn:
                String pwd = firstInputPWDET.getText().toString();
                String confpwd = secondInputPWDET.getText().toString();
                if (!pwd.equals("")) {
                    if (pwd.contains(" ")) {
                        UtilTools.showToast(this, Strings.getString(R.string.Settings_MSG_Password_Error_Space, this));
                        break;
                    }
                    if (pwd.length() < 5 || pwd.length() > 32) {
                        UtilTools.showToast(this, Strings.getString(R.string.Settings_MSG_WiFi_Security_Length, this));
                        break;
                    }
                    // A failure here reuses the length message, so the user sees the same toast as
                    // for a bad length.
                    if(!UtilTools.isMatchValidator3(pwd)){
                        UtilTools.showToast(this, Strings.getString(R.string.Settings_MSG_WiFi_Security_Length, this));
                        break;
                    }
                }
                if (!pwd.equals(confpwd)) {
                    UtilTools.showToast(this, Strings.getString(R.string.Settings_user_pwd_confpwd, this));
                    break;
                }
                if (pwd.equals("")){
                    UtilTools.showToast(this, Strings.getString(R.string.Settings_user_pwdconfim, this));
                    break;
                }
                // The progress dialog stays up until mWiFiCmdRecallHandle reports success or
                // error. The account name sent is always the literal "admin", with the password
                // and confirmation as typed.
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                mWifiDeviceHandle.sendSetAlterPwd("admin", pwd, confpwd);
                break;
        }
    }

    //    设置App 密码
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {

        // Success path: hides the dialog shown by onClick, confirms with a toast and closes the
        // screen.
        @Override
        public void successRecall(int commandSendID) {
            LogWD.writeMsg(this, 2, "mWiFiCmdRecallHandle successRecall() commandSendID = " + commandSendID);
            //修改成功  关闭 提示框 并关闭页面
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
            UtilTools.showToast(SmartHDDUseSettingActivity.this, Strings.getString(R.string.Settings_Msg_SS_ChangePassword_Susscess, SmartHDDUseSettingActivity.this));
            finish();
        }

        @Override
        public void errorRecall(int commandSendID) {
            // The error code is only read for the log line; the screen stays open and no toast is
            // shown.
            long errorCode = mWifiDeviceHandle.getErrorCode();
            LogWD.writeMsg(this, 2, "mWiFiCmdRecallHandle errorRecall() commandSendID = " + commandSendID + " errorCode = " + errorCode);
            // 关闭 提示框
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        }

    };

}
