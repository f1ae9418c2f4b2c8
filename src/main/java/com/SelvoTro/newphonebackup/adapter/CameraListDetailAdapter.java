/*
 * Feeds a grid with sticky headers: each cell shows a file's thumbnail, a video mark and a
 * selection mark, and each header shows a group's time tag with a group-select toggle. Cells are
 * read from the flat sortFileList in display order, while a header finds its whole group in the
 * map keyed by time tag, so both structures must hold the same files. Selection state lives on
 * each FileNode. Toggling a header flips every node in its group, messages the handler and rebinds
 * the grid. For device files, a thumbnail comes from the memory cache, then from a saved local
 * thumbnail, then from the device's IP and port, and finally from a JPEG-only fallback.
 */
package com.SelvoTro.newphonebackup.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.SelvoTro.BImageLoad.MemoryCacheUtils;
import com.SelvoTro.BImageLoad.NetCacheUtils;
import com.SelvoTro.sortFile.SortFile;
import com.SelvoTro.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

    /**
     * Item count, items, header ids and header text all come from sortFileList. Headers only add
     * group lookups and bulk selection on top of that list.
     */
    public class CameraListDetailAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private final Context mContext;
    private List<SortFile> sortFileList;
    private Handler mHandler;
    private GridView mGridView;        //子的总的GridView
    private LayoutInflater mInflater;
    /**
     * Each key is the time tag carried by the SortFile entries. Its value is every file in that
     * group, and selectAll and groupSelectAll walk it.
     */
    private LinkedHashMap<String, LinkedList<SortFile>> stringLinkedListLinkedHashMap;     //排序的文件，形式是：日期---》headerID ---》 文件列表   的形式
    /**
     * When true, the per-cell select marks and the header toggles are all hidden.
     */
    private boolean isHide;
    protected String mDeviceIp;
    protected int mDevicePort;

    public CameraListDetailAdapter(Context context,
                                   List<SortFile> listFiles_,
                                   GridView mGridView_,
                                   Handler mHandler_,
                                   LinkedHashMap<String, LinkedList<SortFile>> stringLinkedListLinkedHashMap_,
                                   boolean isHide
    ) {
        sortFileList = listFiles_;
        mContext = context;
        mHandler = mHandler_;
        this.mInflater = LayoutInflater.from(mContext);
        mGridView = mGridView_;
        this.isHide = isHide;
        stringLinkedListLinkedHashMap = stringLinkedListLinkedHashMap_;
        // Device address and port are read once here. A device registered later is not seen until
        // a new adapter is built.
        mDeviceIp = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceIP();
        mDevicePort = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getPort();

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
        // The position doubles as the id, so ids are not stable once setSortFileList swaps the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell keeps its ViewHolder in the tag, so the findViewById lookups run only
        // when a cell is first inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.backup_clasify_chile_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        FileNode fileNode = sortFileList.get(position).getFileNode();


        //视频文件（类型6和7）显示视频标识
        if (fileNode.getFileTypeMarked() == 6 ||
                fileNode.getFileTypeMarked() == 7) {
            // Visibility is set in both branches because a recycled cell may still show the mark
            // from an earlier video.
            viewHolder.videoImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.videoImage.setVisibility(View.GONE);
        }

        setThumb(fileNode, viewHolder.thumbImage);


        // Both the visibility and the image are reset on each bind, for the same recycling reason
        // as the video mark.
        if (isHide) {
            viewHolder.selectImage.setVisibility(View.GONE);
        } else {
            viewHolder.selectImage.setVisibility(View.VISIBLE);
            if (fileNode.isFileIsSelected()) {
                viewHolder.selectImage.setImageResource(R.drawable.ic_explorerview_selectbtn_selected);
                // The selected icon is tinted by multiplying it with this colour. The unselected
                // branch clears the filter so a recycled cell does not keep the tint.
                viewHolder.selectImage.setColorFilter(0xFF4CCA9D, PorterDuff.Mode.MULTIPLY);
            } else {
                viewHolder.selectImage.setImageResource(R.drawable.ic_explorerview_selectbtn_normal);
                viewHolder.selectImage.clearColorFilter();
            }
        }
        return convertView;
    }

    private void setThumb(final FileNode fileNode, final ImageView thumbImage) {

        // Local files are handed to Glide by path. The cache and fallback chain below applies only
        // to device files.
        if (fileNode.isFileIsLocal()) {
            Glide.with(mContext).load(fileNode.getFilePath()).into(thumbImage);
        } else {
            //如果缓存中有数据就直接显示
            Bitmap bitmapFromMemory = MemoryCacheUtils.getInstance().getBitmapFromMemory(fileNode.getFilePath());
            if (bitmapFromMemory != null) {
                // A request still loading for the cell's earlier file would overwrite it later
                Glide.clear(thumbImage);
                thumbImage.setImageBitmap(bitmapFromMemory);
                return;
            }

            // The device thumbnail address is the default. A thumbnail already saved on the phone
            // replaces it, which avoids a network fetch.
            String filePath = fileNode.acceptFileThumbDeviceSavePathWithIP(mDeviceIp, mDevicePort);
            if (new File(fileNode.acceptFileThumbLocalSavePath()).exists()) {
                filePath = fileNode.acceptFileThumbLocalSavePath();
            }
            Glide.with(mContext).load(filePath)
                    .error(R.drawable.ic_explorerview_imagehumb)
                    .placeholder(R.drawable.ic_explorerview_imagehumb)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            try {
                                // The fallback fetch runs on its own thread so that failure
                                // handling does not block the thread Glide calls back on.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // Names are lower-cased first, so "IMG.JPG" and "a.Jpeg"
                                        // both qualify. Other types keep the error drawable.
                                        if (fileNode.getFileName().toLowerCase().endsWith(".jpg") ||
                                                fileNode.getFileName().toLowerCase().endsWith(".jpeg")) {
                                            NetCacheUtils netCacheUtils = new NetCacheUtils();
                                            netCacheUtils.setmFileNode(fileNode, thumbImage);
                                            netCacheUtils.getThumbForJPG();
                                        }
                                    }
                                }.start();
                            } catch (OutOfMemoryError error) {
                            }
                            // Returning false lets Glide still put the error drawable into the
                            // view while the background fetch runs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(thumbImage);
        }


        System.gc();
        System.gc();
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;
        // Header views are recycled in the same way as cells, through a HeaderViewHolder stored in
        // the tag.
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header_item, parent, false);
            mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_header);
            mHeaderHolder.mImageView = (ImageView) convertView.findViewById(R.id.group_all_select);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        // An out-of-range position gives null only after any inflation has already run.
        if (position >= sortFileList.size()) {
            return null;
        }

        String timtTag = sortFileList.get(position).getTimtTag();
        mHeaderHolder.mTextView.setText(timtTag);
        // This is null when the tag has no entry in the map. In that case selectAll changes
        // nothing, so the toggle keeps its recycled state.
        LinkedList<SortFile> sortFiles = stringLinkedListLinkedHashMap.get(timtTag);

        if (isHide) {
            mHeaderHolder.mImageView.setVisibility(View.GONE);
        } else {
            selectAll(mHeaderHolder, sortFiles);
        }
        return convertView;
    }

    //开放出去，为了只更新当个选中项目
    public void updataItemView(int pos, View viewByPosition) {
        // The view must be one built by getView, because its tag is cast to ViewHolder. Only the
        // thumbnail is refreshed, not the select or video marks.
        ViewHolder viewHolder = (ViewHolder) viewByPosition.getTag();
        FileNode fileNode = sortFileList.get(pos).getFileNode();
        setThumb(fileNode, viewHolder.thumbImage);
    }

    @Override
    public long getHeaderId(int position) {
        // Header ids come straight from each SortFile. The header view picks its text from the
        // same position's time tag.
        return sortFileList.get(position).getHeadId();
    }

    private void selectAll(HeaderViewHolder mHeaderHolder, final LinkedList<SortFile> sortFiles) {
        if (sortFiles != null) {
            // The group counts as selected only if no node is unselected. The loop stops at the
            // first unselected node it finds.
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
            // The click acts on the state seen at this bind. Because groupSelectAll calls
            // notifyDataSetChanged, the header is rebound with the new state after each click.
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
     * The group's state is inverted. For example, with 2 of 3 files selected, tempIsSelect is
     * false and all 3 become selected. A second click then finds all 3 selected and clears them
     * all.
     */
    private void groupSelectAll(LinkedList<SortFile> sortFiles, boolean tempIsSelect) {
        for (SortFile sortFile : sortFiles) {
            FileNode fileNode = sortFile.getFileNode();
            if (tempIsSelect) {
                fileNode.setFileIsSelected(false);
                // The clicked flag is kept equal to the selected flag for every node in the group.
                fileNode.setClicked(false);
            } else {
                fileNode.setFileIsSelected(true);
                fileNode.setClicked(true);
            }
        }
        // Message 2 goes to the owner's handler before the rebind, so the owner learns that the
        // selection changed.
        mHandler.sendEmptyMessage(2);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        //设置一个ViewHolder内部进行统一管理
        ImageView thumbImage, selectImage, videoImage;

        public ViewHolder(View view) {
            thumbImage = (ImageView) view.findViewById(R.id.backup_image_thumb);
            selectImage = (ImageView) view.findViewById(R.id.backup_grid_expand);
            videoImage = (ImageView) view.findViewById(R.id.backup_video);

        }
    }

    public class HeaderViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
    }


    /**
     * None of the setters call notifyDataSetChanged, so the caller must refresh the grid
     * afterwards. A new list also needs a matching map through setStringLinkedListLinkedHashMap.
     */
    public void setSortFileList(List<SortFile> listFiles_) {
        this.sortFileList = listFiles_;
    }


    public List<SortFile> getSortFileList() {
        return sortFileList;
    }

    public void setStringLinkedListLinkedHashMap(LinkedHashMap<String, LinkedList<SortFile>> stringLinkedListLinkedHashMap) {
        this.stringLinkedListLinkedHashMap = stringLinkedListLinkedHashMap;
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }

    public boolean isHide() {
        return isHide;
    }
}
