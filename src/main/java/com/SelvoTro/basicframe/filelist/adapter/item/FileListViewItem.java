/*
 * Holds the child views and state of one file row. Most bind methods are empty hooks for
 * subclasses to fill in. initChildViewContentInfo caches the registered device's IP and port and
 * then calls the iniChildValue hook, where subclasses find the row's child views. updateItemImage
 * is concrete: it shows a placeholder icon for the file type and, for types that need thumbnails,
 * loads one through Universal Image Loader.
 */
package com.SelvoTro.basicframe.filelist.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.AdapterType;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

public class FileListViewItem
{

    public ImageView mIsCheckBox      = null;
    protected ImageView mThumbImage       = null;
    protected TextView mNameText        = null;
    protected TextView mTimeText        = null;
    protected TextView mSizeText        = null;
    protected String mDeviceIp          = null;
    protected int mDevicePort        = 0;
    protected boolean isEditModel       = false;
    protected boolean isSelectModel     = false;
    protected boolean isLoadImage;

    protected void setExpandImage(FileNode fileNode)
    {
    }

    public void initChildViewContentInfo(View convertView)
    {

        // The do-while(false) runs its body exactly once.
        do
        {
            // IP and port are read only when a holder is created, that is when a new row is
            // inflated, not when a row is recycled.
            mDeviceIp = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean()
                    .getDeviceIP();
            mDevicePort = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean()
                    .getPort();
            iniChildValue(convertView);

        }
        while (false);
    }
    
    protected void iniChildValue(View convertView)
    {

    	
    }
    
    public void showItemViewInfo(FileNode fileNode, View.OnClickListener onclick, int po)
    {
    	

    }
    
    protected void bindClick(View.OnClickListener onclick, int position)
    {


    }
    
    public void updateItemValue(int itemIndex, FileNode mfileNode)
    {

    }
    
    public void setTextValue(FileNode fileNode)
    {

    
    }

    public void setFileSize(FileNode fileNode)
    {
    
    }

    public void updateItemImage(FileNode fileNode)
    {
        // The placeholder is set first so a recycled row never shows the previous node's thumbnail
        // while the new one loads. mThumbImage must have been assigned by a subclass in
        // iniChildValue.
        int id = AdapterType.getPicID(fileNode.getFileTypeMarked());
        mThumbImage.setImageResource(id);
        if (AdapterType.isNeedLoadThumb(fileNode.getFileTypeMarked()))
        {
            String fileUrlString = UtilTools.getUTF8CodeInfoFromURL(fileNode.getFileDevPath());          
            if (fileUrlString.startsWith("/"))
            {
                fileUrlString = "file://" + fileUrlString;
            }
           ImageLoader.getInstance().displayImage(fileUrlString, mThumbImage, WDApplication.getInstance().getOptions());
        }
    }
    
    public void updateItemFavorite(FileNode fileNode)
    {

    
    }
    
    public void updateSingleItemImage(FileNode fileNode)
    {

    
    }
    
    public void setEditModel(boolean bEdit)
    {
        this.isEditModel = bEdit;

    }

    public void setIsSelectModel(boolean isSelectModel)
    {
        this.isSelectModel = isSelectModel;
    }

    public void setIsLoadImage(boolean isLoad)
    {
        this.isLoadImage = isLoad;
    }

}
