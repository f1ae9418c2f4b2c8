/*
 * Shows whether the disk reaches the internet and runs a speed test to it. Each onResume, and each
 * Refresh tap, shows the progress dialog and asks WifiDeviceHandle for the light status. The
 * answer comes back through mWiFiCmdRecallHandle, which passes the status (or -1 on error) to
 * showNetWorkStatus; that hides the dialog and sets the texts on the UI thread. The speed test is
 * started from onClick, and NetSpeedTestHandler reports back through mSpeedHandler, which moves
 * the gauge.
 */
package com.SelvoTro.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.NetVelocityView;
import com.SelvoTro.setting.model.NetSpeedTestHandler;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.SelvoTro.themecolor.view.ColorTextView;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.setting.handle.WifiDeviceHandle;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;

/**
 * 设备联网设置: whether the disk reaches the internet (its network light, 2232), opened from the
 * "no internet" tip of the home page and from the disk configuration. When it does not, it says
 * how to connect it; Refresh asks again. The speed test shows on the gauge how fast a test file
 * goes to the disk (NetSpeedTestHandler).
 */
public class WiFiConfigActivity extends Activity implements View.OnClickListener {

    private RelativeLayout topBarLayout;
    private ColorImageView backBtnIV, delBtnIV;
    private TextView titleTV;
    private TextView statusTV;
    private TextView connectTipTV;
    private ColorTextView refreshCTVBtn;
    private WifiDeviceHandle mWifiDeviceHandle;
    private NetVelocityView speedNVV;
    private ColorTextView speedTestCTVBtn;
    private NetSpeedTestHandler mNetSpeedTestHandler;

    // 网速测试结果
    @SuppressLint("HandlerLeak")
    private Handler mSpeedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // PROGRESS and END carry the same shape: arg1 is bytes per second and arg2 is
                // percent. END always sends 100, so for example (4194304, 100) leaves the gauge
                // full at the final speed.
                case NetSpeedTestHandler.MSG_SPEED_PROGRESS:
                case NetSpeedTestHandler.MSG_SPEED_END:
                    speedNVV.setSpeed(msg.arg1);
                    speedNVV.setProgress(msg.arg2);
                    break;
                case NetSpeedTestHandler.MSG_SPEED_FAIL:
                    // On failure the gauge is emptied rather than left at a partial reading.
                    speedNVV.clear();
                    UtilTools.showToast(WiFiConfigActivity.this,
                            Strings.getString(R.string.WiFiConfigView_Msg_SpeedTestFail, WiFiConfigActivity.this));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);
        // mWiFiCmdRecallHandle is a field initializer, so it is already set when onCreate runs
        // even though it is declared further down.
        mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
        mNetSpeedTestHandler = new NetSpeedTestHandler(mSpeedHandler);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The context is registered and the dialog built before sendGetLedStatus shows it. The
        // status is asked again on every resume, not only on the first start.
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        sendGetLedStatus();
    }

    private void initView() {
        topBarLayout = (RelativeLayout) findViewById(R.id.include_wifiConfigView_topbar);
        backBtnIV = (ColorImageView) topBarLayout.findViewById(R.id.top_tool_back_bt);
        titleTV = (TextView) topBarLayout.findViewById(R.id.top_tool_title_textview);
        delBtnIV = (ColorImageView) topBarLayout.findViewById(R.id.top_tool_delete_bt);
        // INVISIBLE rather than GONE keeps the button's space in the shared top bar.
        delBtnIV.setVisibility(View.INVISIBLE);
        titleTV.setText(Strings.getString(R.string.Settings_Label_Internet, this));

        statusTV = (TextView) findViewById(R.id.tv_wifiConfigView_status);
        connectTipTV = (TextView) findViewById(R.id.tv_wifiConfigView_connectTip);
        // The tip text is set once here; showNetWorkStatus only switches its visibility.
        connectTipTV.setText(Strings.getString(R.string.WiFiConfigView_Msg_ConnectNetWorkTip, this));
        refreshCTVBtn = (ColorTextView) findViewById(R.id.ctv_wifiConfigView_refreshBtn);
        refreshCTVBtn.setText(Strings.getString(R.string.Settings_Label_Refresh, this));

        speedNVV = (NetVelocityView) findViewById(R.id.nvv_wifiConfigView_speed);
        speedTestCTVBtn = (ColorTextView) findViewById(R.id.ctv_wifiConfigView_speedTestBtn);
        speedTestCTVBtn.setText(Strings.getString(R.string.WiFiConfigView_Label_SpeedTest, this));

        backBtnIV.setOnClickListener(this);
        refreshCTVBtn.setOnClickListener(this);
        speedTestCTVBtn.setOnClickListener(this);
    }

    /**
     * 请求网络指示灯状态
     */
    private void sendGetLedStatus() {
        // The dialog shown here is hidden only in showNetWorkStatus, which both success and error
        // callbacks reach.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        mWifiDeviceHandle.sendGetLedStatus();
    }

    /**
     * @param ledStatus 0 连接互联网, 1 未连接, -1 没有得到
     */
    private void showNetWorkStatus(final int ledStatus) {
        // The callbacks may arrive off the UI thread, so the view changes are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                if (ledStatus == 0) {
                    statusTV.setText(Strings.getString(R.string.WiFiConfigView_Msg_DeviceConnectNetWork, WiFiConfigActivity.this));
                    connectTipTV.setVisibility(View.GONE);
                } else if (ledStatus == 1) {
                    statusTV.setText(Strings.getString(R.string.WiFiConfigView_Msg_DeviceNoConnectNetWork, WiFiConfigActivity.this));
                    connectTipTV.setVisibility(View.VISIBLE);
                } else {
                    statusTV.setText(Strings.getString(R.string.WiFiConfigView_Msg_GetStatusFail, WiFiConfigActivity.this));
                    connectTipTV.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_tool_back_bt:
                finish();
                break;
            case R.id.ctv_wifiConfigView_refreshBtn:
                sendGetLedStatus();
                break;
            case R.id.ctv_wifiConfigView_speedTestBtn:
                // 一次只测一个
                if (!mNetSpeedTestHandler.isTesting()) {
                    speedNVV.clear();
                    // The gauge is reset to empty before the new run's progress messages arrive.
                    speedNVV.setProgress(0);
                    mNetSpeedTestHandler.startTest();
                }
                break;
            default:
                break;
        }
    }

    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int commandSendID) {
            LogWD.writeMsg(this, 2, "successRecall() commandSendID = " + commandSendID);
            // The reply has already been stored in WifiDeviceHandle, so getLedStatus reads the
            // value this command fetched.
            showNetWorkStatus(mWifiDeviceHandle.getLedStatus());
        }

        @Override
        public void errorRecall(int commandSendID) {
            // The error code is only logged; the screen shows the same failure text for every
            // error.
            LogWD.writeMsg(this, 2, "errorRecall() commandSendID = " + commandSendID
                    + " errorCode = " + mWifiDeviceHandle.getErrorCode());
            showNetWorkStatus(-1);
        }
    };
}
