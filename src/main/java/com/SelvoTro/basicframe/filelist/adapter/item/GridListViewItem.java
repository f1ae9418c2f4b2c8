package com.SelvoTro.basicframe.filelist.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * View holder for one grid cell; the base class leaves the content hooks empty for subclasses to
 * fill.
 */
public class GridListViewItem
{
    protected View mParentView = null;
    protected ImageViewLayout mThumbImage = null;
    protected ImageView mExpandImage = null;
    protected TextView mNameText = null;
    protected String mDeviceIp = null;
    protected int mDevicePort = 0;
    protected boolean isLoadImage = true;

    public void initChildViewContentInfo(View convertView)
    {
        // Device address and port are read once per new cell, before the subclass binds its child
        // views; remote thumbnails are loaded from them.
        mDeviceIp = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean()
                .getDeviceIP();
        mDevicePort = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean()
                .getPort();
        iniChildValue(convertView);
    }

    protected void iniChildValue(View convertView)
    {
    }

    public void showItemViewInfo(FileNode fileNode, View.OnClickListener onclick, int position)
    {
    }

    protected void bindClick(View.OnClickListener onclick, int position)
    {
    }

    public void updateItemValue(int itemIndex, FileNode fileNode)
    {
    }

    /**
     * Pressed (true) or normal look of the cell.
     */
    public void updateSelect(int itemIndex, boolean isPress)
    {
    }

    protected void setTextValue(FileNode fileNode)
    {
    }

    protected void setExpandImage(FileNode fileNode)
    {
    }

    public void updateItemImage(FileNode fileNode)
    {
    }

    public void updateSingleItemImage(FileNode fileNode)
    {
    }

    public void setIsLoadImage(boolean isLoad)
    {
        this.isLoadImage = isLoad;
    }
}
