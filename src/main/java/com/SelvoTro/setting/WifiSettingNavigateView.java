package com.SelvoTro.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valsadex.BasicHandleRelated.common.utils.NotifyCode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;

/**
 * 设置页面导航: keeps the pages (CenterView) of the settings screen as a stack in the right-hand
 * layout and shows the title of the top one. The pages talk to it through its handler:
 * 21 show the next page (obj), 26 show the progress dialog, 27 hide it.
 */
public class WifiSettingNavigateView {

    private static final int MSG_PUSH_VIEW = 21;
    private static final int MSG_SHOW_PROGRESS = 26;
    private static final int MSG_HIDE_PROGRESS = 27;

    private RelativeLayout mShowLayout;
    private TextView mTitleTV;
    private ArrayList<CenterView> mCenterViews = new ArrayList<CenterView>();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogWD.writeMsg(this, 8192, "mHandler handleMessage() msgWhat = " + msg.what);
            switch (msg.what) {
                case MSG_PUSH_VIEW:
                    pushToNavigateView((CenterView) msg.obj);
                    break;
                case MSG_SHOW_PROGRESS:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    break;
                case MSG_HIDE_PROGRESS:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设备状态改变时刷新当前页面 (rows that need the device come and go)
     */
    private BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getTopView().refreshChildValue();
        }
    };

    /**
     * @param leftView   the left menu of the two-pane layout; the phone layout has none (null)
     * @param showLayout the right-hand layout the pages are shown in
     * @param rootView   the first page; back on it leaves the settings
     * @param titleTV    the title of the right-hand side
     */
    public WifiSettingNavigateView(View leftView, RelativeLayout showLayout, CenterView rootView, TextView titleTV) {
        mShowLayout = showLayout;
        mTitleTV = titleTV;
        pushToNavigateView(rootView);
        mShowLayout.getContext().registerReceiver(mStatusReceiver, new IntentFilter("DeviceStatusChangeNotifyReflash"));
    }

    public Handler getmHandler() {
        return mHandler;
    }

    private CenterView getTopView() {
        return mCenterViews.get(mCenterViews.size() - 1);
    }

    private void pushToNavigateView(CenterView centerView) {
        LogWD.writeMsg(this, 8192, "pushToNavigateView() size = " + mCenterViews.size());
        if (!mCenterViews.isEmpty()) {
            getTopView().setVisibility(View.GONE);
        }
        centerView.setHandler(mHandler);
        mCenterViews.add(centerView);
        mShowLayout.addView(centerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleTV.setText(centerView.getCvTitle());
    }

    /**
     * 返回上一级; on the first page it leaves the settings through the "settingRestart" notice,
     * so that a Wi-Fi change still to be applied is asked about first.
     */
    public void popFromNavigateView() {
        LogWD.writeMsg(this, 8192, "popFromNavigateView() size = " + mCenterViews.size());
        if (mCenterViews.size() > 1) {
            CenterView topView = mCenterViews.remove(mCenterViews.size() - 1);
            mShowLayout.removeView(topView);
            CenterView showView = getTopView();
            showView.setVisibility(View.VISIBLE);
            showView.refreshChildValue();
            mTitleTV.setText(showView.getCvTitle());
        } else {
            NotifyCode.sendBoradcastNotify("settingRestart", 0, "");
        }
    }

    /**
     * 语言改变: every page redoes its texts, then the title is shown again.
     */
    public void refreshTitle() {
        for (CenterView centerView : mCenterViews) {
            centerView.refreshChildValue();
        }
        mTitleTV.setText(getTopView().getCvTitle());
    }

    public void unregistBrocast() {
        mShowLayout.getContext().unregisterReceiver(mStatusReceiver);
    }
}
