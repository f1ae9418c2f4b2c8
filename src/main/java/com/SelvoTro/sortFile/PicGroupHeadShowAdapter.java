/*
 * Feeds a sticky-header grid of pictures, with one cell per SortFile and one header per time tag.
 * Cells reuse inflated views through an item held in the view's tag and report taps to mHandler
 * with the tapped position. While selection mode is on, headers look up their group in the
 * tag-to-list map to show and toggle a select-all icon. Selection lives in each FileNode, so after
 * a group toggle the adapter notifies mHandler and redraws, and every header recomputes its icon.
 */
package com.SelvoTro.sortFile;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.SelvoTro.Explorer.Navigate.ExplorerNavigateBarView;
import com.SelvoTro.Explorer.ShowFileListView.Adapter.Item.ExploreGridListViewItem;
import com.SelvoTro.basicframe.filelist.FileListShowContentView;
import com.SelvoTro.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 组头 Adapter
 */
public class PicGroupHeadShowAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    /**
     * Groups keyed by time tag. Each header reads its group here, so while selection mode is on
     * the map must hold a list for every tag in sortFileList.
     */
    private LinkedHashMap<String, LinkedList<SortFile>> stringLinkedListLinkedHashMap;

    private List<SortFile> sortFileList;
    private final Context mContext;
    private LayoutInflater mInflater;
    protected View.OnClickListener onclicklistener;
    private Handler mHandler;
    private Handler mCmdHandler;

    private GridView mGridView;



    public PicGroupHeadShowAdapter(Context context, List<SortFile> sortFileList, GridView mGridView, Handler mHandler, Handler mCmdHandler, LinkedHashMap<String, LinkedList<SortFile>> stringLinkedListLinkedHashMap) {
        this.sortFileList = sortFileList;
        this.mContext = context;
        this.mHandler = mHandler;
        this.mCmdHandler = mCmdHandler;
        mInflater = LayoutInflater.from(context);
        this.mGridView = mGridView;
        this.stringLinkedListLinkedHashMap = stringLinkedListLinkedHashMap;
    }

    @Override
    public int getCount() {
        return sortFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return sortFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileNode fileNode = sortFileList.get(position).getFileNode();

        ExploreGridListViewItem fileGridViewItem;
        // Inflates and sets up a new item only when no recycled view is given; otherwise the item
        // stored in the view's tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.explore_filelist_item_gridview, parent, false);
            fileGridViewItem = new ExploreGridListViewItem();
            fileGridViewItem.setContext(mContext);
            fileGridViewItem.initChildViewContentInfo(convertView);
            convertView.setTag(fileGridViewItem);
        } else {
            fileGridViewItem = (ExploreGridListViewItem) convertView.getTag();
        }
        fileGridViewItem.setIsLoadImage(isLoadImage);
        // A fresh listener is built on every bind and passed to the item with the node and
        // position.
        initOnClickListener();
        fileGridViewItem.showItemViewInfo(fileNode, onclicklistener, position);

        return convertView;
    }

    protected void initOnClickListener() {
        onclicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the clicked view's tag as the position, so the item must tag its views with
                // the Integer position; that index also picks the node sent as obj.
                Message msg = mHandler.obtainMessage();
                msg.arg1 = (int) v.getTag();
                msg.obj = sortFileList.get((int) v.getTag()).getFileNode();
                msg.what = FileListShowContentView.HANDLER_MESSAGE_FILE_LIST_SELECT_FILE;
                mHandler.sendMessage(msg);
            }
        };
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header_item, parent, false);
            mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_header);
            mHeaderHolder.mImageView = (ImageView) convertView.findViewById(R.id.group_all_select);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        String timtTag = sortFileList.get(position).getTimtTag();
        mHeaderHolder.mTextView.setText(timtTag);
        final LinkedList<SortFile> sortFiles = stringLinkedListLinkedHashMap.get(timtTag);
        // Starts true and turns false at the first unselected node, so an empty group counts as
        // fully selected. Outside selection mode it stays true, but the icon is hidden.
        boolean groupIsSelect = true;
        if (ExplorerNavigateBarView.getSelected()) {
            for (SortFile sortFile : sortFiles) {
                FileNode fileNode = sortFile.getFileNode();
                if (!fileNode.isFileIsSelected()) {
                    groupIsSelect = false;
                    break;
                }
            }
            if (groupIsSelect) {
                //全选
                mHeaderHolder.mImageView.setImageResource(R.drawable.ic_explorerview_selectbtn_selected);
                mHeaderHolder.mImageView.setColorFilter(0xff4cca9d, PorterDuff.Mode.MULTIPLY);
            } else {
                //未全选
                mHeaderHolder.mImageView.setImageResource(R.drawable.ic_explorerview_selectbtn_normal);
                mHeaderHolder.mImageView.clearColorFilter();
            }

            mHeaderHolder.mImageView.setVisibility(View.VISIBLE);
        } else {
            mHeaderHolder.mImageView.setVisibility(View.GONE);
        }

        // Captures this bind's state for the click. For example, a group of three with two
        // selected yields false, so a tap selects all three.
        final boolean tempIsSelect = groupIsSelect;

        mHeaderHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupSelectAll(sortFiles, tempIsSelect);
            }
        });
        return convertView;
    }

    /**
     * Positions returning the same head id fall under one header, and getHeaderView takes the
     * header text from the time tag at the position it is given.
     */
    @Override
    public long getHeaderId(int position) {
        return sortFileList.get(position).getHeadId();
    }

    /**
     * Inverts the group as it was drawn. If it was fully selected, every node is cleared;
     * otherwise every node is selected. Both the selected and clicked flags change, and nothing
     * happens outside selection mode.
     */
    private void groupSelectAll(LinkedList<SortFile> sortFiles, boolean tempIsSelect) {
        if (ExplorerNavigateBarView.getSelected()) {
            for (SortFile sortFile : sortFiles) {
                FileNode fileNode = sortFile.getFileNode();
                if (tempIsSelect) {
                    fileNode.setFileIsSelected(false);
                    fileNode.setClicked(false);
                } else {
                    fileNode.setFileIsSelected(true);
                    fileNode.setClicked(true);
                }
            }
            // PIC_ITEM_CLICK is sent once the selections have changed. The grid is then redrawn
            // so each header recomputes its state.
            Message tabBarMsg = Message.obtain();
            tabBarMsg.what = FileListShowContentView.PIC_ITEM_CLICK;
            mHandler.sendMessage(tabBarMsg);
            notifyDataSetChanged();
        }
    }


    public void setmCmdHandler(Handler mCmdHandler) {
        this.mCmdHandler = mCmdHandler;
    }

    /**
     * Replaces the list reference without redrawing, so the grid shows the new list only after the
     * adapter is notified; the map must cover its tags.
     */
    public void setSortFileList(List<SortFile> sortFileList) {
        this.sortFileList = sortFileList;
    }

    public List<SortFile> getSortFileList() {
        return sortFileList;
    }

    public void setStringLinkedListLinkedHashMap(LinkedHashMap<String, LinkedList<SortFile>> stringLinkedListLinkedHashMap) {
        this.stringLinkedListLinkedHashMap = stringLinkedListLinkedHashMap;
    }

    public class ViewHolder {
        public ImageView mImageView;
    }

    public class HeaderViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
    }

    /**
     * Passed to every item on bind, so a change from the setter reaches visible cells only when
     * they are bound again.
     */
    private boolean isLoadImage;

    public void setIsLoadImage(boolean isLoadImage) {
        this.isLoadImage = isLoadImage;
    }
}
