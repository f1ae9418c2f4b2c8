/*
 * Shows a dialog-style screen that checks whether a device can be found on the phone's current
 * Wi-Fi network. Once one is found, it opens HomePageSmartHDDActivity with isStartLogin set to
 * true and closes itself. A WiFiCheckHandler runs the search off the UI thread and reports back
 * through changeConnectStatus and showCenterProgressDialog. Those methods and the WiFiHandler
 * callbacks post messages to mHandler, so views change only on the main thread. When no device is
 * found, Wi-Fi auto-connect is started and a successful connect triggers another search; the user
 * can also open the system Wi-Fi picker, after which the connectivity receiver repeats the search.
 */
package com.SelvoTro.dialog.devicecheck;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.SelvoTro.HomePage.HomePageSmartHDDActivity;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.MultiWiFiSelectDialog;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;
import valsadex.BasicHandleRelated.wifimanage.wificonnect.IWiFiHandlerRecall;
import valsadex.BasicHandleRelated.wifimanage.wificonnect.WiFiHandler;

public class WiFiCheckDialogActivity extends Activity implements View.OnClickListener,
        IWiFiCheckRecallView, IWiFiListClickHandler {
    /**
     * Message what codes read by mHandler; each callback below sends one of them so that its UI
     * change runs on the main thread.
     */
    private final int SHOW_OR_HIDE_PROGRESS = 0, CHANGE_CONNECT_STATUS = 1,
            CONNECTWIFISUCCESS = 2,
            CONNECTWIFIFAIL = 3,
            MULTIWIFIHANDLER = 4,
            NOWIFICONNECTHANDLER = 5;
    private TextView showStatusTitleTV, showStatusContentTV, goConncetBtnTV, connectTipTV;
    private ImageView closeBtnIV;
    /**
     * Set only when the user taps the go-connect button and cleared on the first Wi-Fi connection
     * the receiver sees, so connectivity broadcasts that arrive before that tap do not start a
     * search.
     */
    private boolean isReadyReciver = false;

    private WiFiCheckHandler mWiFiCheckHandler;
    /**
     * Handler() with no looper binds to the looper of the thread that builds it, which is the main
     * thread here because the field is initialised along with the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogWD.writeMsg(this, 2, "mHandler handleMessage() msgWhat = " + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_OR_HIDE_PROGRESS:
                    // msg.obj holds the boxed Boolean set by showCenterProgressDialog,
                    // showOrHideCenterProgressBar or the WiFiHandler callback.
                    boolean isShow = (Boolean) msg.obj;
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(isShow);
                    break;
                case CHANGE_CONNECT_STATUS:
                    boolean isHaveDevice = (Boolean) msg.obj;
                    // Device found: mark the status as connected, disable the button and open the
                    // home page with isStartLogin true; finish() removes this screen so that Back
                    // does not return to it.
                    if (isHaveDevice) {
                        showStatusContentTV.setText("(" + Strings.getString(R.string.Settings_Label_CTI_Connected, WiFiCheckDialogActivity.this) + ")");
                        goConncetBtnTV.setEnabled(false);
                        Intent sendResult = new Intent(WiFiCheckDialogActivity.this, HomePageSmartHDDActivity.class);
                        sendResult.putExtra("isStartLogin", true);
                        startActivity(sendResult);
                        finish();
                    } else {
                        showStatusContentTV.setText("(" + Strings.getString(R.string.SmartHDD_Label_NetworkTestNoConnect, WiFiCheckDialogActivity.this) + ")");
                        // No device: start Wi-Fi auto-connect, whose outcome comes back through
                        // mIWiFiHandlerRecall as success, failure, several networks or no match.
                        WiFiHandler.getInstance().autoConnectWifi();
                    }
                    break;
                // Auto-connect or the network chosen by the user succeeded, so hide the progress
                // dialog and search again on the new network.
                case CONNECTWIFISUCCESS:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    mWiFiCheckHandler.searchDevice();
                    break;
                // Connecting failed or no matching network was found; hide the progress dialog and
                // re-enable the button so the user can pick a network by hand.
                case CONNECTWIFIFAIL:
                case NOWIFICONNECTHANDLER:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    goConncetBtnTV.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Registered in onCreate for every connectivity change; it acts only after the user has opened
     * the Wi-Fi picker.
     */
    private BroadcastReceiver wifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogWD.writeMsg(this, 2, "wifiChangeReceiver onReceive() isReadyReciver = " + isReadyReciver);
            if (isReadyReciver) {
                String action = intent.getAction();
                LogWD.writeMsg(this, 2, "wifiChangeReceiver onReceive() action = " + action);
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                boolean isConnected = networkInfo.isConnected();
                if (isConnected) {
                    int connectType = networkInfo.getType();
                    LogWD.writeMsg(this, 2, "wifiChangeReceiver onReceive() connectType = " + connectType);
                    // Only a Wi-Fi connection counts. The flag is cleared before searching so
                    // later broadcasts do not start another search until the button is tapped
                    // again.
                    if (connectType == ConnectivityManager.TYPE_WIFI) {
                        isReadyReciver = false;
                        mWiFiCheckHandler.searchDevice();
                    }
                }
            }
        }
    };

    /**
     * Callbacks from the WiFiHandler singleton, installed in onResume; each one hands its work to
     * the main thread through mHandler or runOnUiThread.
     */
    private IWiFiHandlerRecall mIWiFiHandlerRecall = new IWiFiHandlerRecall() {
        @Override
        public void showCenterProgress(boolean isShow) {
            LogWD.writeMsg(this, 2, "showCenterProgress()");
            Message msg = new Message();
            msg.what = SHOW_OR_HIDE_PROGRESS;
            msg.obj = isShow;
            mHandler.sendMessage(msg);
        }

        @Override
        public void connectWifiSuccessNotify() {
            LogWD.writeMsg(this, 2, "connectWifiSuccessNotify()");
            mHandler.sendEmptyMessage(CONNECTWIFISUCCESS);
        }

        @Override
        public void connectWifiFailNotify() {
            LogWD.writeMsg(this, 2, "connectWifiFailNotify()");
            mHandler.sendEmptyMessage(CONNECTWIFIFAIL);
        }

        @Override
        public void multiWifiNotify() {
            LogWD.writeMsg(this, 2, "multiWifiNotify()");
            // Several candidate networks: hide the progress dialog and let the user choose one in
            // MultiWiFiSelectDialog, whose choice arrives in itemClickData.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    MultiWiFiSelectDialog multiWiFiSelectDialog = new MultiWiFiSelectDialog(WiFiCheckDialogActivity.this, WiFiCheckDialogActivity.this);
                    multiWiFiSelectDialog.show();
                }
            });
        }

        @Override
        public void noMatchingWiFiNotify() {
            LogWD.writeMsg(this, 2, "noMatchingWiFiNotify()");
            mHandler.sendEmptyMessage(NOWIFICONNECTHANDLER);
        }
    };

    /**
     * The progress dialog must be created before searchDevice, because the search asks at once for
     * it to be shown. The flag and receiver set here are reset and unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWD.writeMsg(this, 2, "onCreate()");
        setContentView(R.layout.activity_wifi_checkdialog);
        initView();
        MainFrameHandleInstance.getInstance().setWifiManagerActivity(true);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        MainFrameHandleInstance.getInstance().getmCenterProgressWin().setCancelable(false);
        mWiFiCheckHandler = new WiFiCheckHandler(this, this);
        regitstWiFiChangeBroadcastReceiver();
        mWiFiCheckHandler.searchDevice();
    }

    /**
     * Rebinds the shared singletons to this activity each time it resumes, so WiFiHandler reports
     * connect results, including those after a return from the system picker, to
     * mIWiFiHandlerRecall.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogWD.writeMsg(this, 2, "onResume()");
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
        WiFiHandler.getInstance().setContext(this);
        WiFiHandler.getInstance().setRecallHandler(mIWiFiHandlerRecall);
    }

    /**
     * Undoes the wifi-manager flag set in onCreate and unregisters the receiver registered there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWD.writeMsg(this, 2, "onDestroy()");
        MainFrameHandleInstance.getInstance().setWifiManagerActivity(false);
        unregisterReceiver(wifiChangeReceiver);
    }

    /**
     * Must run after setContentView so that findViewById can resolve the views; texts and
     * listeners are then applied by setComponentValue and setClickListener.
     */
    private void initView() {
        LogWD.writeMsg(this, 2, "initView()");
        showStatusTitleTV = (TextView) findViewById(R.id.tv_wifiCheck_title);
        showStatusContentTV = (TextView) findViewById(R.id.tv_wifiCheck_content);
        goConncetBtnTV = (TextView) findViewById(R.id.tv_wifiCheck_gotosettingview_btn);
        connectTipTV = (TextView) findViewById(R.id.tv_wifiCheck_connectTip);
        closeBtnIV = (ImageView) findViewById(R.id.iv_wifiCheck_closeBtn);

        setComponentValue();
    }

    private void setComponentValue() {
        LogWD.writeMsg(this, 2, "setComponentValue()");
        showStatusTitleTV.setText(Strings.getString(R.string.Select_Path_Disk_Device, this));
        // Starts in the not-connected state; mHandler changes this text once the search reports.
        showStatusContentTV.setText("(" + Strings.getString(R.string.SmartHDD_Label_NetworkTestNoConnect, this) + ")");
        goConncetBtnTV.setText(Strings.getString(R.string.SmartHDD_Login_Label_GoConnect, this));
        connectTipTV.setText(Strings.getString(R.string.SmartHDD_Login_Guide_Label_TipContent, this));

        setClickListener();
    }

    private void setClickListener() {
        goConncetBtnTV.setOnClickListener(this);
        closeBtnIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wifiCheck_closeBtn:
                finish();
                break;
            case R.id.tv_wifiCheck_gotosettingview_btn:
                // Arms the receiver before handing off to the system Wi-Fi picker, so the
                // connection made there starts a search when it is broadcast.
                isReadyReciver = true;
                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(intent);
            default:
                break;
        }
    }

    /**
     * WiFiCheckHandler  回调接口
     * 改变连接按钮的状态
     *
     * @param isHaveDevice WiFi下是否有智能盒子设备
     */
    @Override
    public void changeConnectStatus(boolean isHaveDevice) {
        // Called from WiFiCheckHandler's search thread, so the result is posted to mHandler
        // instead of touching views here.
        LogWD.writeMsg(this, 2, "changeConnectStatus() isHaveDevice = " + isHaveDevice);
        Message msg = new Message();
        msg.what = CHANGE_CONNECT_STATUS;
        msg.obj = isHaveDevice;
        mHandler.sendMessage(msg);
    }

    /**
     * WiFiCheckHandler  回调接口
     */
    @Override
    public void showCenterProgressDialog(boolean isShow) {
        // Same hand-off to the main thread, used when the search thread asks for the progress
        // dialog to be shown.
        LogWD.writeMsg(this, 2, "showCenterProgressDialog() isShow = " + isShow);
        Message msg = new Message();
        msg.what = SHOW_OR_HIDE_PROGRESS;
        msg.obj = isShow;
        mHandler.sendMessage(msg);
    }

    private void regitstWiFiChangeBroadcastReceiver() {
        LogWD.writeMsg(this, 2, "regitstWiFiChangeBroadcastReceiver()");
        // CONNECTIVITY_ACTION covers every network type; wifiChangeReceiver filters for Wi-Fi
        // itself.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiChangeReceiver, intentFilter);
    }


    /**
     * @param bean 选择其中一个wifi作为连接
     *             多wifi连接回调接口
     */
    @Override
    public void itemClickData(SmartWiFiConnectBean bean) {
        // Connects to the network picked in the multi-Wi-Fi dialog; the outcome comes back through
        // mIWiFiHandlerRecall as success or failure.
        WiFiHandler.getInstance().connectSpcifySSID(bean);
    }

    @Override
    public void showOrHideCenterProgressBar(boolean isShow) {
        // Posts to mHandler in the same way as showCenterProgressDialog, so the dialog can request
        // this from any thread.
        Message msg = new Message();
        msg.what = SHOW_OR_HIDE_PROGRESS;
        msg.obj = isShow;
        mHandler.sendMessage(msg);
    }

}
