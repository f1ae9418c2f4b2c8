package valsadex.BasicHandleRelated.common.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SelvoTro.HomePage.IToastClickHandler;

/**
 * Status strip of the Wi-Fi disk home page: one line of text, a spinner while a connection is
 * being made, and an optional underlined button. A tap is reported to the IToastClickHandler
 * with a code that depends on what is shown (see IToastClickHandler).
 */
public class ToastSwitchView extends FrameLayout implements View.OnClickListener {

    // 显示内容类型
    private static final int SHOW_ONLINE = 0;       // 在线提示
    private static final int SHOW_CONNECTING = 1;   // 正在连接, 不响应点击
    private static final int SHOW_TIP = 2;          // 提示(设备或网络)
    private static final int SHOW_TIP_BUTTON = 3;   // 提示加按钮

    private ProgressBar mProgressBar;
    private TextView mContentTV;
    private TextView mButtonTV;
    private IToastClickHandler mClickHandler;
    private int mShowType = SHOW_ONLINE;
    // true: 设备的问题(离线,硬盘损坏)  false: 网络的问题
    private boolean isDeviceTip = true;

    public ToastSwitchView(Context context) {
        this(context, null);
    }

    public ToastSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout lineLayout = new LinearLayout(context);
        lineLayout.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        lineLayout.setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mContentTV = new TextView(context);
        mContentTV.setPadding(padding, 0, padding, 0);
        mButtonTV = new TextView(context);
        mButtonTV.setTextColor(0xFF1E88E5);
        mButtonTV.setPaintFlags(mButtonTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        lineLayout.addView(mProgressBar);
        lineLayout.addView(mContentTV);
        lineLayout.addView(mButtonTV);
        addView(lineLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        mButtonTV.setOnClickListener(this);
        setShowContent("");
    }

    public void setClickHandlerListener(IToastClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    /**
     * Online tip; a tap reports 116.
     */
    public void setShowContent(String msg) {
        changeShow(SHOW_ONLINE, true, msg, null, false);
    }

    /**
     * Connection in progress (LAN, Wi-Fi or remote); taps report nothing.
     */
    public void setShowContent(String msg, boolean isShowProgress) {
        changeShow(SHOW_CONNECTING, true, msg, null, isShowProgress);
    }

    /**
     * A tip; a tap reports 113 (fix the disk) for a device tip, 115 (choose a Wi-Fi) otherwise.
     */
    public void setShowContent(boolean isDeviceTip, String msg) {
        changeShow(SHOW_TIP, isDeviceTip, msg, null, false);
    }

    /**
     * A tip with a button. Device tip: button 111, text 112 (log in). Network tip: button 114
     * (the disk's network settings), text 115 (choose a Wi-Fi).
     */
    public void setShowContent(boolean isDeviceTip, String msg, String btnLabel) {
        changeShow(SHOW_TIP_BUTTON, isDeviceTip, msg, btnLabel, false);
    }

    private void changeShow(int showType, boolean isDeviceTip, String msg, String btnLabel, boolean isShowProgress) {
        mShowType = showType;
        this.isDeviceTip = isDeviceTip;
        mContentTV.setText(msg);
        mContentTV.setTextColor(showType >= SHOW_TIP ? 0xFFE65100 : 0xFF222222);
        mProgressBar.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
        if (btnLabel != null) {
            mButtonTV.setText(btnLabel);
            mButtonTV.setVisibility(View.VISIBLE);
        } else {
            mButtonTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mClickHandler == null) {
            return;
        }
        switch (mShowType) {
            case SHOW_ONLINE:
                mClickHandler.clickHandler(116);
                break;
            case SHOW_TIP:
                mClickHandler.clickHandler(isDeviceTip ? 113 : 115);
                break;
            case SHOW_TIP_BUTTON:
                if (v == mButtonTV) {
                    mClickHandler.clickHandler(isDeviceTip ? 111 : 114);
                } else {
                    mClickHandler.clickHandler(isDeviceTip ? 112 : 115);
                }
                break;
            default:
                break;
        }
    }
}
