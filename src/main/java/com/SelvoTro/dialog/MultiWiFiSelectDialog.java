/*
 * Shows a dialog listing Wi-Fi networks taken from the shared WiFiHandler and reports the user's
 * pick to the IWiFiListClickHandler given at construction. Tapping an entry whose capability value
 * is 1 reports it at once and closes the dialog. Any other entry opens a password dialog, which
 * calls back into connectCustomWiFi before the same report-and-close happens. The refresh button
 * reloads the list from WiFiHandler into the same adapter.
 */
package com.SelvoTro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.Login.view.adapter.MultiWiFiAdapter;
import com.SelvoTro.dialog.devicecheck.IConnectClickListener;
import com.SelvoTro.dialog.devicecheck.IWiFiListClickHandler;
import com.SelvoTro.dialog.devicecheck.SmartHDDInputPWDDialog;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;
import valsadex.BasicHandleRelated.wifimanage.wificonnect.WiFiHandler;

import java.util.List;

/**
 * Implements IConnectClickListener so the password dialog it opens can hand the chosen network
 * back to it.
 */
public class MultiWiFiSelectDialog extends Dialog implements IConnectClickListener{
    private Context mContext;
    private ImageView helpIV;
    private TextView titleTV;
    private ListView contentLV;
    private TextView refreshBtn;
    private MultiWiFiAdapter multiWiFiAdapter;
    private IWiFiListClickHandler viewRecall;
    private SmartHDDInputPWDDialog wifiPwdInpugDialog;

    /**
     * initView must run first, because the listener and content steps use the views it looks up.
     */
    public MultiWiFiSelectDialog(Context context,IWiFiListClickHandler viewRecall) {
        super(context, R.style.wdDialog);
        mContext = context;
        this.viewRecall = viewRecall;

    /* init component*/
        initView();

    /* init listener */
        initListener();

    /* set content */
        setComponentContent();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.content_multi_device, null);
        setContentView(contentView);

        titleTV = (TextView) findViewById(R.id.tv_multiDevice_title);
        helpIV = (ImageView) findViewById(R.id.btn_devicecheckview_help);
        contentLV = (ListView) findViewById(R.id.lv_multi_wifi);
        refreshBtn = (TextView) findViewById(R.id.btn_refresh);
        // The help icon in the shared layout is hidden for this dialog.
        helpIV.setVisibility(View.GONE);
        // On API 21 and later, the refresh label keeps the case of its text instead of being
        // uppercased.
        if (Build.VERSION.SDK_INT >= 21) {
            refreshBtn.setAllCaps(false);
        }
        refreshBtn.setText(Strings.getString(R.string.Settings_Label_Refresh, mContext));
    }

    private void initListener() {
        contentLV.setOnItemClickListener(wifiItemClick);

        refreshBtn.setOnClickListener(refreshClick);
    }

    private void setComponentContent() {
        titleTV.setText(Strings.getString(R.string.SmartHDD_Login_Label_MultiList, mContext));
        multiWiFiAdapter = new MultiWiFiAdapter(mContext, getWiFiListData());
        contentLV.setAdapter(multiWiFiAdapter);
    }

    /**
     * Used both when the dialog is built and on each refresh, so both read the list from the same
     * source.
     */
    List<SmartWiFiConnectBean> getWiFiListData() {
        LogWD.writeMsg(this, Log.VERBOSE, "getWiFiListData()");
        return WiFiHandler.getInstance().getWifiList();
    }

    private AdapterView.OnItemClickListener wifiItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SmartWiFiConnectBean deviceInfoBean = multiWiFiAdapter.getItem(position);
            // A capability value of 1 skips the password step; every other value goes through the
            // password dialog.
            if (deviceInfoBean.getCapabilities() == 1) {
                viewRecall.itemClickData(deviceInfoBean);
                dismiss();
            } else {
                // A new password dialog is built on each tap, and the field keeps only the latest
                // one.
                wifiPwdInpugDialog = new SmartHDDInputPWDDialog(mContext, deviceInfoBean);
                wifiPwdInpugDialog.setConnectClickListener(MultiWiFiSelectDialog.this);
                wifiPwdInpugDialog.show();
            }
        }
    };

    private View.OnClickListener refreshClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Gives the existing adapter a fresh list instead of creating a new adapter.
            multiWiFiAdapter.setObjects(getWiFiListData());
        }
    };


    @Override
    public void connectCustomWiFi(SmartWiFiConnectBean info) {
        viewRecall.itemClickData(info);
        dismiss();
    }

}
