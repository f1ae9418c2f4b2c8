/*
 * Shows FileNode entries as list rows, hides entries named "system volume information", and
 * reports row clicks to the command handler. getCount removes matching entries from the held list
 * itself, so the list that getView and the click listener index is the filtered one. getView
 * reuses an ExploreFileListViewItem holder stored in each row's tag, paints clicked nodes with a
 * highlight background, and passes the select-mode and image-loading flags before filling the row.
 * setDataSourceChange swaps the list reference that every other method reads.
 */
package com.SelvoTro.Explorer.ShowFileListView.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.SelvoTro.Explorer.ShowFileListView.Adapter.Item.ExploreFileListViewItem;
import com.SelvoTro.basicframe.filelist.FileListShowContentView;
import com.SelvoTro.basicframe.filelist.adapter.FileListShowListAdapter;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.List;

/**
 * List adapter that hides "system volume information" entries and reports item clicks as
 * HANDLER_MESSAGE_FILE_LIST_SELECT_FILE.
 */
public class ExploreFileListShowListAdapter extends FileListShowListAdapter
{

	public ExploreFileListShowListAdapter(Context context, List<FileNode> text, Handler cmdHandler)
	{
		super(context, text, cmdHandler);
	}
	
	/**
	 * Filtering happens inside getCount, so the list is changed whenever the framework asks for
	 * the count, not only when data is set.
	 */
	@Override
	public int getCount()
	{
		/* 移除指定的 filename=system volume information 下檔案列表 */
		for (int i = 0; mFileNodeListObject != null && i < mFileNodeListObject.size(); i++)
		{
			String vsFileNodeName;
			try
			{
				vsFileNodeName = UtilTools.getUTF8CodeInfoFromURL(mFileNodeListObject.get(i).getFileName());
			} catch (Exception e)
			{
				// A name that fails to decode leaves its entry in the list.
				continue;
			}

			// The match ignores case, so "System Volume Information" is removed as well.
			if (vsFileNodeName.equalsIgnoreCase("system volume information"))
			{
				// remove(Object) deletes the first element equal to this node from the held list
				// itself, not from a copy.
				mFileNodeListObject.remove(mFileNodeListObject.get(i));
			}

		}

		// A null list counts as zero rows.
		return (mFileNodeListObject != null) ? mFileNodeListObject.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (null != mFileNodeListObject)
		{
			int nListSize = mFileNodeListObject.size();
			// Out-of-range positions and a null or empty list return convertView unbound.
			if ((0 != nListSize) && (nListSize > position))
			{
				/* NODE */
				FileNode fileNode = mFileNodeListObject.get(position);
				
				/* Get */
				ExploreFileListViewItem fileListViewItem = null;
				if (convertView == null)
				{
					convertView = mInflater.inflate(R.layout.explore_filelist_item_listview, parent, false);
					fileListViewItem = new ExploreFileListViewItem();
					fileListViewItem.setContext(mContext);

					/* Create */
					fileListViewItem.initChildViewContentInfo(convertView);
					/* Tag */
					convertView.setTag( fileListViewItem);
					
				} else
				{
					fileListViewItem = (ExploreFileListViewItem) convertView.getTag();
				}
				
				/* set is load Image */
				fileListViewItem.setIsLoadImage(isLoadImage);
				
				// Both branches set a background because recycled rows would otherwise keep the
				// highlight from the node they last showed.
				if(fileNode.isClicked()){
					convertView.setBackgroundResource(R.color.listview_item_color);
				}else{
					convertView.setBackgroundResource(R.drawable.draw_listwhitebackground);
				}
				
				/* Click Listener */
				initOnClickListener();
				
				/* update is select mode */
				fileListViewItem.setIsSelectModel(isSelectModel);
				
				/* update item value */
				fileListViewItem.showItemViewInfo(fileNode, onclicklistener, position);
			}
		}

		return convertView;
	}

	@Override
	protected void initOnClickListener()
	{
		onclicklistener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				// Guards against a tag that points past the current end, for example after
				// getCount has removed an entry since the row was bound.
				if (((Integer) v.getTag()) < mFileNodeListObject.size())
				{
					/* 產生消息,通知上層有點選事件 */
					Message oMsg = mCmdHandler.obtainMessage();
					oMsg.arg1 = ((Integer) v.getTag());
					oMsg.obj = mFileNodeListObject.get(((Integer) v.getTag()));
					oMsg.what = FileListShowContentView.HANDLER_MESSAGE_FILE_LIST_SELECT_FILE;
					mCmdHandler.sendMessage(oMsg);
					
				}
			}
		};
	}
	
	/**
	 * 实时设置文件列表Adapter数据源
	 * @param mBaiduFileNodeArray
	 */
	public void setDataSourceChange(List<FileNode> mBaiduFileNodeArray){
		// Replaces the list reference only; the caller must tell the view to refresh, and the next
		// getCount filters the new list.
		this.mFileNodeListObject = mBaiduFileNodeArray;
	}

}
