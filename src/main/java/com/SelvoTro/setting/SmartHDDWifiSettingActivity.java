/*
 * Hosts the Wi-Fi settings screen. It picks a header view by login device type, builds a
 * WifiSettingNavigateView inside the right-hand layout, and sends back presses into that view's
 * pop. A broadcast receiver, registered on the first resume, turns app broadcasts into actions:
 * error dialogs, logout, restart prompts, title refresh and closing the screen. The restart path
 * runs through the shared Handler, which is given to the restart dialog. On MSG_RESTART_DIALOG_OK
 * it sends the Wi-Fi activate command and stores device status 2 in the shared user-info
 * singleton, the same value logout sets.
 */
package com.SelvoTro.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.renvenix.utils.Constants;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;
import com.wd.jnibean.registerinfo.ConnectMode;
import com.wd.jnibean.registerinfo.RegisterInfo;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.NotifyCode;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.setting.handle.DeviceWiFiManageHandle;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfo;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.searchmodule.DeviceSearchJniLibInstance;
import valsadex.UILogicHandleRelated.AudioPlayer.handler.MusicPlayerInstance;

public class SmartHDDWifiSettingActivity extends Activity implements View.OnClickListener {
    /**
     * 右侧菜单*
     */
    private RelativeLayout showRightLayout;
    /**
     * Created in initChildViewContentInfo and replaced on each configuration change, so it exists
     * only after the first onResume.
     */
    private WifiSettingNavigateView navivageRightView;
    /**
     * 右侧菜单返回按钮
     */
    private ColorImageView mBtnRightBack;
    /**
     * 右侧菜单标题*
     */
    private TextView mTitleRight;
    /**
     * right home btn*
     */
    private ImageView mBtnRightHome;
    /**
     * Both dialogs are built in initActivityContentInfo; showDialog checks msDialog for null,
     * while isRestart relies on wrRestartDialog already being built.
     */
    private MsgShowDialog msDialog = null;    //错误提示对话框
    private WifiRestartDialog wrRestartDialog = null;    //重启提示对话框
    /**
     * 网络设置更新消息
     */
    public static final int MSG_RESTART_RECALL = 0;
    /**
     * Handled by showing the navigate view's busy indicator, sending the Wi-Fi activate command
     * and storing device status 2.
     */
    public static final int MSG_RESTART_DIALOG_OK = 1;
    /**
     * Guards onResume so views, dialogs and the receiver are set up once; later resumes only
     * refresh the shared context, progress dialog and analytics.
     */
    private boolean isFirst = true;

    private CenterView mCenterView;
    // 重启 handle
    @SuppressLint("HandlerLeak")
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogWD.writeMsg(this, 2, "handle handleMessage() msgWhat = " + msg.what);
            switch (msg.what) {
                case MSG_RESTART_RECALL:
                    // Message 27 is the same one onDestroy sends to close the progress dialog; the
                    // Wi-Fi handle's values are then cleared before the screen closes.
                    navivageRightView.getmHandler().sendEmptyMessage(27);
                    DeviceWiFiManageHandle.getDeviceWiFiManageHandle().clearValue();
                    finish();
                    break;
                case MSG_RESTART_DIALOG_OK:
                    //显示小圆圈
                    navivageRightView.getmHandler().sendEmptyMessage(26);
                    // 发送 WiFi 生效命令
                    DeviceWiFiManageHandle.getDeviceWiFiManageHandle().sendSetWiFiActiveCmd(handle);

                    // 设置设备状态是status为 重启状态
                    RegistDeviceUserInfoInStance.getInstance().setDeviceStatus(2);
                    // The status is stored in the singleton before the change is broadcast, so
                    // listeners reading it see 2.
                    MainFrameHandleInstance.getInstance().sendDeviceStatusChangeBoradcastNotify(2);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //锁定屏幕的旋转操作方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_setting);
        UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //更新当前SmartHDDWifiSettingActivity为当前上下文
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
        // Together with the context set above, this runs on every resume, so the shared main-frame
        // instance points at this activity whenever it returns to the front.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        // 初始化 相关显示
        if (isFirst) {
            isFirst = false;
            // Configuration changes rebuild these views separately without registering the
            // receiver again.
            initActivityContentInfo();
            // 注册 广播
            registReceiver();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Null when onResume never ran, because the navigate view is built there.
        if (navivageRightView != null) {
            // 发送 消息 关闭 进度条对话框
            navivageRightView.getmHandler().sendEmptyMessage(27);

            // 取消 注册广播
            navivageRightView.unregistBrocast();
        }

        unregisterReceiver(settingReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation is locked to portrait, so this handles any other change delivered here. It
        // replaces the navigate view and both dialogs but keeps the existing receiver
        // registration.
        super.onConfigurationChanged(newConfig);
        // 屏幕发送切换 重新加载 页面
        setContentView(R.layout.activity_setting);
        // 初始化 相关显示
        initActivityContentInfo();
    }

    /****
     * 监听物理键盘返回键*
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the hardware back key and the on-screen back
        // button share one path. Whether the screen closes depends on the navigate view's pop.
        backBtnHandler();
    }

    /**
     * 判断是否重启
     */
    private void isRestart() {
        // When a restart is pending, the dialog is shown and the screen stays open; otherwise it
        // closes at once.
        if (DeviceWiFiManageHandle.getDeviceWiFiManageHandle().isRestartDevice()){
            wrRestartDialog.show();
        }else {
            finish();
        }
    }

    /****
     * 初始化 界面 内容信息*
     */
    private void initActivityContentInfo() {
        // 初始化 top button
        initTopButton();
        // 初始化 右侧 child
        initChildViewContentInfo();
        // 点击事件 监听消息注册
        bindingListener();
        // 问题提示对话框
        msDialog = new MsgShowDialog(this, R.style.wdDialog);
        // The dialog is given the shared handler, which handles MSG_RESTART_DIALOG_OK and
        // MSG_RESTART_RECALL.
        wrRestartDialog = new WifiRestartDialog(this, R.style.wdDialog, handle);
    }

    /**
     * 初始化 top button*
     */
    private void initTopButton() {

        mBtnRightBack = (ColorImageView) findViewById(R.id.btn_back_right);
        mBtnRightHome = (ImageView) findViewById(R.id.btn_home_right);
        mTitleRight = (TextView) findViewById(R.id.title_right);
        // INVISIBLE keeps the button's space in the layout, and the null check allows layouts that
        // lack it.
        if (mBtnRightHome != null) {
            mBtnRightHome.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化 右侧 内容 视图
     */
    private void initChildViewContentInfo() {
        /****Setting页面顶部模块添加代码****/
        mCenterView = Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE ? new SmartHDDMainCV(this) : new UStorageMainCV(this);
        // The header is SmartHDDMainCV only for SMARTHDDDEVICE logins; any other login type,
        // including the default, gets UStorageMainCV.
        mCenterView.setCvTitle(Strings.getString(R.string.Settings_Label, this));

        // create right child view and set content info
        showRightLayout = (RelativeLayout) findViewById(R.id.showright);
        // The first argument is null; the navigate view gets the container, the header and the
        // right title to draw into.
        navivageRightView = new WifiSettingNavigateView(null, showRightLayout, mCenterView, mTitleRight);
        showRightLayout.setBackgroundResource(R.color.phone_background_gray);
    }


    /****
     * 点击事件 监听消息注册*
     */
    private void bindingListener() {
        mBtnRightBack.setOnClickListener(this);
    }

    /**
     * 返回 按钮 具体处理*
     */
    private void backBtnHandler() {
        // 关闭 wifi 扫描
        DeviceSearchJniLibInstance.getInstance().isLoop = false;
        // 从 右侧 navigate 中pop出来
        navivageRightView.popFromNavigateView();
    }

    /**
     * 注册广播*
     */
    private void registReceiver() {
        // All six actions go to settingReceiver. Because the permission string is built from the
        // package name, only senders holding that permission reach the receiver.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("settingError");
        intentfilter.addAction("settinglogout");
        intentfilter.addAction("settingRestart");

        intentfilter.addAction("languageChangeNotify");
        intentfilter.addAction("ustorageformat");
        intentfilter.addAction("DeviceStatusChangeNotifyReflash");
        // 格式化等广播只收持有本应用签名权限的发送者（本应用）发出的
        registerReceiver(settingReceiver, intentfilter, getPackageName() + ".permission.BROADCAST", null);
    }

    /**
     * 设置界面跳转返回消息接收
     */
    private BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null action is skipped, because switching on a null String throws.
            if (action != null) {
                switch (action) {
                    case "settingError"://设置界面错误提示
                        // The text comes from the BroadcastDefaultStringKey extra, and showDialog
                        // ignores it when it is empty.
                        String errorMsg = intent.getStringExtra("BroadcastDefaultStringKey");
                        showDialog(errorMsg);
                        break;
                    case "settinglogout"://注销
                        settingsTologOut();
                        break;
                    case "settingRestart"://重启
                        isRestart();
                        break;
                    case "languageChangeNotify":
                        if (navivageRightView != null) {
                            // 刷新 标题
                            navivageRightView.refreshTitle();
                        }
                        break;
                    case "ustorageformat":
                        finish();
                        // The screen is finished first, then the notice is forwarded as
                        // ustorageformathome with the same int extra, or 0 when that extra is
                        // absent.
                        NotifyCode.sendBoradcastNotify("ustorageformathome", intent.getIntExtra("BroadcastDefaultIntKey1", 0), "");
                        break;
                    case "DeviceStatusChangeNotifyReflash":
                        int nDeviceStatus = intent.getIntExtra("DeviceStatus", 0);
                        // Only a status other than 1 on AOA, OTG or default logins closes the
                        // screen. For example, status 2 on an OTG login finishes it, while a
                        // SMARTHDDDEVICE login stays open for any status. A missing extra reads as
                        // 0 and also finishes on those types.
                        if (nDeviceStatus != 1
                                && (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE || Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE || Constants.loginDeviceType == Constants.LoginDdevice.DEFAULTDEVICE)) {
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * showMsgDialog 显示错误提示对话框*
     */
    @SuppressLint("NewApi")
    private void showDialog(String errStr) {
        // An error broadcast whose text is empty shows no dialog.
        if (msDialog != null && !errStr.isEmpty()) {
            msDialog.setMsgShow(errStr);
            msDialog.show();
            msDialog.setTV();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_right:
                backBtnHandler();
                break;
            default:
                break;
        }
        // The keyboard is hidden after every click, even for ids with no case.
        UtilTools.hideSoftKeyboard(this, getWindow().getDecorView().getWindowToken());
    }

    //取消设备注册
    public void unregisterDevice() {
        // Reads serial, IP, user name and password from the shared registered-user record and
        // passes them with the connect mode to the native unregister command. The record and both
        // of its beans must be present.
        RegistDeviceUserInfo devUserInfo = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo();
        // 获取设备id
        String deviceID = devUserInfo.getDeviceInfoBean().getDeviceSN();
        // 获取设备ip
        String deviceIP = devUserInfo.getDeviceInfoBean().getDeviceIP();
        //获取设备的用户名
        String userName = devUserInfo.getUserInfoBean().getUname();
        //获取设备的用户密码
        String userPwd = devUserInfo.getUserInfoBean().getUPassword();
        //设备连接模式为局域网连接
        ConnectMode conMode = new ConnectMode(1, 0, 0);
        RegisterInfo info = new RegisterInfo(deviceID, deviceIP, userName, userPwd, conMode, 0, 2L, 30000L);
        DeviceCommunicateJniLibInstance.getInstance().sendUnRegisterDeviceCommand(info);
    }

    private void settingsTologOut() {
        //停止音乐播放器
        if (MusicPlayerInstance.getInstance().isInitPlayer()) {
            // The player is stopped only when it has been initialised.
            MusicPlayerInstance.getInstance().stopMusic();
        }
        //还原媒体库设置变量
        WDApplication.getInstance().setIsTipOpenRemoteRecord(true);
        WDApplication.getInstance().setIsTipResumeRemoteRecord(true);
        //注销设备和账号
        unregisterDevice();
        // 设备状态改为离线, as after a restart, so the home page shows it offline
        RegistDeviceUserInfoInStance.getInstance().setDeviceStatus(2);
        // Uses status 2, the same value the restart confirmation stores, and broadcasts it before
        // the screen closes.
        MainFrameHandleInstance.getInstance().sendDeviceStatusChangeBoradcastNotify(2);
        finish();
    }
}
