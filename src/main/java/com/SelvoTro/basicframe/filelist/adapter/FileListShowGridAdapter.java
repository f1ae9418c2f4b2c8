/*
 * Binds FileNode items into grid cells inflated from explore_filelist_item_gridview and can
 * refresh one visible cell without rebinding the grid. The count and getView read the list handed
 * to the constructor. A subclass supplies the click listener through initOnClickListener, which
 * runs before each bind, and the image-loading flag is passed to every cell as it is bound.
 */
package com.SelvoTro.basicframe.filelist.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.SelvoTro.basicframe.filelist.adapter.item.GridListViewItem;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.List;

/**
 * Grid adapter over FileNode items that reuses cell views through a GridListViewItem holder kept
 * in the view tag.
 */
public class FileListShowGridAdapter extends ArrayAdapter<FileNode>
{
    protected Context mContext = null;
    protected List<FileNode> mFileNodeListObject = null;
    protected LayoutInflater mInflater = null;
    protected boolean isLoadImage = true;
    protected Handler mCmdHandler = null;
    protected View.OnClickListener onclicklistener = null;

    public FileListShowGridAdapter(Context context, List<FileNode> objects, Handler handler)
    {
        // The resource id argument is never used for inflation because getView is overridden.
        super(context, android.R.id.text1, objects);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mFileNodeListObject = objects;
        mCmdHandler = handler;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty instead of failing.
        return mFileNodeListObject == null ? 0 : mFileNodeListObject.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A position past the end returns the recycled view unchanged, and that view may be null.
        if (mFileNodeListObject == null || mFileNodeListObject.size() <= position)
        {
            return convertView;
        }
        FileNode fileNode = mFileNodeListObject.get(position);
        GridListViewItem itemObject = null;
        // A new cell gets a holder built and stored in its tag, while a recycled cell reuses its
        // holder, so the child views are looked up once per cell.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.explore_filelist_item_gridview, parent, false);
            itemObject = new GridListViewItem();
            itemObject.initChildViewContentInfo(convertView);
            convertView.setTag(itemObject);
        }
        else
        {
            itemObject = (GridListViewItem) convertView.getTag();
        }

        // Called on every bind, so the listener handed to the cell is whatever the hook set last.
        initOnClickListener();

        itemObject.setIsLoadImage(isLoadImage);
        itemObject.showItemViewInfo(fileNode, onclicklistener, position);

        return convertView;
    }

    /**
     * Subclasses override this to assign onclicklistener; the empty base method leaves cells with
     * a null listener.
     */
    protected void initOnClickListener()
    {
    }

    /**
     * 局部更新: FileListShowListAdapter.UPDATE_ITEM_VIEW_TYPE_ALL texts and image,
     * UPDATE_ITEM_VIEW_TYPE_IMAGE image only
     */
    public void updateItemView(int nPos, View showView, int updateType)
    {
        // Out-of-range positions and a null view are skipped. showView must be a cell made by
        // getView, because its tag is cast to GridListViewItem.
        if (mFileNodeListObject == null || mFileNodeListObject.size() <= nPos || showView == null)
        {
            return;
        }
        FileNode fileNode = mFileNodeListObject.get(nPos);
        GridListViewItem itemObject = (GridListViewItem) showView.getTag();
        if (updateType == FileListShowListAdapter.UPDATE_ITEM_VIEW_TYPE_ALL)
        {
            itemObject.updateItemValue(nPos, fileNode);
        }
        else if (updateType == FileListShowListAdapter.UPDATE_ITEM_VIEW_TYPE_IMAGE)
        {
            // An image-only update turns image loading on for this cell, whatever the adapter flag
            // says.
            itemObject.setIsLoadImage(true);
            itemObject.updateItemImage(fileNode);
        }
    }

    /**
     * 设置当前Adapter是否需要从新加载图片
     */
    public void setIsLoadImage(boolean isLoad)
    {
        // The new value is read at each cell's next getView; cells already bound keep their flag
        // until they are rebound or given an image update.
        isLoadImage = isLoad;
    }
}
