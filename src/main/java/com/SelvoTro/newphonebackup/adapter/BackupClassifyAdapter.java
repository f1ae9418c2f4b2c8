/*
 * Feeds a sticky-header grid of backup files: the flat sortFileList supplies one cell per file,
 * and each file's head id decides which header it sits under. Each header shows its file's timtTag
 * and looks that tag up in the map of tag to file group to draw a group select button. Cell and
 * header checkmarks both read the FileNode selected flag. Tapping a header flips every file in its
 * group, signals the owner through the handler and rebinds the grid. The list and the map are
 * swapped in through separate setters, so callers must keep their tags and groups in step.
 */
package com.SelvoTro.newphonebackup.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.SelvoTro.sortFile.SortFile;
import com.SelvoTro.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.bumptech.glide.Glide;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

    /**
     * Cells and headers are both driven by position in sortFileList, and positions that report the
     * same getHeadId value fall under one header.
     */
    public class BackupClassifyAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private final Context mContext;
    /**
     * Ordered list of every file shown. Its size is the cell count, and each entry also carries
     * its header tag and head id.
     */
    private List<SortFile> sortFileList;
    /**
     * Gets an empty message after a header toggles a whole group, so the owner can react to the
     * new selection.
     */
    private Handler mHandler;
    private GridView mGridView;        //子的总的GridView
    private LayoutInflater mInflater;
    /**
     * Keyed by the same timtTag strings that the list entries carry. When a tag has no entry here,
     * the header's select button is not touched at all.
     */
    private LinkedHashMap<String, LinkedList<SortFile>> stringLinkedListLinkedHashMap;     //排序的文件，形式是：日期---》headerID ---》 文件列表   的形式

    public BackupClassifyAdapter(Context context,
                                 List<SortFile> listFiles_,
                                 GridView mGridView_,
                                 Handler mHandler_,
                                 LinkedHashMap<String, LinkedList<SortFile>> stringLinkedListLinkedHashMap_) {
        sortFileList = listFiles_;
        mContext = context;
        mHandler = mHandler_;
        this.mInflater = LayoutInflater.from(mContext);
        mGridView = mGridView_;
        stringLinkedListLinkedHashMap = stringLinkedListLinkedHashMap_;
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
        // The position itself serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell and its cached holder are reused when one is passed in. A new cell is
        // inflated only when none is given.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.backup_clasify_chile_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Every item must carry a FileNode, because the video badge, the thumbnail and the
        // checkmark all read from it.
        FileNode fileNode = sortFileList.get(position).getFileNode();


        //视频文件（类型6和7）显示视频标识
        if (fileNode.getFileTypeMarked() == 6 ||
                fileNode.getFileTypeMarked() == 7) {
            viewHolder.videoImage.setVisibility(View.VISIBLE);
        } else {
            // The badge is reset on every bind because a recycled cell may still show the badge of
            // an earlier video.
            viewHolder.videoImage.setVisibility(View.GONE);
        }

        // Starts a new Glide load on every bind, whether or not the cell was recycled.
        setThumb(fileNode, viewHolder.thumbImage);


        // Both branches set the image and the tint, so a recycled cell never keeps the previous
        // file's checkmark look.
        if (fileNode.isFileIsSelected()) {
            viewHolder.selectImage.setImageResource(R.drawable.ic_explorerview_selectbtn_selected);
            // A multiply-mode tint recolours the selected checkmark, and the other branch clears
            // it again.
            viewHolder.selectImage.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
        } else {
            viewHolder.selectImage.setImageResource(R.drawable.ic_explorerview_selectbtn_normal);
            viewHolder.selectImage.clearColorFilter();
        }
        return convertView;
    }

    /**
     * Glide loads the file path straight into the view. The stock thumbnail drawable shows while
     * the image loads and stays if the load fails.
     */
    private void setThumb(FileNode fileNode, ImageView thumbImage) {
        //使用Glide加载缩略图
        Glide.with(mContext).load(fileNode.getFilePath())
                .placeholder(R.drawable.ic_explorerview_imagehumb)
                .error(R.drawable.ic_explorerview_imagehumb)
                .into(thumbImage);
        System.gc();
        System.gc();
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

        // The header text and the group lookup both use the tag of the item at this position, so
        // every item under one header must carry the same tag.
        String timtTag = sortFileList.get(position).getTimtTag();
        mHeaderHolder.mTextView.setText(timtTag);
        LinkedList<SortFile> sortFiles = stringLinkedListLinkedHashMap.get(timtTag);
        selectAll(mHeaderHolder, sortFiles);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return sortFileList.get(position).getHeadId();
    }

    /**
     * Finds whether every file in the group is selected, stopping at the first unselected one,
     * then shows the matching checkmark. An empty group counts as all selected. A null group,
     * which comes from a tag missing in the map, skips the whole method.
     */
    private void selectAll(HeaderViewHolder mHeaderHolder, final LinkedList<SortFile> sortFiles) {
        if (sortFiles != null) {
            boolean groupIsSelect = true;
            for (SortFile sortFile : sortFiles) {
                FileNode fileNode = sortFile.getFileNode();
                if (!fileNode.isFileIsSelected()) {
                    groupIsSelect = false;
                    break;
                }
            }
            if (groupIsSelect) {
                mHeaderHolder.mImageView.setImageResource(R.drawable.ic_explorerview_selectbtn_selected);
                mHeaderHolder.mImageView.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
            } else {
                mHeaderHolder.mImageView.setImageResource(R.drawable.ic_explorerview_selectbtn_normal);
                mHeaderHolder.mImageView.clearColorFilter();
            }
            mHeaderHolder.mImageView.setVisibility(View.VISIBLE);
            // Captured at bind time, and a click sets the whole group to the opposite of this
            // value.
            final boolean tempIsSelect = groupIsSelect;
            mHeaderHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupSelectAll(sortFiles, tempIsSelect);
                }
            });
        }
    }

    /**
     * Sets every file in the group to the opposite of tempIsSelect, updating both the selected and
     * the clicked flags. For example, with a group of 3 that are all selected, tempIsSelect is
     * true and all 3 become unselected. If even 1 of them was unselected, all 3 become selected.
     */
    private void groupSelectAll(LinkedList<SortFile> sortFiles, boolean tempIsSelect) {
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
        // The owner is signalled with what set to 0 before the grid is told to rebind its cells
        // and headers from the changed flags.
        mHandler.sendEmptyMessage(0);
        notifyDataSetChanged();
    }

    /**
     * Caches the three image views of a cell so that rebinding a recycled cell skips findViewById.
     */
    private class ViewHolder {
        //设置一个ViewHolder内部进行统一管理
        ImageView thumbImage, selectImage, videoImage;

        public ViewHolder(View view) {
            thumbImage = (ImageView) view.findViewById(R.id.backup_image_thumb);
            selectImage = (ImageView) view.findViewById(R.id.backup_grid_expand);
            videoImage = (ImageView) view.findViewById(R.id.backup_video);

        }
    }

    /**
     * Caches a header's tag label and its group select button across recycles.
     */
    public class HeaderViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
    }


    /**
     * Replaces the backing list without notifying the grid. The caller must call
     * notifyDataSetChanged and keep the tag map matching the new list.
     */
    public void setSortFileList(List<SortFile> listFiles_) {
        this.sortFileList = listFiles_;
    }


    public List<SortFile> getSortFileList() {
        return sortFileList;
    }

    /**
     * Replaces the tag-to-group map that headers use. Set it together with the list so that every
     * tag still resolves.
     */
    public void setStringLinkedListLinkedHashMap(LinkedHashMap<String, LinkedList<SortFile>> stringLinkedListLinkedHashMap) {
        this.stringLinkedListLinkedHashMap = stringLinkedListLinkedHashMap;
    }

}
