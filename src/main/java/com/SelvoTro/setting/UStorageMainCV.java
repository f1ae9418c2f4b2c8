/*
 * Settings main page for a USB storage device: a list of rows built by getListDatas and drawn by
 * WSAdapter. A click is matched by the row's title text, and either opens a next page through the
 * navigate view's handler or, on the cache row, starts a clean. CleanCacheHandler reads the cache
 * size and does the cleaning. It answers through the ICleanViewRecall methods at the end, which
 * only post codes 3 to 5 to this page's own handler, where the list is rebuilt or redrawn.
 */
package com.SelvoTro.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.setting.model.CleanCacheHandler;
import com.SelvoTro.setting.model.ICleanViewRecall;
import com.SelvoTro.umengEvent.UMengEventUtil;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.setting.adapter.WSAdapter;
import valsadex.BasicHandleRelated.setting.bean.WSBean;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.util.ArrayList;

/**
 * U-Storage 设置主页面 (USB storage device): cache (row 0, WSAdapter shows the cleaning there),
 * auto backup, format (device connected), language and about.
 */
public class UStorageMainCV extends CenterView implements AdapterView.OnItemClickListener, ICleanViewRecall {

    private static final int CLEAN_FAIL_HANDLER = 3;
    private static final int CLEAN_SUCCESS_HANDLER = 4;
    private static final int CACHE_SIZE_HANDLER = 5;

    private Context mContext;
    private ListView mSettingLV;
    private WSAdapter mSettingAdapter;
    private ArrayList<WSBean> mWsBeans = new ArrayList<WSBean>();
    private CleanCacheHandler cleanHandler;
    private String curCacheSize;

    /**
     * This page's own handler, separate from getHandler(), which returns the navigate view's
     * handler. Built without a looper, it runs on the thread that created the page.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLEAN_FAIL_HANDLER:
                    mSettingAdapter.notifyDataSetChanged();
                    WDApplication.getInstance().showToast("Clearn Fail", Toast.LENGTH_SHORT);
                    break;
                case CLEAN_SUCCESS_HANDLER:
                    // After a successful clean the size is read again. Its answer comes back as
                    // getFileSizeSuccess and then code 5, which puts the new size into the cache
                    // row.
                    cleanHandler.getCacheFileSize();
                    WDApplication.getInstance().showToast(
                            Strings.getString(R.string.Settings_MSG_Clear_Cache_Sucess, mContext), Toast.LENGTH_SHORT);
                    break;
                case CACHE_SIZE_HANDLER:
                    // The rows are rebuilt rather than patched, so the cache row picks up
                    // curCacheSize and the format row follows the current device status.
                    getListDatas();
                    mSettingAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    public UStorageMainCV(Context context) {
        super(context);
        mContext = context;
        cleanHandler = new CleanCacheHandler(context, this);
        getInflater().inflate(R.layout.center_action_pop, this);
        getListDatas();
        mSettingLV = (ListView) findViewById(R.id.center_action_pop_list);
        // The adapter gets this page's own handler, not the navigate view's, so any message it
        // sends is handled by the switch above.
        mSettingAdapter = new WSAdapter(mContext, mWsBeans, mHandler);
        mSettingLV.setAdapter(mSettingAdapter);
        mSettingLV.setOnItemClickListener(this);
        cleanHandler.getCacheFileSize();
    }

    private void getListDatas() {
        // Refills the list object the adapter already holds, so notifyDataSetChanged is enough.
        // With device status 1 there are 5 rows (cache, auto backup, format, language, about);
        // otherwise there are 4 and the format row is left out.
        mWsBeans.clear();
        WSBean cacheBean = new WSBean();
        cacheBean.setWSTitle(Strings.getString(R.string.Settings_Label_Cache, mContext));
        // Until the first size answer arrives, curCacheSize is null and the row shows 0B.
        cacheBean.setWSInfo(curCacheSize != null ? curCacheSize : "0B");
        // 缓存行显示大小, 不显示箭头
        cacheBean.setCanNotSelect(true);
        mWsBeans.add(cacheBean);

        WSBean backupBean = new WSBean();
        backupBean.setWSTitle(Strings.getString(R.string.Settings_Label_Backup_AutoBackup, mContext));
        mWsBeans.add(backupBean);

        if (RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1) {
            WSBean formatBean = new WSBean();
            formatBean.setWSTitle(Strings.getString(R.string.Settings_Label_Format, mContext));
            mWsBeans.add(formatBean);
        }

        WSBean languageBean = new WSBean();
        languageBean.setWSTitle(Strings.getString(R.string.Settings_Label_Language, mContext));
        mWsBeans.add(languageBean);

        WSBean aboutBean = new WSBean();
        aboutBean.setWSTitle(Strings.getString(R.string.Settings_Label_About, mContext));
        mWsBeans.add(aboutBean);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are matched by title rather than by position because a missing format row shifts
        // the rows below it. Both sides are read in the current language.
        String compareStr = mSettingAdapter.getItem(position).getWSTitle();
        LogWD.writeMsg(this, 8192, "onItemClick() compareStr = " + compareStr);
        if (compareStr.equals(Strings.getString(R.string.Settings_Label_Cache, mContext))) {
            UMengEventUtil.onSettingsModulEvent(mContext, UMengEventUtil.newMap("清除缓存", "清除缓存"));
            // The clean starts only when the size string is not 0.0B; otherwise the click only
            // logs and counts the event.
            if (!cleanHandler.getFilesSizeStr().equals("0.0B")) {
                cleanHandler.cleanCache();
                mSettingAdapter.notifyDataSetChanged();
            }
        } else if (compareStr.equals(Strings.getString(R.string.Settings_Label_Backup_AutoBackup, mContext))) {
            gotoContentView(new WSAutoBackupCV(mContext), R.string.Settings_Label_Backup_AutoBackup);
        } else if (compareStr.equals(Strings.getString(R.string.Settings_Label_Format, mContext))) {
            gotoContentView(new WSStorageFormatCV(mContext), R.string.Settings_Label_Format);
        } else if (compareStr.equals(Strings.getString(R.string.Settings_Label_Language, mContext))) {
            gotoContentView(new WSLanguageCV(mContext), R.string.Settings_Label_Language);
        } else if (compareStr.equals(Strings.getString(R.string.Settings_Label_About, mContext))) {
            gotoContentView(new WSAboutOptCv(mContext), R.string.Settings_Label_About);
        }
    }

    /**
     * The next page gets the navigate handler, so it can open pages of its own, and a title by
     * resource, so the title is read again in a new language. Message 21 with the page in obj then
     * has the navigate view show it.
     */
    private void gotoContentView(CenterView cv, int title) {
        cv.setHandler(getHandler());
        cv.setCvTitle(title);
        // 21: 通知显示下一级视图
        Message message = new Message();
        message.what = 21;
        message.obj = cv;
        getHandler().sendMessage(message);
    }

    @Override
    public void refreshChildValue() {
        super.refreshChildValue();
        // The title is set as text, so it is fixed in the language of this call; each refresh sets
        // it again.
        setCvTitle(Strings.getString(R.string.Settings_Label, mContext));
        getListDatas();
        mSettingAdapter.notifyDataSetChanged();
    }

    @Override
    public void getFileSizeSuccess(String fileSizeStr) {
        // Saved before posting because code 5 rebuilds the rows from this field.
        curCacheSize = fileSizeStr;
        mHandler.sendEmptyMessage(CACHE_SIZE_HANDLER);
    }

    @Override
    public void deleteFileSizeSuccess() {
        mHandler.sendEmptyMessage(CLEAN_SUCCESS_HANDLER);
    }

    @Override
    public void handlerStatus(int status) {
        // Only status 3 counts as a failed clean; other values are ignored.
        if (status == 3) {
            mHandler.sendEmptyMessage(CLEAN_FAIL_HANDLER);
        }
    }
}
