package com.SelvoTro.DLNA;

import android.os.Handler;
import android.widget.RelativeLayout;

import com.SelvoTro.Explorer.ShowFileListView.Adapter.ExploreFileListShowGridAdapter;
import com.SelvoTro.Explorer.ShowFileListView.Adapter.ExploreFileListShowListAdapter;
import com.SelvoTro.basicframe.filelist.FileListShowContentView;
import com.SelvoTro.sortFile.PicGroupHeadShowAdapter;
import com.SelvoTro.sortFile.SortFile;

import valsadex.BasicHandleRelated.datasourceopt.FileListDataSourceOptHandle;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The file list of a DLNA class: the explorer's list and grid adapters, paging through the data
 * source and, for pictures (type 3), the grid grouped by day with sticky headers.
 */
public class DlnaFileListShowContentView extends FileListShowContentView
{
	public DlnaFileListShowContentView(RelativeLayout parentView, FileListDataSourceOptHandle fileListDataSourceOptHandle, int dlnaType)
	{
		super(parentView, fileListDataSourceOptHandle, dlnaType, DlnaRoot.IsDlnaRoot);
		// Only the picture type has the time grid.
		if (mTimeGridview != null)
		{
			picGroupHeadShowAdapter = new PicGroupHeadShowAdapter(parentView.getContext(), new ArrayList<SortFile>(), mTimeGridview,
					mHandler, mCmdHandler, new LinkedHashMap<String, LinkedList<SortFile>>());
			mTimeGridview.setAdapter(picGroupHeadShowAdapter);
		}
	}

	@Override
	protected void initFileListAdapterValue()
	{
		LogWD.writeMsg(this, 4096, "initFileListAdapterValue()");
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
		fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().queryFileListForNextPage();
	}

	@Override
	public void setmCmdHandler(Handler mCmdHandler)
	{
		super.setmCmdHandler(mCmdHandler);
		if (picGroupHeadShowAdapter != null)
		{
			picGroupHeadShowAdapter.setmCmdHandler(mCmdHandler);
		}
	}

	/**
	 * The picture groups are made again from the whole list before it is shown.
	 */
	@Override
	public void updateAllDataInfo()
	{
		if (picGroupHeadShowAdapter != null)
		{
			updatePicGroupList();
		}
		super.updateAllDataInfo();
	}

	/**
	 * One group per day, in the list's order (the pictures come newest first): the group's tag is
	 * the date part of the file time, its head id counts up from 0.
	 */
	private void updatePicGroupList()
	{
		List<SortFile> sortFileList = new ArrayList<SortFile>();
		LinkedHashMap<String, LinkedList<SortFile>> sortFileMap = new LinkedHashMap<String, LinkedList<SortFile>>();
		String lastTag = null;
		long headId = -1;
		for (FileNode fileNode : fileListDataSourceOptHandle.getFileNodeArrayManage().getFileNodeArray())
		{
			String timeTag = fileNode.getFileCreateTime().split(" ")[0];
			if (!timeTag.equals(lastTag))
			{
				lastTag = timeTag;
				headId++;
			}
			if (!sortFileMap.containsKey(timeTag))
			{
				sortFileMap.put(timeTag, new LinkedList<SortFile>());
			}
			SortFile sortFile = new SortFile(fileNode, timeTag, headId);
			sortFileList.add(sortFile);
			sortFileMap.get(timeTag).add(sortFile);
		}
		picGroupHeadShowAdapter.setSortFileList(sortFileList);
		picGroupHeadShowAdapter.setStringLinkedListLinkedHashMap(sortFileMap);
	}
}
