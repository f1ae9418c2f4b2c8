/*
 * Binds one FileNode to a cell of the explorer's grid file list: it finds the cell's child views,
 * then draws the name, the select button, the thumbnail and a cloud-status badge. showItemViewInfo
 * does the full bind, first tagging the thumbnail with the node's path and wiring the click, while
 * updateItemValue only redraws. Local thumbnails go through ImageLoader or Glide; remote ones come
 * from a saved thumbnail file, the memory cache, or Glide, whose failure listener falls back to
 * the memory cache or a background JPG fetch. The static isRootList is shared by every cell, and
 * the context given to setContext is what Glide.with receives.
 */
package com.SelvoTro.Explorer.ShowFileListView.Adapter.Item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.BImageLoad.MemoryCacheUtils;
import com.SelvoTro.BImageLoad.NetCacheUtils;
import com.SelvoTro.DLNA.DlnaFileManageActivity;
import com.SelvoTro.Explorer.Navigate.ExplorerNavigateBarView;
import com.SelvoTro.basicframe.filelist.adapter.item.GridListViewItem;
import com.SelvoTro.basicframe.filelist.adapter.item.ImageViewLayout;
import com.SelvoTro.newphonebackup.transfer.ThreadPool;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.explorer.cloudstatus.CloudFilesStatusParserHandle;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.AdapterType;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.io.File;

public class ExploreGridListViewItem extends GridListViewItem
{
    /**
     * Rewritten by initExploreExpandImageShow on every full bind, so it reflects the last node
     * bound in any cell rather than one particular cell.
     */
    public static boolean isRootList = false;
    private ImageView mCloudStatus;
    private Context context;
    /**
     * Resolves the child views from the inflated cell and applies the name-hiding setting once,
     * when the cell is set up.
     */
    @Override
    protected void iniChildValue(View mParentView)
    {
        this.mParentView = mParentView;
        mThumbImage=(ImageViewLayout) mParentView.findViewById(R.id.explore_filelist_grid_thumb);
        mExpandImage=(ImageView) mParentView.findViewById(R.id.explore_filelist_grid_expand);
        mNameText=(TextView) mParentView.findViewById(R.id.explore_filelist_grid_name);
        mNameText.setTextColor(mParentView.getResources().getColor(R.color.appblack));
        if (DlnaFileManageActivity.getIsNameHide()) {//判断是否隐藏文件名称
            mNameText.setVisibility(View.GONE);
            // With the name row gone, the thumbnail gets new match-parent params with zero
            // margins, which replace whatever params the layout gave it, including any rules.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            params.setMargins(0,0,0,0);
            mThumbImage.setLayoutParams(params);
        } else {
            mNameText.setVisibility(View.VISIBLE);
        }
        mCloudStatus=(ImageView) mParentView.findViewById(R.id.explore_filelist_grid_cloud_status);
    }

    /**
     * The path tag is set first because the Glide listener compares it later; the button
     * visibility is decided before its selected image is drawn.
     */
    @Override
    public void showItemViewInfo(FileNode fileNode, OnClickListener onclick, int position)
    {
        // This is the only place the tag is written, so updateItemValue leaves the previous tag in
        // place.
        mThumbImage.setTag(R.id.imageid, fileNode.getFilePath());

        initExploreExpandImageShow(fileNode);
        bindClick(onclick, position);
        setTextValue(fileNode);
        updateItemImage(fileNode);
        setExpandImage(fileNode);
        updateCloudStatus(fileNode);
    }
    /**
     * The position travels as the button's tag so one shared listener can tell which item's select
     * button was tapped.
     */
    @Override
    protected void bindClick(OnClickListener onclick, int position)
    {
        mExpandImage.setTag(Integer.valueOf(position));
        mExpandImage.setOnClickListener(onclick);
    }

    /**
     * Redraws name, thumbnail, select image and badge but leaves the select button's visibility
     * and the path tag unchanged; itemIndex is not read.
     */
    @Override
    public void updateItemValue(int itemIndex, FileNode mfileNode)
    {
        setTextValue(mfileNode);
        updateItemImage(mfileNode);
        setExpandImage(mfileNode);
        updateCloudStatus(mfileNode);
    }

    /**
     * Pressed cells turn gray and all others white; itemIndex is not read.
     */
    @Override
    public void updateSelect(int itemIndex, boolean isPress)
    {
        if(isPress){
            mParentView.setBackgroundColor(Color.GRAY);
        }else {
            mParentView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void setTextValue(FileNode fileNode)
    {
        // Names are stored URL-encoded and are decoded before display.
        mNameText.setText(UtilTools.getUTF8CodeInfoFromURL(fileNode.getFileName()));
    }

    /**
     * The unselected branch clears the tint so a recycled cell does not keep the selected colour.
     */
    @Override
    protected void setExpandImage(FileNode fileNode)
    {
        LogWD.writeMsg(this,8192,"setExpandImage()");
        if (fileNode.isFileIsSelected())
        {
            mExpandImage.setImageResource(R.drawable.ic_explorerview_selectbtn_selected);
            mExpandImage.setColorFilter(0xff4CCA9D, Mode.MULTIPLY);
        }
        else
        {
            mExpandImage.setImageResource(R.drawable.ic_explorerview_selectbtn_normal);
            mExpandImage.clearColorFilter();
        }
    }

    //设置云状态显示图标
    public void updateCloudStatus(FileNode node){
        String baiduDir =  CloudFilesStatusParserHandle.getInstance().getBaiduCloudRootPath();
        String DropboxDir =  CloudFilesStatusParserHandle.getInstance().getDropboxCloudRootPath();
        // An empty root path is skipped by the checks below, because contains("") is true for
        // every path. The first root is tested first, so a path containing both roots gets the
        // first root's badge.
        String filePath = node.getFileDevPath();
        //百度同步文件显示状态
        if(!baiduDir.equals("") && filePath.contains(baiduDir)){
            updateBaiduUploadStatusImage(node);
        }else if(!DropboxDir.equals("") && filePath.contains(DropboxDir)){
            updateDropboxStatusImage(node);
        }else if(mCloudStatus.getVisibility() == View.VISIBLE){
            // The badge is hidden only when neither root matches; the visibility check just avoids
            // setting GONE twice.
            mCloudStatus.setVisibility(View.GONE);
        }
    }
    //根据 Dropbox 同步状态显示状态图标
    public void updateDropboxStatusImage(FileNode node){
        // Codes 1 to 4 all give the same sync drawable and tint, 5 the check drawable, and 6
        // clears image and tint. Any other value keeps the previous image and tint.
        LogWD.writeMsg(this, 8192, "updateDropboxStatusImage()");
        if (node.getCloudSyncStatus() == 1){//正在上传
            mCloudStatus.setImageResource(R.drawable.ic_explorerview_dropbox_sync);
            mCloudStatus.setColorFilter(0xff4CCA9D, Mode.MULTIPLY);
        }else if (node.getCloudSyncStatus() == 2){//已下载在本地
            mCloudStatus.setImageResource(R.drawable.ic_explorerview_dropbox_sync);
            mCloudStatus.setColorFilter(0xff4CCA9D, Mode.MULTIPLY);
        }else if (node.getCloudSyncStatus() == 3){//云端网络
            mCloudStatus.setImageResource(R.drawable.ic_explorerview_dropbox_sync);
            mCloudStatus.setColorFilter(0xff4CCA9D, Mode.MULTIPLY);
        }else if (node.getCloudSyncStatus() == 4){//文件夹成员存在已下载在本地文件
            mCloudStatus.setImageResource(R.drawable.ic_explorerview_dropbox_sync);
            mCloudStatus.setColorFilter(0xff4CCA9D, Mode.MULTIPLY);
        }else if (node.getCloudSyncStatus() == 5){//在本地标记为 不下载
            mCloudStatus.setImageResource(R.drawable.ic_explorerview_selectbtn_selected);
            mCloudStatus.setColorFilter(0xff4CCA9D, Mode.MULTIPLY);
        }else if (node.getCloudSyncStatus() == 6){//不显示同步图标
            mCloudStatus.setImageBitmap(null);
            mCloudStatus.clearColorFilter();
        }
        // Runs for every code, so with code 6 the badge is visible but empty.
        mCloudStatus.setVisibility(View.VISIBLE);
    }
    //根据 百度上传状态  显示：正在上传图标 | 等待上传图标 | 上传成功图标 | 不显示同步图标
    public void updateBaiduUploadStatusImage(FileNode node){
        // Codes 0 to 2 pick the uploading, waiting or check drawable with the same tint, and 3
        // clears both. Other values keep the previous image, and the badge is made visible in
        // every case.
        LogWD.writeMsg(this, 8192, "updateBaiduUploadStatusImage()");
        if (node.getBaiduUploadStatus() == 0){//正在上传
            mCloudStatus.setImageResource(R.drawable.ic_explorerview_dropbox_uploading);
            mCloudStatus.setColorFilter(0xff4CCA9D, Mode.MULTIPLY);
        }else if (node.getBaiduUploadStatus() == 1){//等待上传
            mCloudStatus.setImageResource(R.drawable.ic_explorerview_dropbox_upload_waitting);
            mCloudStatus.setColorFilter(0xff4CCA9D, Mode.MULTIPLY);
        }else if (node.getBaiduUploadStatus() == 2){//上传成功
            mCloudStatus.setImageResource(R.drawable.ic_explorerview_selectbtn_selected);
            mCloudStatus.setColorFilter(0xff4CCA9D, Mode.MULTIPLY);
        }else if (node.getBaiduUploadStatus() == 3){//不显示上传状态
            mCloudStatus.setImageBitmap(null);
            mCloudStatus.clearColorFilter();
        }
        mCloudStatus.setVisibility(View.VISIBLE);
    }
    protected void initExploreExpandImageShow(FileNode mFileNode) {//根目录 隐藏掉选择按钮
        // For nodes that are not of the two hidden origin types, this flag alone decides whether
        // the select button shows.
        boolean isHide = ExplorerNavigateBarView.getSelected();
        // Origin types 7 and 3 always hide the button, whatever the navigation bar's flag says.
        if (mFileNode.getfileOriginType() == 7 || mFileNode.getfileOriginType() == 3) {
            mExpandImage.setVisibility(View.GONE);
            isRootList = true;
        } else {
            if (isHide) {
                mExpandImage.setVisibility(View.VISIBLE);
            } else {
                mExpandImage.setVisibility(View.GONE);
            }
            isRootList = false;
        }
    }
    public static boolean getIsRootList() {//判断是否为根目录
        return isRootList;
    }
    @Override
    public void updateItemImage(FileNode fileNode)
    {
        // Folders always get the folder icon, even with isLoadImage off; a file with isLoadImage
        // off keeps whatever image the reused view already held.
        if((fileNode.isFileFolder())||(!isLoadImage))
        {
            if(fileNode.isFileFolder()){
                mThumbImage.setImageResource(R.drawable.ic_explorerview_folderthumb);
            }
            return ;
        }
        loadMediaThumb(fileNode);
    }

    @Override
    public void updateSingleItemImage(FileNode fileNode)
    {
        // Unlike updateItemImage, this skips the isLoadImage check and does nothing for folders.
        if(!fileNode.isFileFolder())
        {
            loadMediaThumb(fileNode);
        }
    }

    /**
     * Chooses a source and a loader from the node's type and location; an empty filePath at the
     * end means only the type icon is shown.
     */
    private void loadMediaThumb(final FileNode fileNode)
    {
        String filePath = "";
        // The type's drawable is the final image for types that need no thumbnail, and the Glide
        // placeholder and error image otherwise.
        int id = AdapterType.getPicID(fileNode.getFileTypeMarked());

        if(AdapterType.isNeedLoadThumb(fileNode.getFileTypeMarked()))
        {
            if(fileNode.isFileIsLocal()){
                // Local paths arrive URL-encoded; after decoding, any remaining "%20" sequences
                // are turned into spaces.
                filePath = UtilTools.getUTF8CodeInfoFromURL(fileNode.getFileDevPath()).replace("%20", " ");
            }else{
                // Remote nodes build their thumbnail address from the device IP and port.
                filePath = fileNode.acceptFileThumbDeviceSavePathWithIP(mDeviceIp, mDevicePort);
            }
        }
        else {
            // filePath stays empty here, so the loading block below is skipped.
            mThumbImage.setImageResource(id);
        }
        if (!filePath.equals(""))
        {
            if(fileNode.isFileIsLocal()){
                // Types 4 and 5 go through ImageLoader with the application's display options;
                // every other local type goes through Glide.
                if (fileNode.getFileTypeMarked() == 4 || fileNode.getFileTypeMarked() == 5) {
                    //使用ImageLoader加载图片
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(filePath, mThumbImage, WDApplication.getInstance().getOptions());
                }else{
                    Glide.with(context).load(filePath).placeholder(id).error(id).into(mThumbImage);
                }
            }else {
                boolean isFlag = false;
                // A thumbnail already saved on disk is preferred, and Glide then loads that file
                // path instead of the device address.
                if(new File(fileNode.acceptFileThumbLocalSavePath()).exists()){
                    filePath = fileNode.acceptFileThumbLocalSavePath();
                }else{
                    // The memory cache is keyed by getFilePath; a hit shows the bitmap at once and
                    // skips Glide.
                    Bitmap bitmapFromMemory = MemoryCacheUtils.getInstance().getBitmapFromMemory(fileNode.getFilePath());
                    if (bitmapFromMemory != null){
                        mThumbImage.setImageBitmap(bitmapFromMemory);
                        isFlag = true;
                    }
                }
                if (!isFlag){
                    Glide.with(context).
                            load(filePath).
                            placeholder(id).
                            error(id).
                            listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(final Exception e, String model, Target<GlideDrawable> target,
                                                           boolean isFirstResource) {
                                    //异步更新图片ui
                                    final String tag = (String) mThumbImage.getTag(R.id.imageid);
                                    LogWD.writeMsg(this,32768,"加载缩略图 loadMediaThumb 失败 获取JPG  ： model = "+model+"-----fileName = "+fileNode.getFileName()
                                            +"----tag = " + tag );
                                    // The lookup uses the view's current tag, so it finds the
                                    // bitmap for whichever node the cell now shows.
                                    final Bitmap memoryBitmap = MemoryCacheUtils.getInstance().getBitmapFromMemory(tag);
                                    if (memoryBitmap != null) {
                                        // The view is updated through the main handler rather than
                                        // from inside the callback.
                                        NetCacheUtils.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mThumbImage.setImageBitmap(memoryBitmap);
                                            }
                                        });
                                    }else{
                                        try {
                                            ThreadPool.getThreadPool(5).addTask(new Runnable() {
                                                @Override
                                                public void run() {
                                                // Only names ending in .jpg or .jpeg, in any case,
                                                // are fetched, and only when the memory cache still
                                                // has nothing for the node's path.
                                                if (fileNode.getFileName().toLowerCase().endsWith(".jpg") || fileNode.getFileName().toLowerCase().endsWith(".jpeg")) {
                                                    Bitmap bitmapFromMemory = MemoryCacheUtils.getInstance().getBitmapFromMemory(fileNode.getFilePath());
                                                    if (bitmapFromMemory == null) {
                                                        NetCacheUtils netCacheUtils = new NetCacheUtils();
                                                        netCacheUtils.setmFileNode(fileNode, mThumbImage);
                                                        netCacheUtils.getThumbForJPG();
                                                    }

                                                }

                                                }
                                            });
                                        }catch (OutOfMemoryError e1){
                                            LogWD.writeMsg(e);
                                            // Returning false lets Glide carry on with its own
                                            // failure handling, which shows the error image id.
                                            return false;
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                               boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Returning true swallows the result so the view is not
                                    // changed. Example: a cell bound to a.jpg is reused for b.jpg
                                    // before the load ends; the tag now holds b.jpg's path, so
                                    // a.jpg's image is dropped.
                                    final String tag = (String) mThumbImage.getTag(R.id.imageid);
                                    if (tag==null || fileNode.isFileFolder() || tag.equals(fileNode.getFilePath()) == false ){
                                        return true;
                                    }
                                    return false;
                                }
                            }).
                            into(mThumbImage);
                }
            }
        }
    }

    /**
     * Needs to be called before any thumbnail load, because Glide.with takes this context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

}
