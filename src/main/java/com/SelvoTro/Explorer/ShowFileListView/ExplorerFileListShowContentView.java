/*
 * Supplies the explorer's versions of the base list view's hooks. It creates the list and grid
 * adapters over one shared node array, and it forwards next-page requests to the data source.
 * Because both adapters hold the same array, selectAllFile changes nodes that both views show,
 * once they are refreshed.
 */
package com.SelvoTro.Explorer.ShowFileListView;

import android.widget.RelativeLayout;

import com.SelvoTro.Explorer.ShowFileListView.Adapter.ExploreFileListShowGridAdapter;
import com.SelvoTro.Explorer.ShowFileListView.Adapter.ExploreFileListShowListAdapter;
import com.SelvoTro.basicframe.filelist.FileListShowContentView;

import valsadex.BasicHandleRelated.common.utils.App;
import valsadex.BasicHandleRelated.datasourceopt.FileListDataSourceOptHandle;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * The file list of the explorer: the explorer's list and grid adapters, paging through the data
 * source, and select-all.
 */
public class ExplorerFileListShowContentView extends FileListShowContentView
{
	public ExplorerFileListShowContentView(RelativeLayout parentView, FileListDataSourceOptHandle fileListDataSourceOptHandle)
	{
		super(parentView, fileListDataSourceOptHandle);
	}

	@Override
	protected void initFileListAdapterValue()
	{
		LogWD.writeMsg(this, 4096, "initFileListAdapterValue()");
		// The same array object goes to both adapters, so nodes added by paging or changed by
		// select-all reach list and grid alike.
		tempDataList = fileListDataSourceOptHandle.getFileNodeArrayManage().getFileNodeArray();

		mFileListAdapter = new ExploreFileListShowListAdapter(mParentView.getContext(), tempDataList, mHandler);
		mFileListListShowView.setAdapter(mFileListAdapter);
		mFileGridAdapter = new ExploreFileListShowGridAdapter(mParentView.getContext(), tempDataList, mHandler);
		mFileListGridShowView.setAdapter(mFileGridAdapter);
	}

	/**
	 * 加载下一页列表
	 */
	@Override
	protected void queryFileListAsPage()
	{
		LogWD.writeMsg(this, 4096, "queryFileListAsPage()");
		// Only starts the next-page query; the rows arrive later through the data source.
		fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().queryFileListForNextPage();
	}

	/**
	 * Selects or clears every file of the list; the tab bar hears of it as after a picture click.
	 */
	public void selectAllFile(boolean isSelectAll)
	{
		for (FileNode fileNode : fileListDataSourceOptHandle.getFileNodeArrayManage().getFileNodeArray())
		{
			// Both the selected flag and the clicked flag are set, so the two stay in step for
			// every node.
			fileNode.setFileIsSelected(isSelectAll);
			fileNode.setClicked(isSelectAll);
		}
		// The refresh comes before the message, so the rows already show the new state when the
		// handler acts on it.
		notifyDataReflush();
		App.sendCommandHandlerEmptyMessage(mHandler, PIC_ITEM_CLICK);
	}
}
