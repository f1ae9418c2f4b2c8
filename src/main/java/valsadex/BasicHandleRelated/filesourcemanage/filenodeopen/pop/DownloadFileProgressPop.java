/*
 * Downloads one device file into the app cache while a full-screen popup shows percent progress
 * and a cancel button. Open_Menu_PopWin shows the popup and starts a plain thread running
 * downloadFile. That thread only posts messages to a main-looper handler, which updates the bar
 * and, on success or failure, closes the popup and calls the matching method of the callback. The
 * cancel button and the download thread share only the volatile isCancel flag, and a cancel ends
 * through the same failure message as an error.
 */
package valsadex.BasicHandleRelated.filesourcemanage.filenodeopen.pop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.renvenix.utils.Constants;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把设备上的文件下载到本地缓存目录（例如分享前），弹窗显示进度，可取消
 */
public class DownloadFileProgressPop {
    private static final int MSG_PROGRESS = 0;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;

    private View mParentView;
    private IDownloadFileProgress mDownloadRecall;
    private FileNode mFileNode;
    private PopupWindow mPopWin;
    private ProgressBar mProgressBar;
    private TextView mProgressTV;
    /**
     * Written on the UI thread and read on the download thread, hence volatile; nothing clears it
     * once set.
     */
    private volatile boolean isCancel;

    public DownloadFileProgressPop(View parentView, IDownloadFileProgress recall, FileNode fileNode) {
        mParentView = parentView;
        mDownloadRecall = recall;
        mFileNode = fileNode;
        Context context = parentView.getContext();
        // Inflated with a null parent, since the PopupWindow sets the size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.download_file_progress_pop, null);
        TextView titleTV = (TextView) contentView.findViewById(R.id.tv_download_pop_title);
        titleTV.setText(Strings.getString(R.string.MusicPlay_Msg_Downloading, context));
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.pb_download_pop);
        mProgressTV = (TextView) contentView.findViewById(R.id.tv_download_pop_progress);
        TextView cancelBtn = (TextView) contentView.findViewById(R.id.tv_download_pop_cancel);
        cancelBtn.setText(Strings.getString(R.string.App_Button_Cancel, context));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags the request. The download thread stops before its next read, and the
                // popup closes when the failure message arrives.
                isCancel = true;
            }
        });
        mPopWin = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 显示弹窗并开始下载
     */
    public void Open_Menu_PopWin() {
        mPopWin.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        // The network work runs off the UI thread, and each call starts a new thread.
        new Thread() {
            @Override
            public void run() {
                downloadFile();
            }
        }.start();
    }

    public void Close_Menu_PopWin() {
        mPopWin.dismiss();
    }

    private void downloadFile() {
        // The cache file is named after the decoded file name, so an earlier download with the
        // same name is overwritten.
        String fileName = UtilTools.getUTF8CodeInfoFromURL(mFileNode.getFileName());
        File file = new File(AppPathInfo.getCachePath(), fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getDownloadUrl()).openConnection();
            // getContentLength is -1 when the server sends no length, and progress messages are
            // then skipped.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                // isCancel is checked before each read, so a cancel takes effect within one 8 KB
                // chunk.
                while (!isCancel && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Percent is done times 100 over total, computed in long before the cast,
                        // so 50000 of 200000 bytes gives 25. A message is posted for every chunk.
                        mHandler.obtainMessage(MSG_PROGRESS, (int) (done * 100 / total), 0).sendToTarget();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A cancelled download leaves a partial file, which is deleted, and the caller then
            // gets downloadFileFailed just as for an error.
            if (isCancel) {
                file.delete();
                mHandler.sendEmptyMessage(MSG_FAILED);
            } else {
                mHandler.obtainMessage(MSG_SUCCESS, file.getPath()).sendToTarget();
            }
        } catch (Exception e) {
            LogWD.writeMsg(e);
            // The partial file is removed on any exception, including a failed connection before
            // anything is written.
            file.delete();
            mHandler.sendEmptyMessage(MSG_FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * U盘设备的文件路径就是本地HTTP服务的地址；WiFi硬盘的文件为设备IP和端口加设备路径
     */
    private String getDownloadUrl() {
        // For USB storage and DEFAULTDEVICE logins, the node's filePath is used as the URL as it
        // stands.
        if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE
                || Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE
                || Constants.loginDeviceType == Constants.LoginDdevice.DEFAULTDEVICE) {
            return mFileNode.getFilePath();
        }
        DeviceInfoBean deviceInfoBean = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
        // Otherwise the URL is built from the registered device's IP and port plus the URL-encoded
        // device path.
        return mFileNode.acceptFileThumbDeviceSavePathWithIP(deviceInfoBean.getDeviceIP(), deviceInfoBean.getPort());
    }

    /**
     * Bound to the main looper, so the instance can be created on any thread while all view
     * changes and callbacks run on the UI thread. Field initializers run before the constructor
     * body, so the handler exists before any download starts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    mProgressBar.setProgress(msg.arg1);
                    mProgressTV.setText(msg.arg1 + "%");
                    break;
                case MSG_SUCCESS:
                    Close_Menu_PopWin();
                    mDownloadRecall.downloadFileSuccess((String) msg.obj);
                    break;
                case MSG_FAILED:
                    Close_Menu_PopWin();
                    mDownloadRecall.downloadFileFailed();
                    break;
                default:
                    break;
            }
        }
    };
}
