/*
 * Lists FileNode entries as rows of text, each showing a file name centred in its row. Recycled
 * rows keep a holder so that rebinding only sets the name and its gravity.
 */
package com.SelvoTro.newphonebackup.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.List;

    /**
     * Backed directly by the list the caller passes in, with no copy made here.
     */
    public class PicCameraAdapter extends BaseAdapter {

    private Context mContext;
    private List<FileNode> picCameras;

    public PicCameraAdapter(Context context, List<FileNode> picCameras_) {
        mContext = context;
        picCameras = picCameras_;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows, so the list view never asks getView
        // for a position in a null list.
        if (picCameras != null && picCameras.size() != 0) {
            return picCameras.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return picCameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Reuses a shared group list row layout, and only its name text view is used here.
            convertView = View.inflate(mContext, R.layout.music_group_list_adapter, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FileNode fileNode = picCameras.get(position);
        viewHolder.picCrameraName.setText(fileNode.getFileName());
        //小的TextView居中
        viewHolder.picCrameraName.setGravity(Gravity.CENTER);
        return convertView;
    }

    /**
     * Caches the name view so that rebinding a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView picCrameraName;

        public ViewHolder(View view) {
            picCrameraName = (TextView) view.findViewById(R.id.group_list_name);
        }
    }
}
