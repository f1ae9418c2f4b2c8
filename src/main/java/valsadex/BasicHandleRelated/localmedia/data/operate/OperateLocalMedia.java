package valsadex.BasicHandleRelated.localmedia.data.operate;

import android.content.Context;
import android.provider.MediaStore;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * 本地媒体库操作: keeps the phone's media store in step with files the app changes.
 */
public class OperateLocalMedia {
    private static OperateLocalMedia instance;

    private OperateLocalMedia() {
    }

    public static synchronized OperateLocalMedia getInstance() {
        if (instance == null) {
            instance = new OperateLocalMedia();
        }
        return instance;
    }

    /**
     * 删除文件后从媒体库中移除: the rows of the picture and the video tables whose file is at this path.
     *
     * @param path the deleted file, plain or URL-encoded
     */
    public void updateDeleteMediaSqlite(Context context, String path) {
        String filePath = UtilTools.getUTF8CodeInfoFromURL(path);
        String[] args = new String[]{filePath};
        int num = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", args);
        num += context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", args);
        LogWD.writeMsg(this, 32768, "updateDeleteMediaSqlite() path = " + filePath + " rows = " + num);
    }
}
