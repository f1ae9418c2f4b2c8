/*
 * Shows only real folders from the parent adapter's node list, skipping virtual cloud folders.
 * getCount rebuilds a filtered list on every call and getView reads rows from that same list, so
 * the rows always follow whatever getCount last computed. Row views are reused through a
 * FolderFileListViewItem holder kept as each view's tag.
 */
package com.SelvoTro.SelectPath.Adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.SelvoTro.Explorer.ShowFileListView.Adapter.ExploreFileListShowListAdapter;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.ArrayList;
import java.util.List;

public class FolderFileListAdapter extends ExploreFileListShowListAdapter{

	/**
	 * Filtered snapshot rebuilt by getCount; it stays null until getCount first runs, and getView
	 * returns convertView unchanged while it is null.
	 */
	private  List<FileNode> folder;

	public FolderFileListAdapter(Context context,
								   List<FileNode> datait, Handler handle) {
		super(context, datait, handle);
		isSelectModel = false;//是否显示复选框
	}

	@Override
	public int getCount() {
 
		// Rebuilt on each call so the count and the positions getView reads match
		// mFileNodeListObject as it is now. Example: a file, a real folder and a virtual cloud
		// folder give a count of 1.
		folder = new ArrayList<FileNode>();
		for (FileNode fileNode : mFileNodeListObject) {
			if (fileNode.isFileFolder()&&!fileNode.isFileVirtualCloud()) {
				folder.add(fileNode);
			}
		}
		return folder!=null?folder.size():0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (folder!=null) {
			int size= folder.size();
			
			// A position past the filtered list (e.g. position 2 when size is 2) returns the
			// recycled view as it is instead of throwing.
			if (size == 0||size<= position) {	
				return convertView;
			}
			FileNode mFileNode = folder.get(position);
			FolderFileListViewItem item = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.explore_filelist_item_listview,
						parent, false);
				item = new FolderFileListViewItem();
				item.initChildViewContentInfo(convertView);
				convertView.setTag(item);
			} else {
				item = (FolderFileListViewItem) convertView.getTag();
			}
			
			if (mFileNode.isClicked()) {
				convertView.setBackgroundResource(R.color.listview_item_color);
				
			}else {
				convertView.setBackgroundResource(R.drawable.draw_listwhitebackground);
			}
			
			initOnClickListener();
 
			item.setIsSelectModel(false);
			
			if (mFileNode.isFileFolder()&&!mFileNode.isFileVirtualCloud()) {
				convertView.setVisibility(View.VISIBLE);
				item.showItemViewInfo(mFileNode, onclicklistener, position);
				
			} else {
				convertView.setVisibility(View.GONE);
			}
		} 
		return convertView;
	}

}
