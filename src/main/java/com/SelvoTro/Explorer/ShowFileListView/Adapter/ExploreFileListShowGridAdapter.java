/*
 * Binds a list of FileNode entries to grid cells and turns cell clicks into select-file messages
 * for the command handler. getView inflates the explore grid item layout once per recycled view,
 * keeps an ExploreGridListViewItem holder in the view's tag, and reuses it on later binds.
 * updateItemView and updateSelect refresh a cell that is already on screen by reading that same
 * tag, so they only work on views produced by getView. The node list, command handler, inflater
 * and image-loading flag come from the base adapter and are shared by all of these methods.
 */
package com.SelvoTro.Explorer.ShowFileListView.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.SelvoTro.Explorer.ShowFileListView.Adapter.Item.ExploreGridListViewItem;
import com.SelvoTro.basicframe.filelist.FileListShowContentView;
import com.SelvoTro.basicframe.filelist.adapter.FileListShowGridAdapter;
import com.SelvoTro.basicframe.filelist.adapter.FileListShowListAdapter;
import com.SelvoTro.basicframe.filelist.adapter.item.GridListViewItem;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.List;

/**
 * Grid adapter for explorer file nodes; it keeps the base adapter's list and handler and only
 * changes how cells are built and how clicks are reported.
 */
@SuppressLint("ViewConstructor")
public class ExploreFileListShowGridAdapter extends FileListShowGridAdapter
{
	
	
	public ExploreFileListShowGridAdapter(Context context, List<FileNode> imageAndText, Handler cmdHandler)
	{
		super(context, imageAndText, cmdHandler);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A null or empty list, or a position at or past the end, skips binding and returns
		// convertView as passed in, which may be null.
		if (null != mFileNodeListObject)
		{
			int nListSize = mFileNodeListObject.size();
			if ((0 != nListSize) && (nListSize > position))
			{
				/* NODE */
				FileNode fileNode = mFileNodeListObject.get(position);

				/* Get */
				ExploreGridListViewItem fileGridViewItem = null;
				// A new cell gets a fresh holder that finds its child views once and is stored as
				// the tag, so recycled cells skip inflation and lookups.
				if (convertView == null)
				{
					convertView = mInflater.inflate(R.layout.explore_filelist_item_gridview, parent, false);
					fileGridViewItem = new ExploreGridListViewItem();
					fileGridViewItem.setContext(mContext);

					/* Create */
					fileGridViewItem.initChildViewContentInfo(convertView);
					/* Tag */
					convertView.setTag(fileGridViewItem);
					
				} else
				{
					// Relies on every recycled view having been tagged in the branch above; a view
					// from another layout would fail this cast.
					fileGridViewItem = (ExploreGridListViewItem) convertView.getTag();
				}
				
				// The adapter-wide flag is copied on every bind because a recycled holder may
				// still carry the value from an earlier bind.
				fileGridViewItem.setIsLoadImage(isLoadImage);
				
				/* Click Listener */
				initOnClickListener();
				
				/* update item value */
				fileGridViewItem.showItemViewInfo(fileNode, onclicklistener, position);
			}
		}

		return convertView;
	}
	
	/**
	 * The listener is rebuilt on each getView call; it reads the clicked position from the view's
	 * tag, which must be an Integer.
	 */
	@Override
	protected void initOnClickListener()
	{
		onclicklistener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				/* 產生消息,通知上層有點選事件 */
				Message oMsg = mCmdHandler.obtainMessage();
				// arg1 carries the index and obj the node at that index, e.g. tag 3 gives arg1 = 3
				// and obj = list.get(3).
				oMsg.arg1 = ((Integer) v.getTag());
				oMsg.obj = mFileNodeListObject.get(((Integer) v.getTag()));
				oMsg.what = FileListShowContentView.HANDLER_MESSAGE_FILE_LIST_SELECT_FILE;
				mCmdHandler.sendMessage(oMsg);
			}
		};
	}
	
	/**
	 * Refreshes one visible cell without rebinding the grid; nothing happens when the list is null
	 * or empty, nPos is out of range, showView is null, or its tag is null.
	 */
	@Override
	public void updateItemView(int nPos, View showView, int updateType)
	{
		int nListSize = 0;
		if (null != mFileNodeListObject)
		{
			nListSize = mFileNodeListObject.size();

			if ((0 != nListSize) && (nListSize > nPos) && (null != showView))
			{
				/* Node */
				FileNode fileNode = mFileNodeListObject.get(nPos);
				
				/* Get */
				ExploreGridListViewItem exploreGridListViewItem = (ExploreGridListViewItem) showView.getTag();
				if (null != exploreGridListViewItem)
				{
					// UPDATE_ITEM_VIEW_TYPE_ALL refreshes the text fields, UPDATE_ITEM_VIEW_TYPE_IMAGE
					// forces image loading and reloads the thumbnail, and any other value does nothing.
					if (updateType == FileListShowListAdapter.UPDATE_ITEM_VIEW_TYPE_ALL)
					{
						/* Update */
						exploreGridListViewItem.updateItemValue(nPos, fileNode);
					}
					else if(updateType == FileListShowListAdapter.UPDATE_ITEM_VIEW_TYPE_IMAGE)
					{	
						exploreGridListViewItem.setIsLoadImage(true);						
						/* Update image */
						exploreGridListViewItem.updateItemImage(fileNode);
					}
				}
			}
		}
	}
	
	/**
	 * Marks a visible cell as pressed or not; the tag is cast to GridListViewItem and used without
	 * a null check, so showView must be a cell tagged by getView.
	 */
	public void updateSelect(int nPos,View showView,boolean ispress)
	{
		int nListSize = 0;
		if (null != mFileNodeListObject)
		{
			nListSize = mFileNodeListObject.size();

			if ((0 != nListSize) && (nListSize > nPos) && (null != showView))
			{
				/* Get */
				GridListViewItem gridListViewItem = (GridListViewItem) showView.getTag();
				
				gridListViewItem.updateSelect(nPos, ispress);
			}
		}
	}

}
