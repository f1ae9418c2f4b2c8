/*
 * List adapter for choosing storage cards to format. Each row shows a card's kind, file system,
 * used and free capacity and a select mark, all read from StorageCardInfoBean objects in the
 * caller's list. Selection state lives in each bean, so recycled rows redraw from it, and every
 * change made through updataSelect sends message 1 to the handler given to the constructor. Cards
 * above maxSize are greyed out and cannot be toggled.
 */
package com.SelvoTro.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.setting.bean.StorageCardInfoBean;
import com.smartdisk2.application.R;

import java.util.List;

public class StorageFormatListAdapter extends BaseAdapter{
    private Handler handler;
    private List<StorageCardInfoBean> mStorageFormatDeviceList;
    private Context mContext;
    /**
     * 128 GiB in bytes, 137,438,953,472; the long literal keeps the product from overflowing int.
     * A card of exactly this size stays selectable, because both checks use a strict greater-than.
     */
    private long maxSize = 128l * 1024 * 1024 * 1024;
    public StorageFormatListAdapter(Context context, List<StorageCardInfoBean> storageFormatDeviceList, Handler handler){
        mContext = context;
        mStorageFormatDeviceList = storageFormatDeviceList;
        this.handler = handler;
    }
    @Override
    public int getCount() {
        // A null list and an empty list both count as 0 rows.
        return mStorageFormatDeviceList!= null && mStorageFormatDeviceList.size()!=0?mStorageFormatDeviceList.size():0;
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return fixed values; callers read the list directly, as updataItem
        // does.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Reuses the holder stored in the row's tag, so the layout lookups happen once per
        // inflated row.
        if (convertView == null){
            convertView = View.inflate(mContext,R.layout.storage_format_list_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final StorageCardInfoBean storageCardInfoBean = mStorageFormatDeviceList.get(position);
        long diskAllSize = storageCardInfoBean.getDeviceInfo().getDiskAllSize();
        // The background is set on every bind, both ways, so a recycled row that showed a large
        // card does not stay grey.
        if (diskAllSize > maxSize){
            convertView.setBackgroundColor(Color.parseColor("#88CCCCCC"));
        }else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        String systemType = "";
        // File system type 1 appends " (FAT32)", 2 appends " (exFat)", and any other value leaves
        // the name bare.
        if (storageCardInfoBean.getFileSystemType() == 1){
            systemType = " (FAT32)";
        }else if (storageCardInfoBean.getFileSystemType() == 2){
            systemType = " (exFat)";
        }
        // Card type 0 gets the disk icon and label; every other value is shown as an SD card.
        if (storageCardInfoBean.getCardType() == 0){
            viewHolder.cardType.setImageResource(R.drawable.ic_format_card0);
            viewHolder.cardTypeName.setText(Strings.getString(R.string.SmartHDD_Home_Label_Disk, mContext)+systemType);
        }else {
            viewHolder.cardType.setImageResource(R.drawable.ic_format_card1);
            viewHolder.cardTypeName.setText(Strings.getString(R.string.Explorer_Local_SDcard, mContext)+systemType);
        }
        viewHolder.cardUsed.setText(Strings.getString(R.string.baidu_used_capacity, mContext)+storageCardInfoBean.isCardInfoUsed());
        viewHolder.cardAvliable.setText(Strings.getString(R.string.baidu_available_capacity, mContext)+storageCardInfoBean.getCardInfoAvailable());
        boolean select = storageCardInfoBean.isSelect();
        if (select){
            viewHolder.isSelect.setImageResource(R.drawable.ic_explorerview_selectbtn_selected);
            viewHolder.isSelect.setColorFilter(0xff4cca9d,PorterDuff.Mode.MULTIPLY);
        }else {
            viewHolder.isSelect.setImageResource(R.drawable.ic_explorerview_selectbtn_normal);
            viewHolder.isSelect.clearColorFilter();
        }
        final ViewHolder finalViewHolder = viewHolder;
        // A new listener is set on every bind, so a recycled row toggles the bean at its current
        // position, not the one it was first built for.
        viewHolder.isSelectRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataSelect(storageCardInfoBean,finalViewHolder);
            }
        });
        return convertView;
    }
    private void updataSelect(StorageCardInfoBean storageCardInfoBean, ViewHolder finalViewHolder){
        long diskAllSize = storageCardInfoBean.getDeviceInfo().getDiskAllSize();
        // Oversized cards return here, so neither a row tap nor updataItem can select them, and
        // the handler gets no message.
        if (diskAllSize > maxSize){
            return;
        }
        boolean select = storageCardInfoBean.isSelect();
        if (!select){
            finalViewHolder.isSelect.setImageResource(R.drawable.ic_explorerview_selectbtn_selected);
            finalViewHolder.isSelect.setColorFilter(0xff4cca9d,PorterDuff.Mode.MULTIPLY);
            storageCardInfoBean.setSelect(true);
        }else {
            finalViewHolder.isSelect.setImageResource(R.drawable.ic_explorerview_selectbtn_normal);
            finalViewHolder.isSelect.clearColorFilter();
            storageCardInfoBean.setSelect(false);
        }
        // Sent after each toggle, whether it selects or clears.
        handler.sendEmptyMessage(1);
    }
    /**
     * view must be a row returned by getView, because its tag has to hold a ViewHolder; position
     * indexes the adapter's list.
     */
    public void updataItem(View view,int position){
        ViewHolder viewHolder = (ViewHolder)view.getTag();
        StorageCardInfoBean storageCardInfoBean = mStorageFormatDeviceList.get(position);
        updataSelect(storageCardInfoBean,viewHolder);
    }
    private class ViewHolder{
        ImageView cardType;
        TextView cardTypeName;
        TextView cardUsed;
        TextView cardAvliable;
        ImageView isSelect;
        RelativeLayout isSelectRl;
        public ViewHolder(View view){
            cardType = (ImageView)view.findViewById(R.id.storage_format_card_type);
            cardTypeName = (TextView)view.findViewById(R.id.storage_format_card_type_name);
            cardUsed = (TextView)view.findViewById(R.id.storage_format_card_avliable);
            cardAvliable = (TextView)view.findViewById(R.id.storage_format_card_used);
            isSelect = (ImageView)view.findViewById(R.id.storage_format_card_type_select);
            isSelectRl = (RelativeLayout)view.findViewById(R.id.storage_format_card_type_select_rl);
        }
    }
}
