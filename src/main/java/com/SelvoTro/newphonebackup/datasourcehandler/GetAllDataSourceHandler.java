/*
 * Builds the list of local files to back up: every image the external MediaStore lists, followed
 * by files in DCIM/Camera whose type marking is 6 or 7. Each kept file becomes a FileNode with its
 * name, path, extension as type, last-modified time as text, size in bytes as text and the
 * selected flag set. count is reset per scan and rises with each file kept, so another thread can
 * follow progress through getCount while the scan runs on the caller's thread. Both sources are
 * read once per call, so a file listed by both appears twice.
 */
package com.SelvoTro.newphonebackup.datasourcehandler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.SelvoTro.BaiduCloud.baiduDownload.adapter.item.FileAdapterType;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从android系统上获取可以备份的数据
 *
 */
public class GetAllDataSourceHandler {

    // 需要传入上下文数据
    private Context mContext = null;

    // 全部照片
    public static final Uri ALL_PIC_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    // 全部视频
    public static final Uri ALL_VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    // SDCARD根目录
    public static final String APP_SDCARD = Environment.getExternalStorageDirectory().getPath();
    // 相机所拍摄的图像与视频路径
    public static final String CAMERA_PATHA = APP_SDCARD + "/DCIM/Camera";
    // 微博保存图片路径
    public static final String SINA_SAVE_PATH = APP_SDCARD + "/sina/weibo/";
    // QQ保存图片路径
    public static final String QQ_SAVE_PATH = "encent/QQ_Images";
    // 微信图片路径
    public static final String WeChat_SAVE_PATH = "encent/MicroMsg/WeiXin";
    // 截图路径
    public static final String SCREENSHOTS_PATH = "/Screenshots";

    /**
     * Files kept in the current scan; reset at the start of getAllBackupData.
     */
    private int count = 0;

    private Handler handler;


    public GetAllDataSourceHandler(Context context){
        this.mContext = context;
    }

    /**
     * 获取全部照片和相机目录下的视频
     * @param handler
     * @return
     */
    public List<FileNode> getAllBackupData(Handler handler){
        // Reset before scanning, so getCount reports only this scan.
        this.handler = handler;
        count= 0;
        List<FileNode> allPicData = getAllPicData();
        List<FileNode> allVideoData = getCameraVideoData(CAMERA_PATHA);
        List<FileNode> allBackupData = new ArrayList<FileNode>();
        // Pictures come first in the result, then camera-folder files.
        allBackupData.addAll(allPicData);
        allBackupData.addAll(allVideoData);
        return allBackupData;
    }

    // 获取系统全部照片信息
    private List<FileNode> getAllPicData(){
        List<FileNode> picList = new ArrayList<FileNode>();

        // The default sort order and all columns are used. A null cursor (no media provider) gives
        // no pictures.
        Cursor cursor = mContext.getContentResolver().query(ALL_PIC_URI, null, null, null, null);
        if (cursor == null) {
            return picList;
        }

        while (cursor.moveToNext()){

            FileNode mFileNode = new FileNode();

            // 获取显示名称
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            // Rows with no display name are skipped and not counted.
            if (displayName==null){
                continue;
            }
            // Keeps only the part after the last slash, so "a/b.jpg" becomes "b.jpg".
            if (displayName.contains("/")){
                displayName = displayName.substring(displayName.lastIndexOf("/")+1);
            }
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, where
            // getColumnIndex would give -1.
            String ID = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
            String description = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DESCRIPTION));
            // The text after the last dot; lastIndexOf gives -1 with no dot, so "IMG.JPG" gives
            // "JPG" and "README" gives the whole name.
            String type = displayName.substring(displayName.lastIndexOf(".") + 1);
            int fileTypeMarked = FileAdapterType.getFileTypeMarked(type);
            // Size and time come from the file on disk, not from provider columns; for a missing
            // file both length and lastModified are 0.
            File file = new File(data);
            String timeFromLong = UtilTools.getTimeFromLong(file.lastModified());
            mFileNode.setFileID(ID);
            mFileNode.setFileName(displayName);
            mFileNode.setFilePath(data);
            mFileNode.setFileIsLocal(true);
            mFileNode.setFileType(type);
            mFileNode.setFileCreateTime(timeFromLong);
            mFileNode.setFileSize(file.length()+"");
            mFileNode.setFileTypeMarked(fileTypeMarked);
            mFileNode.setFileIsSelected(true);
            // The node is built for every row, but only files that exist on disk are kept and
            // counted.
            if (file.exists()){
                picList.add(mFileNode);
                count++;
            }

        }
        cursor.close();
        return picList;
    }

    // 从sdcard相机目录下获取视频
    private List<FileNode> getCameraVideoData(String path){
        List<FileNode> picList = new ArrayList<FileNode>();
        File file = new File(path);
        if (file.exists()){
            // listFiles returns null when the path is not a readable directory: no videos then.
            File[] files = file.listFiles();
            if (files == null) {
                return picList;
            }
            for (File tempFiele:files){
                String fileName = tempFiele.getName();
                String fileURL = tempFiele.getPath();
                // Same extension rule as for pictures: text after the last dot, or the whole name
                // when there is none.
                String fileType = fileName.substring(fileName.lastIndexOf(".")+1);
                int fileTypeMarked = FileAdapterType.getFileTypeMarked(fileType);
                // 只保留类型标记为6或7的文件
                if((fileTypeMarked ==6) || (fileTypeMarked == 7)) {
                    FileNode mFileNode = new FileNode();
                    String timeFromLong = UtilTools.getTimeFromLong(tempFiele.lastModified());
                    mFileNode.setFileName(fileName);
                    mFileNode.setFilePath(fileURL);
                    mFileNode.setFileIsLocal(true);
                    mFileNode.setFileType(fileType);
                    mFileNode.setFileCreateTime(timeFromLong);
                    mFileNode.setFileSize(tempFiele.length()+"");
                    mFileNode.setFileTypeMarked(fileTypeMarked);
                    mFileNode.setFileIsSelected(true);
                    // Only entries that still exist when checked are kept and counted.
                    if (tempFiele.exists()){
                        picList.add(mFileNode);
                        count++;
                    }
                }
            }
        }
        return picList;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    /**
     * May be read from another thread while a scan is still adding files.
     */
    public int getCount() {
        return count;
    }

}
