/*
 * Binds a list of WSBean setting rows into ws_list_item views, reusing recycled rows through a
 * GridHolder kept in each row's tag. How a row looks depends on the global
 * Constants.loginDeviceType. In SMARTHDDDEVICE mode, each row gets an icon chosen by comparing its
 * title with localized labels. Otherwise only row 0 can show cache text or a cleaning progress
 * bar. The on/off toggle carries its bean as a tag, and a click is posted as message 1001 to the
 * Handler given to the constructor, so toggle logic lives with that Handler's owner. Steps in
 * getView run in order and later ones overwrite the visibility that earlier ones set.
 */
package valsadex.BasicHandleRelated.setting.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.renvenix.utils.Constants;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.setting.bean.WSBean;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.UILogicHandleRelated.VideoPlayer.util.Constant;

import java.util.List;

public class WSAdapter extends ArrayAdapter<WSBean> {

    private Context mContext;

    /**
     * getView reads rows from this reference rather than through getItem.
     */
    private List<WSBean> mObjects;

    /**
     * Receives a message for each toggle click; it must be non-null or onClick throws.
     */
    private Handler handler;

    public WSAdapter(Context context, List<WSBean> objects, Handler myHandler) {
        // getView below inflates and binds rows itself instead of relying on the text1 binding.
        super(context, R.layout.ws_list_item, android.R.id.text1, objects);
        mContext = context;
        mObjects = objects;
        handler = myHandler;

    }


    public View getView(int position, View convertView, ViewGroup parent) {

        if (mObjects == null) {
            return convertView;
        }
        int mCount = mObjects.size();
        // An empty list or an out-of-range position returns the recycled view untouched, which may
        // be null.
        if (mCount == 0 || mCount <= position) {
            return convertView;
        }
        GridHolder holder;
        // A row is built once, and its holder is stored in the tag. The single click listener is
        // attached here because it reads the current bean from the toggle's tag at click time.
        if (convertView == null) {
            holder = new GridHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ws_list_item, parent, false);
            holder.appWs_list_item_titletv = (TextView) convertView.findViewById(R.id.ws_list_item_titletv);
            holder.setting_icon_iv = (ImageView) convertView.findViewById(R.id.iv_settingType_icon);
            holder.appWs_list_item_infoll_iv = (ImageView) convertView.findViewById(R.id.ws_list_item_infoll_iv);
            holder.appWs_list_item_infoll_iv.setBackgroundResource(R.drawable.draw_right_button);
            holder.appWs_list_item_onoffiv = (ImageView) convertView.findViewById(R.id.ws_list_item_onoffiv);
            holder.appWs_list_item_infotv = (TextView) convertView.findViewById(R.id.ws_list_item_infotv);
            holder.showCacheContentTV = (TextView) convertView.findViewById(R.id.tv_settingItem_cache_content);
            holder.showCleanCache = (ProgressBar) convertView.findViewById(R.id.ws_clean_cache_process);
            holder.appWs_list_item_onoffiv.setOnClickListener(check_button_clicklisten);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        WSBean object = mObjects.get(position);
        if (object == null) {
            return convertView;
        }
        holder.appWs_list_item_titletv.setText(object.getWSTitle());
        // A null or whitespace-only info string hides both the info text and the cache text.
        if (object.getWSInfo() != null && !object.getWSInfo().trim().equals("")) {
            if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE) {
                holder.appWs_list_item_infotv.setVisibility(View.VISIBLE);
                holder.appWs_list_item_infotv.setText(object.getWSInfo());
                holder.appWs_list_item_infotv.setTextColor(mContext.getResources().getColor(R.color.apptopbgcolor));
            } else {
                holder.appWs_list_item_infotv.setVisibility(View.GONE);
                holder.showCacheContentTV.setText(object.getWSInfo());
                holder.showCacheContentTV.setTextColor(mContext.getResources().getColor(R.color.appgray));
            }

        } else {
            holder.appWs_list_item_infotv.setVisibility(View.GONE);
            holder.showCacheContentTV.setVisibility(View.GONE);
        }
        if (Constants.loginDeviceType != Constants.LoginDdevice.SMARTHDDDEVICE) {
            // Only row 0 shows cache data: while Constant.isCleancache is true the progress bar
            // replaces the cache text, and every other row hides both.
            if (position == 0) {
                if (Constant.isCleancache) {
                    holder.showCacheContentTV.setVisibility(View.GONE);
                    holder.showCleanCache.setVisibility(View.VISIBLE);
                } else {
                    holder.showCacheContentTV.setVisibility(View.VISIBLE);
                    holder.showCleanCache.setVisibility(View.GONE);
                }
            } else {
                holder.showCacheContentTV.setVisibility(View.GONE);
                holder.showCleanCache.setVisibility(View.GONE);
            }
        }
        if (object.isHasOnOff()) {
            holder.appWs_list_item_onoffiv.setVisibility(View.VISIBLE);
            // A toggle row always hides the cache text, even on row 0.
            holder.showCacheContentTV.setVisibility(View.GONE);
            if (!object.isOn()) {
                holder.appWs_list_item_onoffiv.setImageResource(R.drawable.ic_settingview_statusbtn_off);
                // Clearing the filter matters because a recycled view may still carry the green
                // tint from an "on" row.
                holder.appWs_list_item_onoffiv.clearColorFilter();
            } else {
                holder.appWs_list_item_onoffiv.setImageResource(R.drawable.ic_settingview_statusbtn_on);
                holder.appWs_list_item_onoffiv.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
            }
        } else {
            holder.appWs_list_item_onoffiv.setVisibility(View.GONE);
        }

        if (object.isCanNotSelect()) {
            holder.appWs_list_item_infoll_iv.setVisibility(View.GONE);
        } else {
            // Selectable rows show the arrow and hide the cache text. In non-SmartHDD mode, row
            // 0's cache text therefore stays visible only if it has no toggle and is marked not
            // selectable. Example: position 0, not cleaning, isHasOnOff false, isCanNotSelect true
            // leaves the cache text shown.
            holder.showCacheContentTV.setVisibility(View.GONE);
            holder.appWs_list_item_infoll_iv.setVisibility(View.VISIBLE);
        }

        if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE) {
            holder.setting_icon_iv.setVisibility(View.VISIBLE);
            // A recycled row may keep the disabled row's gray title, so every row starts black.
            holder.appWs_list_item_titletv.setTextColor(mContext.getResources().getColor(R.color.appblack));
            // Icons are matched by comparing the title with the localized labels, so a label
            // change in the string resources changes which icon a row gets. The title must be
            // non-null here, because equals is called on it.
            String compareTitleStr = object.getWSTitle();
            String remoteStr = Strings.getString(R.string.SmartHDD_Setting_Label_RemoteManager, mContext);
            String settingStr = Strings.getString(R.string.Settings_Label_WiFi_Disk_Confi, mContext);
            String cacheStr = Strings.getString(R.string.Settings_Label_Cache, mContext);
            String languageStr = Strings.getString(R.string.Settings_Label_Language, mContext);
            String aboutStr = Strings.getString(R.string.Settings_Label_About, mContext);
            String guestStr = Strings.getString(R.string.Settings_Label_Guest_User, mContext);
            String loginOutStr = Strings.getString(R.string.Settings_Label_Logout, mContext);
            String upLoadLogStr = Strings.getString(R.string.SmartHDD_Settings_UploadLogToDevice, mContext);
            if (compareTitleStr.equals(remoteStr)) {
                holder.setting_icon_iv.setImageResource(R.drawable.ic_settingview_remote);
                holder.setting_icon_iv.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
            } else if (compareTitleStr.equals(settingStr)) {
                // The status is read from the registered user's info on every bind, so the row
                // reflects the current login whenever the list is redrawn.
                int loginType = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDevUserInfoBean().getRegStatus();
                // Device settings are only enabled for registration status 1
                if (loginType == 1) {
                    holder.setting_icon_iv.setImageResource(R.drawable.ic_settingview_setting);
                    holder.setting_icon_iv.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
                    holder.appWs_list_item_titletv.setTextColor(mContext.getResources().getColor(R.color.appblack));
                } else {
                    holder.setting_icon_iv.setImageResource(R.drawable.ic_settingview_setting_disabled);
                    holder.setting_icon_iv.clearColorFilter();
                    holder.appWs_list_item_titletv.setTextColor(mContext.getResources().getColor(R.color.appgray));
                }
            } else if (compareTitleStr.equals(cacheStr)) {
                holder.setting_icon_iv.setImageResource(R.drawable.ic_settingview_clearncache);
                holder.setting_icon_iv.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
                holder.showCacheContentTV.setText(object.getWSInfo());
                holder.showCacheContentTV.setVisibility(View.VISIBLE);
                holder.appWs_list_item_onoffiv.setVisibility(View.GONE);
                holder.appWs_list_item_infotv.setVisibility(View.GONE);
                holder.appWs_list_item_infoll_iv.setVisibility(View.GONE);
            } else if (compareTitleStr.equals(languageStr)) {
                holder.setting_icon_iv.setImageResource(R.drawable.ic_settingview_language);
                holder.setting_icon_iv.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
            } else if (compareTitleStr.equals(aboutStr)) {
                holder.setting_icon_iv.setImageResource(R.drawable.ic_settingview_about);
                holder.setting_icon_iv.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
            } else if (compareTitleStr.equals(guestStr)) {
                holder.setting_icon_iv.setImageResource(R.drawable.ic_settingview_guest);
                holder.setting_icon_iv.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
                // The guest row hides the arrow even when its bean is selectable.
                holder.appWs_list_item_infoll_iv.setVisibility(View.GONE);
            } else if (compareTitleStr.equals(loginOutStr)) {
                holder.setting_icon_iv.setImageResource(R.drawable.ic_settingview_loginout);
                holder.setting_icon_iv.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
            } else if (compareTitleStr.equals(upLoadLogStr)) {
                holder.setting_icon_iv.setImageResource(R.drawable.ic_settingview_uploadlog);
                holder.setting_icon_iv.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
            } else {
                // A title matching no label gets no icon, and its tint is cleared so a later reuse
                // starts untinted.
                holder.setting_icon_iv.setVisibility(View.GONE);
                holder.setting_icon_iv.clearColorFilter();
            }
        } else {
            holder.setting_icon_iv.setVisibility(View.GONE);
            holder.setting_icon_iv.clearColorFilter();
        }

        // The tag is reset on every bind, so a recycled toggle always hands the listener the bean
        // of the row it now shows.
        holder.appWs_list_item_onoffiv.setTag(object);

        return convertView;
    }

    /**
     * Holds one row's child views so that recycled rows skip findViewById.
     */
    public class GridHolder {

        public ImageView getItemIv() {
            return appWs_list_item_infoll_iv;
        }

        public TextView getItemTv() {
            return appWs_list_item_titletv;
        }

        TextView appWs_list_item_titletv;
        ImageView appWs_list_item_infoll_iv;
        ImageView appWs_list_item_onoffiv;
        TextView appWs_list_item_infotv;
        ImageView setting_icon_iv;

        TextView showCacheContentTV;

        ProgressBar showCleanCache;
    }

    private View.OnClickListener check_button_clicklisten = new View.OnClickListener() {
        public void onClick(View clickedView) {
            // The id check keeps the listener tied to the toggle image only. The receiving Handler
            // must treat what 1001 as a toggle event and cast obj back to WSBean.
            if (clickedView.getId() == R.id.ws_list_item_onoffiv) {
                WSBean object = (WSBean) clickedView.getTag();
                Message msg = new Message();
                msg.obj = object;
                msg.what = 1001;
                handler.sendMessage(msg);
            }
        }
    };
}
