/*
 * Device settings page with three rows built by getListDatas. A click is matched by the row's
 * title in the current language. The admin password row and the internet row open screens outside
 * the settings pages. The Wi-Fi row opens WSWiFiSettingCV as a next page inside the navigate view.
 */
package com.SelvoTro.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.setting.adapter.WSAdapter;
import valsadex.BasicHandleRelated.setting.bean.WSBean;

import java.util.ArrayList;

/**
 * WiFi disk 设置页面 (admin, LAN login): the admin password of the disk, the Wi-Fi it sends out
 * and its internet connection.
 */
public class WSConfigurationCV extends CenterView implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ListView mConfigLV;
    private WSAdapter mConfigAdapter;
    private ArrayList<WSBean> mWsBeans = new ArrayList<WSBean>();

    public WSConfigurationCV(Context context) {
        super(context);
        mContext = context;
        getInflater().inflate(R.layout.center_action_pop, this);
        getListDatas();
        mConfigLV = (ListView) findViewById(R.id.center_action_pop_list);
        // 没有开关行, so the adapter needs no handler
        mConfigAdapter = new WSAdapter(mContext, mWsBeans, null);
        mConfigLV.setAdapter(mConfigAdapter);
        mConfigLV.setOnItemClickListener(this);
    }

    private void getListDatas() {
        // Refills the list the adapter already holds instead of replacing it, so
        // notifyDataSetChanged is enough. The three rows keep a fixed order.
        mWsBeans.clear();
        WSBean pwdBean = new WSBean();
        pwdBean.setWSTitle(Strings.getString(R.string.Setting_Label_UseSetting, mContext));
        mWsBeans.add(pwdBean);

        WSBean wifiBean = new WSBean();
        wifiBean.setWSTitle(Strings.getString(R.string.Settings_Label_WiFi_Setting, mContext));
        mWsBeans.add(wifiBean);

        WSBean netBean = new WSBean();
        netBean.setWSTitle(Strings.getString(R.string.Settings_Label_Internet, mContext));
        mWsBeans.add(netBean);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Matching is by title text, so each branch must read the same string resource as
        // getListDatas. A title that matches no branch does nothing.
        String compareStr = mConfigAdapter.getItem(position).getWSTitle();
        LogWD.writeMsg(this, 8192, "onItemClick() compareStr = " + compareStr);
        if (compareStr.equals(Strings.getString(R.string.Setting_Label_UseSetting, mContext))) {
            // 修改管理员密码
            mContext.startActivity(new Intent(mContext, SmartHDDUseSettingActivity.class));
        } else if (compareStr.equals(Strings.getString(R.string.Settings_Label_WiFi_Setting, mContext))) {
            // 设备WiFi设置 (21: 通知显示下一级视图)
            CenterView wifiSettingView = new WSWiFiSettingCV(mContext);
            wifiSettingView.setCvTitle(R.string.Settings_Label_WiFi_Setting);
            // obtainMessage(21, view) sets what to 21 and obj to the page, the same message the
            // other pages build by hand. The title is given by resource, so it follows a language
            // change.
            getHandler().sendMessage(getHandler().obtainMessage(21, wifiSettingView));
        } else if (compareStr.equals(Strings.getString(R.string.Settings_Label_Internet, mContext))) {
            // 设备联网状态
            MainFrameHandleInstance.getInstance().showWiFiConfigActivity();
        }
    }

    @Override
    public void refreshChildValue() {
        super.refreshChildValue();
        // Re-reads the three titles in the current language, for example after a language change
        // notice.
        getListDatas();
        mConfigAdapter.notifyDataSetChanged();
    }
}
