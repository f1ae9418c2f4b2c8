/*
 * Feeds a list view one row per bean: the SSID, and a lock icon hidden only for open networks.
 * Rows are recycled through a ViewHolder kept in each view's tag. setObjects swaps the whole list
 * reference and redraws. Count and items are read straight from the current list, so it must not
 * be null.
 */
package com.SelvoTro.Login.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;

import java.util.List;

/**
 * Lists the disk Wi-Fi networks found by WiFiHandler: the SSID, and a lock on secured ones. It
 * shows the list it was given.
 */
public class MultiWiFiAdapter extends BaseAdapter {
    private Context mContext;
    private List<SmartWiFiConnectBean> mWiFiList;

    public MultiWiFiAdapter(Context context, List<SmartWiFiConnectBean> wifiList) {
        mContext = context;
        mWiFiList = wifiList;
    }

    /**
     * Shows a new list at once.
     */
    public void setObjects(List<SmartWiFiConnectBean> wifiList) {
        mWiFiList = wifiList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWiFiList.size();
    }

    @Override
    public SmartWiFiConnectBean getItem(int position) {
        return mWiFiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A view is inflated without a parent only when none is recycled. Its holder is stored
            // in the tag, and later binds read it back instead of calling findViewById.
            convertView = View.inflate(mContext, R.layout.multi_wifi_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SmartWiFiConnectBean bean = mWiFiList.get(position);
        // Both the SSID and the lock are set on every bind, because a recycled row still shows the
        // previous network's values.
        viewHolder.ssidTV.setText(bean.getSSID());
        // 1: 无密码
        viewHolder.lockIV.setVisibility(bean.getCapabilities() == SmartWiFiConnectBean.CAPABILITIES_OPEN ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {
        TextView ssidTV;
        ImageView lockIV;

        public ViewHolder(View view) {
            ssidTV = (TextView) view.findViewById(R.id.tv_multiWiFi_ssid);
            lockIV = (ImageView) view.findViewById(R.id.iv_multiWiFi_lock);
        }
    }
}
