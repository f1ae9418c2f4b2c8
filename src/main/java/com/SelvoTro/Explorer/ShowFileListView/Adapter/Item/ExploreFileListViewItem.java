/*
 * Binds one explorer list row from a FileNode. showItemViewInfo runs four steps in order: first it
 * decides whether the select button shows, then it attaches the shared click listener, then it
 * loads the thumbnail, then it fills name, size, time and the selected image. The thumbnail step
 * picks the folder icon, the type icon, a local image through ImageLoader or Glide, or a remote
 * thumbnail from a saved file or the device. Every bind also overwrites the static isRootList.
 */
package com.SelvoTro.Explorer.ShowFileListView.Adapter.Item;

import android.content.Context;
import android.graphics.PorterDuff.Mode;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.SelvoTro.Explorer.Navigate.ExplorerNavigateBarView;
import com.SelvoTro.basicframe.filelist.adapter.item.FileListViewItem;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.AdapterType;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.io.File;

/**
 * Row of the explorer list: thumbnail, name, size and time, and the select button of the select
 * mode. The list twin of ExploreGridListViewItem.
 */
public class ExploreFileListViewItem extends FileListViewItem
{
    /**
     * Public and static, and written on every bind, so all rows share one value.
     */
    public static boolean isRootList = false;
    /**
     * Glide is started with this context, so setContext must be called before updateItemImage
     * reaches a Glide branch.
     */
    private Context context;

    @Override
    protected void iniChildValue(View convertView)
    {
        mThumbImage = (ImageView) convertView.findViewById(R.id.explore_filelist_list_thumb);
        mNameText = (TextView) convertView.findViewById(R.id.explore_filelist_list_name);
        mSizeText = (TextView) convertView.findViewById(R.id.explore_filelist_list_size);
        mTimeText = (TextView) convertView.findViewById(R.id.explore_filelist_list_time);
        mIsCheckBox = (ImageView) convertView.findViewById(R.id.explore_filelist_list_select);
    }

    @Override
    public void showItemViewInfo(FileNode fileNode, View.OnClickListener onclick, int position)
    {
        // This runs first because the select button's visibility depends on the origin type and
        // the bar's static mode, not on the row's own data.
        initExploreExpandImageShow(fileNode);
        bindClick(onclick, position);
        updateItemImage(fileNode);
        updateItemValue(position, fileNode);
    }

    @Override
    protected void bindClick(View.OnClickListener onclick, int position)
    {
        // The position is stored on the button so the shared click listener can tell which row
        // was clicked.
        mIsCheckBox.setTag(Integer.valueOf(position));
        mIsCheckBox.setOnClickListener(onclick);
    }

    @Override
    public void updateItemValue(int itemIndex, FileNode mfileNode)
    {
        setTextValue(mfileNode);
        setFileSize(mfileNode);
        setExpandImage(mfileNode);
    }

    @Override
    public void setTextValue(FileNode fileNode)
    {
        // Names are kept URL-encoded in the node; they are decoded only for display.
        mNameText.setText(UtilTools.getUTF8CodeInfoFromURL(fileNode.getFileName()));
    }

    /**
     * Files show their size; every row shows its time.
     */
    @Override
    public void setFileSize(FileNode fileNode)
    {
        if (fileNode.isFileFolder())
        {
            mSizeText.setText("");
        }
        else
        {
            mSizeText.setText(UtilTools.FormetFileSize(fileNode.getFileSize()));
        }
        mTimeText.setText(fileNode.getFileCreateTime());
    }

    @Override
    protected void setExpandImage(FileNode fileNode)
    {
        // Rows are reused, so the unselected branch must clear the tint as well as swap the image.
        // Otherwise a row that was selected earlier would keep its colour.
        if (fileNode.isFileIsSelected())
        {
            mIsCheckBox.setImageResource(R.drawable.ic_explorerview_selectbtn_selected);
            mIsCheckBox.setColorFilter(0xff4CCA9D, Mode.MULTIPLY);
        }
        else
        {
            mIsCheckBox.setImageResource(R.drawable.ic_explorerview_selectbtn_normal);
            mIsCheckBox.clearColorFilter();
        }
    }

    /**
     * Root entries (origin types 3 and 7) cannot be selected; other rows show the select button in
     * the select mode only.
     */
    protected void initExploreExpandImageShow(FileNode fileNode)
    {
        if (fileNode.getfileOriginType() == 7 || fileNode.getfileOriginType() == 3)
        {
            mIsCheckBox.setVisibility(View.GONE);
            isRootList = true;
        }
        else
        {
            // Outside the root lists, the button shows only while ExplorerNavigateBarView's static
            // select mode is on.
            mIsCheckBox.setVisibility(ExplorerNavigateBarView.getSelected() ? View.VISIBLE : View.GONE);
            isRootList = false;
        }
    }

    /**
     * Static, so the value is that of the last row bound.
     */
    public static boolean getIsRootList()
    {
        return isRootList;
    }

    @Override
    public void updateItemImage(FileNode fileNode)
    {
        // Folders always get the folder icon and never load a thumbnail.
        if (fileNode.isFileFolder())
        {
            mThumbImage.setImageResource(R.drawable.ic_explorerview_folderthumb);
            return;
        }
        // The icon for the type mark serves as the plain image, and also as Glide's placeholder
        // and error image.
        int id = AdapterType.getPicID(fileNode.getFileTypeMarked());
        // When the type needs no thumbnail, or the inherited isLoadImage flag is off, only the
        // icon is shown.
        if (!AdapterType.isNeedLoadThumb(fileNode.getFileTypeMarked()) || !isLoadImage)
        {
            mThumbImage.setImageResource(id);
            return;
        }
        if (fileNode.isFileIsLocal())
        {
            // The device path is stored URL-encoded and is decoded here into a path on the file
            // system.
            String filePath = UtilTools.getUTF8CodeInfoFromURL(fileNode.getFileDevPath());
            if (fileNode.getFileTypeMarked() == 4 || fileNode.getFileTypeMarked() == 5)
            {
                ImageLoader.getInstance().displayImage("file://" + filePath, mThumbImage, WDApplication.getInstance().getOptions());
            }
            else
            {
                Glide.with(context).load(filePath).placeholder(id).error(id).into(mThumbImage);
            }
        }
        else
        {
            // A thumb saved earlier is used before the device is asked.
            String filePath = fileNode.acceptFileThumbLocalSavePath();
            // The device URL, built from mDeviceIp and mDevicePort, is used only when no saved
            // thumbnail exists.
            if (!new File(filePath).exists())
            {
                filePath = fileNode.acceptFileThumbDeviceSavePathWithIP(mDeviceIp, mDevicePort);
            }
            Glide.with(context).load(filePath).placeholder(id).error(id).into(mThumbImage);
        }
    }

    public void setContext(Context context)
    {
        this.context = context;
    }
}
