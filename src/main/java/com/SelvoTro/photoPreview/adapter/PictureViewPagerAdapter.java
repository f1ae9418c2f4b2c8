/*
 * Shows a list of file entries as zoomable photo pages in a ViewPager and records, per page index,
 * whether a default image, a thumbnail or a full image is showing. Each page is a PhotoView tagged
 * with its position, and instantiateItem starts a Glide thumbnail load for it. The load callbacks
 * write the result into a shared concurrent map and, for the current page, post a state
 * notification to the main thread. Callers later upgrade pages: setCurrentViewOriginalPic puts a
 * decoded full bitmap on the visible page, while setCachePagerThumb and loadThumbWithPosition find
 * attached pages by tag and reload their thumbnails. When a thumbnail fails for a .jpg or .jpeg
 * name, a NetCacheUtils fetch for that view starts on a worker thread.
 */
package com.SelvoTro.photoPreview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SelvoTro.BImageLoad.NetCacheUtils;
import com.SelvoTro.BImageLoad.thread.VoidThread;
import com.SelvoTro.photoPreview.widget.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.AdapterType;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 图片预览ViewPager适配器
 */
public class PictureViewPagerAdapter extends PagerAdapter {

    public static final int SCREEN_PAGE_LIMIT = 2;

    private final Context mContext;
    /**
     * Page n shows mFileNodeList.get(n) and getCount follows its size, so list indices are also
     * the keys of isLoadSuccessMap and the tags on the page views.
     */
    private List<FileNode> mFileNodeList;
    private OnLoadPictureStateChangeListener loadPictureStateChangeListener;
    /**
     * Written by the UI thread, Glide callbacks and the background fill thread, hence a concurrent
     * map; a missing key only means no state has been recorded for that index yet.
     */
    private ConcurrentMap<Integer,LoadType> isLoadSuccessMap = new ConcurrentHashMap<Integer, LoadType>();
    private onPhotoViewClickListener listener;
    /**
     * Read once at construction from the registered-device record and used only to build remote
     * thumbnail paths for files that are not local.
     */
    protected String mDeviceIp;
    protected int mDevicePort;
    /**
     * Bound to the main looper so that work posted from Glide callbacks or worker threads changes
     * views and calls listeners on the UI thread.
     */
    private Handler mHandler;
    /**
     * Kept so the adapter can read the current item and scan its attached child views, matching
     * each child to a position through the tag set in instantiateItem.
     */
    private ViewPager viewPager;

    /**
     * LOAD_DEFAULT means the type icon or error image shows, LOAD_THUMB that a thumbnail request
     * became ready, LOAD_ORIGINAL that a full bitmap was set on the page.
     */
    public enum LoadType{
        LOAD_DEFAULT,LOAD_THUMB,LOAD_ORIGINAL
    }

    public PictureViewPagerAdapter(Context context, final List<FileNode> fileNodeList, ViewPager viewPager){
        mContext = context;
        mFileNodeList = fileNodeList;
        this.viewPager = viewPager;
        mHandler = new Handler(Looper.getMainLooper());
        isLoadSuccessMap = new ConcurrentHashMap<Integer, LoadType>();
        // IP and port are read eagerly, so the registered-device record must already hold device
        // info when the adapter is built.
        mDeviceIp = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceIP();
        mDevicePort = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getPort();
        // The map is filled off the UI thread, one LOAD_DEFAULT entry per file index, so right
        // after construction a lookup may still return null instead of LOAD_DEFAULT; the status
        // checks below compare against a constant and so read null as "not that state". An entry
        // that a load has set meanwhile is kept.
        new VoidThread() {
            @Override
            public void doInBackground() {
                for (int i = 0;i<fileNodeList.size();i++){
                    isLoadSuccessMap.putIfAbsent(i,LoadType.LOAD_DEFAULT);
                }
            }
        }.start();
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of an exception.
        return mFileNodeList == null ? 0 : mFileNodeList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so identity comparison
        // is enough to match a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        PhotoView photoView = new PhotoView(mContext);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The position tag is how the scanning methods below find the view that belongs to an
        // index, since ViewPager keeps its attached pages in child order, not position order.
        photoView.setTag(position);

        // The thumbnail request starts before the view is attached; its callbacks update the map
        // for this position whenever they finish.
        loadThumbWithGlide(photoView,mFileNodeList.get(position),position);

        container.addView(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The listener is read at click time, so one set after the page was created
                    // still receives clicks.
                    listener.onPhotoViewClick(position);
                }
            }
        });
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Resetting to LOAD_DEFAULT makes a page that is created again at this position count as
        // not loaded, so the thumbnail scans reload it instead of skipping it.
        isLoadSuccessMap.put(position,LoadType.LOAD_DEFAULT);
        System.gc();
    }

    public Map<Integer, LoadType> getIsLoadSuccessMap(){
        // Returns the live map rather than a copy, so callers see later updates and their writes
        // change the adapter's state.
        return isLoadSuccessMap;
    }

    //判断当前页面是否显示的是默认图片
    public boolean isCurrentViewLoadDefaultPic(){
        boolean isLoadDefault = false;
        try{
            // A null entry, or the key -1 when there is no ViewPager, yields false; any exception
            // is printed and also yields false.
            if(isLoadSuccessMap.get(getCurrentPageIndex())!=null && isLoadSuccessMap.get(getCurrentPageIndex()) == LoadType.LOAD_DEFAULT){
                isLoadDefault = true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return isLoadDefault;
    }

    /**
     * May return null for an index the background fill has not reached yet or that lies outside
     * the list.
     */
    public LoadType getLoadTypeByIndex(int index){return  isLoadSuccessMap.get(index);}

    //判断当前页面有没有加载缩略图
    public boolean isCurrentViewLoadThumbPic(){
        // A null entry compares unequal to LOAD_THUMB, so a not-yet-filled index reads as false.
        return isLoadSuccessMap.get(getCurrentPageIndex()) == LoadType.LOAD_THUMB;
    }

    //判断当前页面有没有加载原始图片
    public synchronized boolean isCurrentViewLoadOriginalPic(){
        // True only when the current page's entry is exactly LOAD_ORIGINAL; a null entry gives
        // false.
        return isLoadSuccessMap!=null && isLoadSuccessMap.get(getCurrentPageIndex()) == LoadType.LOAD_ORIGINAL;
    }

    //设置当前页面加载状态
    public void setCurrentViewLoadStatus(LoadType loadType){
        // The key is the pager's current item, or -1 when the adapter has no ViewPager.
        isLoadSuccessMap.put(getCurrentPageIndex(),loadType);
    }

    public LoadType getCurrentViewLoadStatus(){
        // Null when nothing has been recorded for the current item.
        return isLoadSuccessMap.get(getCurrentPageIndex());
    }


    //回收图像
    private void recycleBitmapFromPhotoView(final PhotoView photoView){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(photoView!=null){
                    int tag = (Integer) photoView.getTag();
                    if(tag != getCurrentPageIndex()){
                        Drawable drawable = photoView.getDrawable();
                        if (drawable instanceof BitmapDrawable) {
                            BitmapDrawable bd = (BitmapDrawable) drawable;
                            if(bd!=null){
                                Bitmap b = bd.getBitmap();
                                if(b != null){
                                    if(!b.isRecycled()){
                                        b.recycle();
                                    }
                                    System.gc();
                                }
                            }
                        }

                        if (drawable instanceof TransitionDrawable){
                            photoView.setImageBitmap(null);
                            System.gc();
                        }
                    }
                }
            }
        });
    }

    public void loadThumbWithGlide(final PhotoView photoView, final FileNode fileNode, final int position){
        // Resource id of the icon for the file's type, used as the error image in both branches
        // and also as the placeholder in the second.
        int id = AdapterType.getPicID(fileNode.getFileTypeMarked());
        String filePath = "";
        // Only types that need a thumbnail get a source here: local files use their decoded device
        // path with "%20" turned back into spaces, remote files a device thumbnail address built
        // from IP and port; other types leave filePath empty.
        if(AdapterType.isNeedLoadThumb(fileNode.getFileTypeMarked())){
            if (fileNode.isFileIsLocal()) {
                filePath =UtilTools.getUTF8CodeInfoFromURL(fileNode.getFileDevPath()).replace("%20"," ");
            } else {
                filePath = fileNode.acceptFileThumbDeviceSavePathWithIP(this.mDeviceIp, this.mDevicePort);
            }
        }

        // A thumbnail already saved on local storage overrides either source above; this branch
        // sets no placeholder, so the view keeps what it shows until the file decodes.
        if(new File(fileNode.acceptFileThumbLocalSavePath()).exists()){
            filePath = fileNode.acceptFileThumbLocalSavePath();
            Glide.with(WDApplication.getInstance().getApplicationContext()).load(filePath)
                    .error(id)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Failure marks the position LOAD_DEFAULT and notifies only when the
                            // page is still the visible one, so a failure on a neighbouring cached
                            // page stays silent.
                            isLoadSuccessMap.put(position,LoadType.LOAD_DEFAULT);
                            if(getCurrentPageIndex() == position){
                                showLoadImgInfo(LoadType.LOAD_DEFAULT,position,true);
                            }
                            new VoidThread() {
                                @Override
                                public void doInBackground() {
                                    // The name is lowercased first, so "IMG.JPG" and "a.jpeg" both
                                    // qualify; other formats stay on the error image.
                                    if (fileNode.getFileName().toLowerCase().endsWith(".jpg") ||
                                            fileNode.getFileName().toLowerCase().endsWith(".jpeg")) {
                                        NetCacheUtils netCacheUtils = new NetCacheUtils();
                                        netCacheUtils.setmFileNode(fileNode, photoView);
                                        netCacheUtils.getThumbForJPG();
                                    }
                                }
                            }.start();
                            // Returning false leaves the request unconsumed, so Glide still
                            // applies the error drawable to the view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // A ready resource counts as a thumbnail whether it came from memory
                            // cache or not.
                            isLoadSuccessMap.put(position,LoadType.LOAD_THUMB);
                            if(getCurrentPageIndex() == position){
                                showLoadImgInfo(LoadType.LOAD_THUMB,position,true);
                            }
                            // Returning false lets Glide put the drawable into photoView itself.
                            return false;
                        }
                    }).into(photoView);
        }else{
            // Without a local thumbnail the type icon is shown as placeholder while the device or
            // remote thumbnail loads; the listener logic matches the branch above.
            Glide.with(WDApplication.getInstance().getApplicationContext()).load(filePath).placeholder(id)
                    .error(id)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            isLoadSuccessMap.put(position,LoadType.LOAD_DEFAULT);
                            if(getCurrentPageIndex() == position){
                                showLoadImgInfo(LoadType.LOAD_DEFAULT,position,true);
                            }
                            new VoidThread() {
                                @Override
                                public void doInBackground() {
                                    if (fileNode.getFileName().toLowerCase().endsWith(".jpg") ||
                                            fileNode.getFileName().toLowerCase().endsWith(".jpeg")) {
                                        NetCacheUtils netCacheUtils = new NetCacheUtils();
                                        netCacheUtils.setmFileNode(fileNode, photoView);
                                        netCacheUtils.getThumbForJPG();
                                    }
                                }
                            }.start();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            isLoadSuccessMap.put(position,LoadType.LOAD_THUMB);
                            if(getCurrentPageIndex() == position){
                                showLoadImgInfo(LoadType.LOAD_THUMB,position,true);
                            }
                            return false;
                        }
                    }).into(photoView);
        }
    }

    /**
     * 指定位置的View不是当前页且未加载缩略图时，重新加载该位置的缩略图
     */
    public void loadThumbWithPosition(final int position){
        // Only pages currently attached to the pager are children, so a position that is not
        // attached is silently ignored.
        int count = viewPager.getChildCount();
        LogWD.writeMsg(this,256,"loadThumbWithPosition---->count="+count);

        for (int i = 0; i < count; i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof PhotoView) {
                PhotoView photoView = (PhotoView) view;
                int pTag = (Integer) photoView.getTag();
                LogWD.writeMsg(this, 256, "loadThumbWithPosition---->pTag=" + pTag);
                // Example: current item 3 and position 4 attached with LOAD_ORIGINAL; the tag
                // matches, 4 is not current and the state is not LOAD_THUMB, so its thumbnail is
                // loaded again over the full image.
                if (pTag == position) {
                    // The visible page is never touched here, so its thumbnail or full image is
                    // kept.
                    if(position != viewPager.getCurrentItem()){
                        if (isLoadSuccessMap.get(position) == LoadType.LOAD_THUMB) {
                            LogWD.writeMsg(this,256,"abcdefg setCachePagerThumb loadThumbWithPosition 当前加载的是缩略图 position=" +
                                    position + "-loadType = " + isLoadSuccessMap.get(position) + "--currentPosition = " + viewPager.getCurrentItem());
                        }else {
                            LogWD.writeMsg(this,256,"abcdefg setCachePagerThumb loadThumbWithPosition 当前加载的不是缩略图 position=" +
                                    position + "-loadType = " + isLoadSuccessMap.get(position) + "--currentPosition = " + viewPager.getCurrentItem());
                            LogWD.writeMsg(this,256,"上-->加载缩略图-->更新缓存页面的图片 position="+position);
                            loadThumbWithGlide(photoView,mFileNodeList.get(position),position);
                        }
                    }
                }
            }
        }
    }

    /**
     * 利用函数改变当前面Pager中图片的内容，类似于复用
     */
    public void setCurrentViewOriginalPic(final int pos, final int position, final SoftReference<Bitmap> sb) {
        // Nothing happens unless pos equals position; only then is the bitmap applied, and only if
        // page pos is the current item at scan time.
        LogWD.writeMsg(this,256,"刷新图片+++++++++++++++++++ 加载原图 ----》 position  = " + pos + " position = " + position+ " --viewPager.getCurrentItem() = " + viewPager.getCurrentItem());

        if (pos != position){
            LogWD.writeMsg(this,256,"刷新图片+++++++++++++++++++ 加载原图 ----》 return");
            return;
        }

        /**
         * 由于Viewpager中用的view缓存，所以要更新你想更新的位置的View
         * 通过每个View间的tag判断
         */
        int count = viewPager.getChildCount();
        LogWD.writeMsg(this,256,"刷新图片+++++++++++++++++++ 加载原图 ----》 count = " + count);
        for(int i=0 ; i < count ; i++){
            View view = viewPager.getChildAt(i);
            if(view instanceof PhotoView) {
                final PhotoView photoView = (PhotoView)view;
                int pTag = (Integer) photoView.getTag();
                LogWD.writeMsg(this,256,"刷新图片+++++++++++++++++++ 加载原图 ----》 pTag  = "+pTag+" pos = "+ pos + "-->" + viewPager.getCurrentItem());
                if(pTag == pos ){
                    if (pos == viewPager.getCurrentItem()) {
                        LogWD.writeMsg(this, 256, "刷新图片+++++++++++++(((((((((((((((( 加载原图 ----》 pTag  = "+pTag+" pos = "+ pos + " ");
                        // The soft reference is checked inside the posted runnable, not before
                        // posting, because the bitmap may be cleared or recycled before the main
                        // thread runs it.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogWD.writeMsg(this,256,"刷新图片+++++++)))))))))))))) 加载原图 ----》 1  = " + (sb!=null)+" --2 = " + (sb!=null && sb.get()!=null) + "--3 = " + (sb!=null && sb.get()!=null && !sb.get().isRecycled()));
                                if(sb!=null && sb.get()!=null && !sb.get().isRecycled()){
                                    LogWD.writeMsg(this, 256, "刷新图片+++++++++++++++++++ 加载原图 ----》 position  = " + pos + " --viewPager.getCurrentItem() = " + viewPager.getCurrentItem());
                                    photoView.setImageBitmap(sb.get());
                                    // The state becomes LOAD_ORIGINAL only when a live bitmap was
                                    // actually set, and onLoadPicFinish is then notified for pos.
                                    isLoadSuccessMap.put(pos,LoadType.LOAD_ORIGINAL);
                                    showLoadImgInfo(LoadType.LOAD_ORIGINAL,pos,true);
                                }

                            }
                        });
                        // The scan stops at the first matching child, so at most one runnable is
                        // posted per call.
                        return;
                    }
                }
            }
        }
    }

    /**
     * 为ViewPager中已缓存的页面加载缩略图
     * 逻辑:
     * 1.获取缓存页面的PhotoView，已加载缩略图的跳过
     * 2.获取适配器对应于这个位置的数据，加载缩略图
     *
     * 注意:如果在该页面的图片数据加载失败了，要设置默认的图片
     */
    public void setCachePagerThumb(){

        // The whole scan runs on the main thread, so reading children and starting Glide requests
        // happen where views may be touched.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                //开始从第一个开始找View缓存
                int count = viewPager.getChildCount();
                for(int i=0 ; i < count ; i++) {
                    if(viewPager.getChildAt(i) instanceof PhotoView){
                        final PhotoView photoView = (PhotoView) viewPager.getChildAt(i);
                        final int position = (Integer) photoView.getTag();
                        //已加载缩略图的页面不需要处理
                        if(isLoadSuccessMap.get(position) == LoadType.LOAD_THUMB ){
                            LogWD.writeMsg(this, 256,"abcdefg setCachePagerThumb 当前加载的是缩略图 position=" + position + "-loadType = " + isLoadSuccessMap.get(position));
                            continue;
                        }else{
                            LogWD.writeMsg(this, 256,"abcdefg setCachePagerThumb 当前加载的不是缩略图 position=" + position + "-loadType = " + isLoadSuccessMap.get(position));
                            // This returns rather than continues, so one tag beyond the list size
                            // ends the scan and later children are not processed; for example a
                            // child tagged 5 after the list shrank to 3 items.
                            if(position >= mFileNodeList.size()){
                                return;
                            }

                            //1.加载该页面的PhotoView缩略图
                            final FileNode fileNode = mFileNodeList.get(position);
                            String filePath = "";

                            // Path selection repeats loadThumbWithGlide: type-dependent device or
                            // remote source first, then an existing local thumbnail file wins.
                            if(AdapterType.isNeedLoadThumb(fileNode.getFileTypeMarked())){
                                if (fileNode.isFileIsLocal()) {
                                    filePath =UtilTools.getUTF8CodeInfoFromURL(fileNode.getFileDevPath()).replace("%20"," ");
                                } else {
                                    filePath = fileNode.acceptFileThumbDeviceSavePathWithIP(mDeviceIp, mDevicePort);
                                }
                            }
                            int id = AdapterType.getPicID(fileNode.getFileTypeMarked());

                            if(new File(fileNode.acceptFileThumbLocalSavePath()).exists()){
                                filePath = fileNode.acceptFileThumbLocalSavePath();
                                LogWD.writeMsg(this,256,"setCachePagerThumb 上-->加载缩略图-->本地有缩略图+++++++++++++++++++直接加载本地缩略图 filePath=" + filePath);
                            }else{
                                LogWD.writeMsg(this,256,"setCachePagerThumb 上-->加载缩略图-->本地无缩略图+++++++++++++++++++直接加载网络缩略图 filePath=" + filePath);
                            }

                            // Final copy of the path so the failure callback can log it.
                            final String fp = filePath;
                            Glide.with(WDApplication.getInstance().getApplicationContext()).load(filePath)
                                    .placeholder(photoView.getDrawable())
                                    .error(id)
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            // Failure and success handling match
                                            // loadThumbWithGlide: state update, notification only
                                            // for the visible page, and for JPEG names a
                                            // NetCacheUtils fallback on a worker thread.
                                            isLoadSuccessMap.put(position,LoadType.LOAD_DEFAULT);
                                            LogWD.writeMsg(this,256,"setCachePagerThumb 上-->加载缩略图-->失败 filePath="+fp);
                                            if(getCurrentPageIndex() == position){
                                                showLoadImgInfo(LoadType.LOAD_DEFAULT,position,true);
                                            }
                                            new VoidThread() {
                                                @Override
                                                public void doInBackground() {
                                                    if (fileNode.getFileName().toLowerCase().endsWith(".jpg") ||
                                                            fileNode.getFileName().toLowerCase().endsWith(".jpeg")) {
                                                        NetCacheUtils netCacheUtils = new NetCacheUtils();
                                                        netCacheUtils.setmFileNode(fileNode, photoView);
                                                        netCacheUtils.getThumbForJPG();
                                                    }
                                                }
                                            }.start();
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            isLoadSuccessMap.put(position,LoadType.LOAD_THUMB);
                                            if(getCurrentPageIndex() == position){
                                                showLoadImgInfo(LoadType.LOAD_THUMB,position,true);
                                            }
                                            return false;
                                        }
                                    }).into(photoView);
                        }
                    }
                }
            }
        });

    }

    public int getCurrentPageIndex(){
        // -1 when the adapter has no ViewPager; since map keys run from 0 up, lookups with -1 give
        // null and the status checks return false.
        return viewPager!=null ? viewPager.getCurrentItem() : -1;
    }

    public void setOnPhotoViewClickListener(onPhotoViewClickListener pListener){
        this.listener = pListener;
    }
    /**
     * Receives the position captured when the tapped page was created.
     */
    public interface onPhotoViewClickListener {
        void onPhotoViewClick(int position);
    }

    //通知图片加载状态变化
    public void showLoadImgInfo(final LoadType loadType, final int position, final boolean action){

        // Always posted to the main thread, so listener callbacks run on the UI thread whichever
        // thread reported the load; the listener is read when the runnable runs, not when it was
        // posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(loadPictureStateChangeListener!=null){
                    // Each LoadType maps to exactly one callback, and action is forwarded as the
                    // isCurrentPager argument.
                    switch (loadType){
                        case LOAD_DEFAULT:
                            loadPictureStateChangeListener.onLoadDefaultPicture(position,action);
                            break;
                        case LOAD_THUMB:
                            loadPictureStateChangeListener.onLoadThumb(position,action);
                            break;
                        case LOAD_ORIGINAL:
                            loadPictureStateChangeListener.onLoadPicFinish(position,action);
                            break;
                    }

                }
            }
        });

    }

    public void setOnLoadPictureStateChangeListener(OnLoadPictureStateChangeListener loadPictureStateChangeListener) {
        this.loadPictureStateChangeListener = loadPictureStateChangeListener;
    }

    /**
     * Every call inside this class passes true for isCurrentPager, and the default and thumbnail
     * callbacks are only triggered when the reported position was the current item at that moment.
     */
    public interface OnLoadPictureStateChangeListener {

        void onLoadDefaultPicture(int position,boolean isCurrentPager);

        void onLoadThumb(int position,boolean isCurrentPager);

        void onLoadPicFinish(int position,boolean isCurrentPager);
    }
}
