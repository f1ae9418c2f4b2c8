/*
 * Fills a folder-picker row with the node's name and size, hides the checkbox, and draws the size
 * and time text in black.
 */
package com.SelvoTro.SelectPath.Adapter;

import android.graphics.Color;
import android.view.View;

import com.SelvoTro.Explorer.ShowFileListView.Adapter.Item.ExploreFileListViewItem;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

public class FolderFileListViewItem extends ExploreFileListViewItem{

	@Override
	public void updateItemValue(int position, FileNode mfileNode){
		setTextValue(mfileNode);
		setFileSize(mfileNode);

		mIsCheckBox.setVisibility(View.GONE);
		mSizeText.setTextColor(Color.BLACK);
		mTimeText.setTextColor(Color.BLACK);
	}


}
