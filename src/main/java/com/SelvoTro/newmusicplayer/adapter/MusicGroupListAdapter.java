/*
 * Shows one group name per row in the add-to-group dialog, using the list the caller passes in.
 * setmMusicGroupInfoList replaces that list, and the caller then calls notifyDataSetChanged.
 */
package com.SelvoTro.newmusicplayer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SelvoTro.newmusicplayer.bean.MusicGroupInfo;
import com.smartdisk2.application.R;

import java.util.List;

public class MusicGroupListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MusicGroupInfo> mMusicGroupInfoList;

    public MusicGroupListAdapter(Context mContext, List<MusicGroupInfo> mMusicGroupInfoList) {
        this.mContext = mContext;
        this.mMusicGroupInfoList = mMusicGroupInfoList;
    }


    /**
     * A null list counts as zero rows, so an adapter built before any groups are loaded draws an
     * empty list.
     */
    public int getCount() {
        return mMusicGroupInfoList == null || mMusicGroupInfoList.size() == 0 ? 0 : mMusicGroupInfoList.size();
    }





    public Object getItem(int position) {
        return mMusicGroupInfoList.get(position);
    }


    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled through the holder kept in the view's tag, so findViewById runs only
        // once per inflated view.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.music_group_list_adapter, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MusicGroupInfo musicGroupInfo = mMusicGroupInfoList.get(position);
        viewHolder.mGroupName.setText(musicGroupInfo.getGroupName());
        return convertView;
    }

    private class ViewHolder{
        TextView mGroupName;
        public ViewHolder(View view){
            mGroupName = (TextView) view.findViewById(R.id.group_list_name);
        }
    }
    /**
     * Stores the reference without copying and without redrawing.
     */
    public void setmMusicGroupInfoList(List<MusicGroupInfo> mMusicGroupInfoList) {
        this.mMusicGroupInfoList = mMusicGroupInfoList;
    }
}
