/*
 * Acts as the callback of whichever data source the constructor picks. finishAcceptDataHandle hops
 * to the main looper, copies a successful listing into the shared node array, clears the source's
 * getting-data flag and hands the current folder path to the WebDAV command handle. Only then does
 * it tell the observer. The command handle is built with the same observer and the same isLocal
 * flag. Swapping or nulling the source through the setter decides what a result still in flight is
 * applied to.
 */
package valsadex.BasicHandleRelated.datasourceopt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.utils.Constants;

import valsadex.BasicHandleRelated.explorer.datasource.ExplorerDataSourceHandle;
import valsadex.BasicHandleRelated.explorer.datasource.ExplorerLocalDataSourceHandle;
import valsadex.BasicHandleRelated.explorer.datasource.ExplorerStorageDataSourceHandler;
import valsadex.BasicHandleRelated.explorer.datasource.FileListDataSourceHandle;
import valsadex.BasicHandleRelated.explorer.datasource.iface.IDataSourceHandleCallBack;
import valsadex.BasicHandleRelated.explorer.datasource.webdavcmd.FileListWebDavCommandHandle;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNodeArrayManage;
import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * 文件列表数据操作：按位置选择数据源（手机存储、U盘设备或WiFi硬盘），数据源和列表共用一个
 * FileNodeArrayManage。数据源的结果在主线程写入节点数组，然后通知观察者。
 */
public class FileListDataSourceOptHandle implements IDataSourceHandleCallBack {
    private FileListDataSourceOptHandleObserver mObserver;
    /**
     * Created once per instance and passed to the chosen source, so the lists and the source read
     * and write the same nodes.
     */
    private FileNodeArrayManage mFileNodeArrayManage = new FileNodeArrayManage();
    /**
     * Read when the posted runnable runs, not when the result arrives, so a handle set in between
     * is the one that gets synced.
     */
    private FileListDataSourceHandle mFileListDataSourceAcceptHandle;
    private FileListWebDavCommandHandle mWebDavCommandHandle;
    /**
     * Bound to the main looper; every result is applied there.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param isLocal true for the phone's storage, false for the device
     */
    public FileListDataSourceOptHandle(Context context, FileListDataSourceOptHandleObserver observer, boolean isLocal) {
        mObserver = observer;
        if (isLocal) {
            mFileListDataSourceAcceptHandle = new ExplorerLocalDataSourceHandle(this, mFileNodeArrayManage, false);
        } else if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE
                || Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE) {
            // The storage device is read whole: its page size depends on a Wi-Fi disk login.
            mFileListDataSourceAcceptHandle = new ExplorerStorageDataSourceHandler(this, mFileNodeArrayManage, false);
        } else {
            // Any other login type falls through to ExplorerDataSourceHandle, the only source here
            // constructed with true.
            mFileListDataSourceAcceptHandle = new ExplorerDataSourceHandle(this, mFileNodeArrayManage, true);
        }
        // Built for both local and device lists; its folder path is kept in step after each
        // listing.
        mWebDavCommandHandle = new FileListWebDavCommandHandle(context, observer, isLocal);
    }

    /**
     * Called by the data source, on any thread; the nodes are taken over on the main thread, where
     * the lists read them.
     */
    @Override
    public void finishAcceptDataHandle(final int result) {
        // Logged on the caller's thread, before the hop to the main thread.
        LogWD.writeMsg(this, 4096, "finishAcceptDataHandle() result = " + result);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A single read of the field, so every later step in this run works on the same
                // handle.
                FileListDataSourceHandle acceptHandle = mFileListDataSourceAcceptHandle;
                // The list was closed while the data came.
                if (acceptHandle == null) {
                    return;
                }
                // On failure the sync is skipped, but the flag is still cleared and the observer
                // still told, so the list can leave its loading state.
                if (result == FileListDataSourceHandle.RESULT_SUCCESS) {
                    acceptHandle.syncFileListToFileNodeArray();
                }
                acceptHandle.setGettingData(false);
                // Updated after failures too, taking whatever path the source reports.
                mWebDavCommandHandle.setCurFolderPath(acceptHandle.getCurFolderPath());
                mObserver.finishAcceptDataHandle(result);
            }
        });
    }

    public FileNodeArrayManage getFileNodeArrayManage() {
        return mFileNodeArrayManage;
    }

    public FileListDataSourceHandle getFileListDataSourceAcceptHandle() {
        return mFileListDataSourceAcceptHandle;
    }

    /**
     * Passing null makes any result already posted return without touching the nodes or the
     * observer.
     */
    public void setFileListDataSourceAcceptHandle(FileListDataSourceHandle acceptHandle) {
        mFileListDataSourceAcceptHandle = acceptHandle;
    }

    public FileListWebDavCommandHandle getWebDavCommandHandle() {
        return mWebDavCommandHandle;
    }
}
