package com.SelvoTro.setting;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.SelvoTro.Language.Strings;

/**
 * 设置页面的一页: a page of the settings screens, shown by WifiSettingNavigateView. A page
 * inflates its layout into itself with getInflater(), opens a next page by sending message 21
 * (obj = the next page) to getHandler(), and re-reads its texts in refreshChildValue.
 */
public class CenterView extends RelativeLayout {

    private LayoutInflater mInflater;
    // WifiSettingNavigateView 的消息处理
    private Handler mHandler;
    private int mTitleResId = 0;
    private String mTitle = "";

    public CenterView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public CenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
    }

    protected LayoutInflater getInflater() {
        return mInflater;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The handler of the navigate view that shows this page (26 show progress, 27 hide it, 21
     * show the page in obj), not the handler of the view's window.
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * A title given by resource is read again in the current language each time it is shown.
     */
    public void setCvTitle(int resId) {
        mTitleResId = resId;
    }

    public void setCvTitle(String title) {
        mTitleResId = 0;
        mTitle = title;
    }

    public String getCvTitle() {
        if (mTitleResId != 0) {
            return Strings.getString(mTitleResId, getContext());
        }
        return mTitle;
    }

    /**
     * Called when the page is shown again (back from a next page), after a language change and
     * after a device status change. The pages override it to redo their texts and data; a page
     * that does not has nothing to redo (its title is read again by the navigate view).
     */
    public void refreshChildValue() {
    }
}
