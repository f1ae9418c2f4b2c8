/*
 * Adapts a list of FileNode objects to rows of a list view, pairing each row with a
 * FileListViewItem holder kept in the view's tag. getView inflates a row, or reuses a recycled
 * one, and then sets its background from the node's clicked state. It also pushes the select mode
 * and hands the node to the holder. updateItemView refreshes one part of a row that is already
 * shown without rebuilding the list. The same list reference goes to ArrayAdapter, so both read
 * the caller's list.
 */
package com.SelvoTro.basicframe.filelist.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.SelvoTro.basicframe.filelist.adapter.item.FileListViewItem;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.List;

public class FileListShowListAdapter extends ArrayAdapter<FileNode>
{
    protected Context mContext = null;
    protected List<FileNode> mFileNodeListObject = null;
    protected LayoutInflater mInflater = null;
    protected boolean isSelectModel = false;
    protected boolean isLoadImage = true;
    protected Handler mCmdHandler = null;
    protected View.OnClickListener    onclicklistener =null;          

    public static final int      UPDATE_ITEM_VIEW_TYPE_ALL         = 0x0001;
    public static final int      UPDATE_ITEM_VIEW_TYPE_IMAGE       = 0x0002;
    public static final int      UPDATE_ITEM_VIEW_TYPE_SELECT      = 0x0003;
    public static final int      UPDATE_ITEM_VIEW_TYPE_FAVORITE    = 0x0004;

    public FileListShowListAdapter(Context context, List<FileNode> objects, Handler handler)
    {
        super(context, android.R.id.text1, objects);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mFileNodeListObject = objects;
        mCmdHandler = handler;
    }
    
    @Override
    public int getCount()
    {
        // A null list reports zero rows; otherwise the count comes from ArrayAdapter over the same
        // list.
        return mFileNodeListObject == null ? 0 : super.getCount();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // For an empty list or an out-of-range position, the recycled view is returned unchanged,
        // which is null when none was given.
        if (mFileNodeListObject == null || mFileNodeListObject.size() == 0 || mFileNodeListObject.size() <= position)
        {
            return convertView;
        }
        FileNode fileNode = mFileNodeListObject.get(position);
        FileListViewItem itemObject = null;
        // This is the holder pattern: a new row is inflated and its holder built once, and a
        // recycled row reuses the holder from its tag.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.filelist_item_listview, parent, false);
            itemObject = new FileListViewItem();
            itemObject.initChildViewContentInfo(convertView);
            convertView.setTag(itemObject);
        }
        else
        {
            itemObject = (FileListViewItem) convertView.getTag();
        }
        // The background is set on every bind because a recycled row may still carry the previous
        // node's highlight.
        if (fileNode.isClicked())
        {
            convertView.setBackgroundResource(R.color.listview_item_color);
        }
        else
        {
            convertView.setBackgroundResource(R.drawable.draw_listwhitebackground);
        }

        // A hook run before each bind, so a subclass can assign onclicklistener before it is
        // passed to the holder.
        initOnClickListener();

        // Select mode is set before showItemViewInfo so the holder can draw the row in that mode.
        itemObject.setIsSelectModel(isSelectModel);
        itemObject.showItemViewInfo(fileNode, onclicklistener, position);

        return convertView;
    }

    protected void initOnClickListener()
    {
    }
    
    /**
     * 局部更新
     * @param nPos
     * @param showView
     * @param updateType
     */
    public void updateItemView(int nPos, View showView, int updateType)
    {
        // showView must be a row built by getView, because its tag is cast to FileListViewItem
        // below.
        if (mFileNodeListObject == null || mFileNodeListObject.size() == 0 || mFileNodeListObject.size() <= nPos
                || showView == null)
        {
            return;
        }
        
        FileNode fileNode = mFileNodeListObject.get(nPos);
        switch (updateType)
        {
        case UPDATE_ITEM_VIEW_TYPE_ALL:
        {
            ((FileListViewItem) showView.getTag()).updateItemValue(nPos, fileNode);
        }
            break;
        // The holder's load flag is forced on before its thumbnail is refreshed.
        case UPDATE_ITEM_VIEW_TYPE_IMAGE:
        {
            ((FileListViewItem) showView.getTag()).setIsLoadImage(true);
            ((FileListViewItem) showView.getTag()).updateItemImage(fileNode);
        }
            break;
        // A select update does nothing here.
        case UPDATE_ITEM_VIEW_TYPE_SELECT:
            break;
        case UPDATE_ITEM_VIEW_TYPE_FAVORITE:
        {
            ((FileListViewItem) showView.getTag()).updateItemFavorite(fileNode);
            break;
        }
        default:
            break;
        }
    }
    
    /**
     * 设置当前Adapter是否需要从新加载图片
     * @param isLoad
     */
    public void setIsLoadImage(boolean isLoad)
    {
        isLoadImage = isLoad;
    }
}
