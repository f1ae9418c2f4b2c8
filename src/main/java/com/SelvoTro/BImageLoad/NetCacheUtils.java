/*
 * Makes a thumbnail for a picture on the device. The whole file is downloaded over HTTP into
 * memory, decoded with a power-of-two downsample, and written as a JPEG to the node's local
 * thumbnail path. getThumbForJPG also caches the bitmap in MemoryCacheUtils and posts it to the
 * image view on the main thread; saveThumbForFileNode only writes the file and reports whether it
 * succeeded. Both block on the network. The target node is held in a field, so setmFileNode must
 * come before getThumbForJPG, and calls on one instance must not overlap.
 */
package com.SelvoTro.BImageLoad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.renvenix.utils.Constants;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 设备上JPG图片的缩略图：缩略图地址加载失败时，读取图片本身并缩小，存入内存缓存和本地缩略图文件，
 * 再显示到图片控件上。getThumbForJPG 在后台线程调用。
 */
public class NetCacheUtils {
    /** 缩略图的最大边长（像素） */
    private static final int THUMB_SIZE = 256;
    /**
     * Bound to the main looper, so posted work runs on the UI thread from any caller; one handler
     * is shared by all instances.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private FileNode mFileNode;
    private ImageView mImageView;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public void setmFileNode(FileNode fileNode, ImageView imageView) {
        mFileNode = fileNode;
        mImageView = imageView;
    }

    public void getThumbForJPG() {
        // A failed download or an undecodable image gives null, and nothing is cached, saved or
        // shown.
        final Bitmap bitmap = decodeThumb(readPicture());
        if (bitmap == null) {
            return;
        }
        MemoryCacheUtils.getInstance().setBitmapToMemory(mFileNode.getFilePath(), bitmap);
        saveThumbFile(bitmap);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A recycled list cell carries the path it now shows; only a cell still showing
                // this file gets the bitmap.
                Object tag = mImageView.getTag(R.id.imageid);
                // A null tag means the view is not tracking a path, so it takes the bitmap.
                if (tag == null || tag.equals(mFileNode.getFilePath())) {
                    mImageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Reads the picture and keeps its thumbnail in the local thumbnail file, without showing it.
     *
     * @return whether the thumbnail was made
     */
    public boolean saveThumbForFileNode(FileNode fileNode) {
        mFileNode = fileNode;
        Bitmap bitmap = decodeThumb(readPicture());
        if (bitmap == null) {
            return false;
        }
        saveThumbFile(bitmap);
        return true;
    }

    /**
     * U盘设备的文件路径就是本地HTTP服务的地址；WiFi硬盘的文件为设备IP和端口加设备路径
     */
    private String getPictureUrl() {
        // For these three login types the node's path is already the HTTP address; other types
        // build it from the registered device's IP and port.
        if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE
                || Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE
                || Constants.loginDeviceType == Constants.LoginDdevice.DEFAULTDEVICE) {
            return mFileNode.getFilePath();
        }
        DeviceInfoBean deviceInfoBean = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
        return mFileNode.acceptFileThumbDeviceSavePathWithIP(deviceInfoBean.getDeviceIP(), deviceInfoBean.getPort());
    }

    private byte[] readPicture() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getPictureUrl()).openConnection();
            // HttpURLConnection throws here on HTTP error codes; the catch below turns that into
            // null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int len;
                // The whole picture is held in memory, at the full file size, before decoding.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            return out.toByteArray();
        } catch (Exception e) {
            // Any exception, including a bad URL, is logged and gives null.
            LogWD.writeMsg(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Bitmap decodeThumb(byte[] data) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass decodes no pixels. For data that is not an image the width stays -1, the
        // loop below never runs, and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // Doubles while both halved sides stay at least THUMB_SIZE. For 4000x3000 it tries 2
        // (2000x1500), 4 (1000x750) and 8 (500x375), then stops because 4000/16 = 250 < 256, so it
        // decodes at 8.
        while (options.outWidth / (sampleSize * 2) >= THUMB_SIZE && options.outHeight / (sampleSize * 2) >= THUMB_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private void saveThumbFile(Bitmap bitmap) {
        File thumbFile = new File(mFileNode.acceptFileThumbLocalSavePath());
        try {
            OutputStream out = new FileOutputStream(thumbFile);
            try {
                // The result of compress is not checked; only an exception counts as failure.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            LogWD.writeMsg(e);
            // Deleting the file means a failed or half-written thumbnail is not left at the local
            // path.
            thumbFile.delete();
        }
    }
}
