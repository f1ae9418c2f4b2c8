/*
 * Creates a folder, renames the first selected file or deletes the selected files, on one of three
 * back ends: the local file system when isLocal is set, the USB storage API when the global login
 * device type is AOA or OTG storage, and otherwise WebDAV commands on the network disk. The owner
 * must call setFileNodeArrayManage before a rename or delete, and setCurFolderPath before a create
 * or rename, since executeCommand reads both. executeCommand runs on its caller's thread. Failures
 * are shown as a toast posted to the main thread, and any change to the folder is reported to the
 * observer synchronously on that same thread.
 */
package valsadex.BasicHandleRelated.explorer.datasource.webdavcmd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.SelvoTro.Language.Strings;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.utils.Constants;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.datasourceopt.FileListDataSourceOptHandleObserver;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNodeArrayManage;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.LibRelated.communicatemodule.CommandRecall;

import java.io.File;
import java.util.List;

/**
 * 文件命令：在当前文件夹新建文件夹，重命名或删除选中的文件，在手机存储、U盘设备或WiFi硬盘（WebDAV）上。
 * 命令在调用者的线程上执行到结束（由FileListWebDavCommandRunnable在新线程调用）；文件夹有变化时
 * 观察者收到callback(CALLBACK_REFRESH_FOLDER)，失败时提示。
 */
public class FileListWebDavCommandHandle {
    public static final int COMMAND_CREATE_FOLDER = 2;
    public static final int COMMAND_RENAME_FILE = 3;
    public static final int COMMAND_DELETE_FILE = 4;

    public static final int CALLBACK_REFRESH_FOLDER = 4;

    private Context mContext;
    private FileListDataSourceOptHandleObserver mObserver;
    /**
     * Checked before the device type, so a local handle ignores the login device type entirely.
     */
    private boolean isLocal;
    private FileNodeArrayManage mFileNodeArrayManage;
    /** 当前文件夹路径（URL编码） */
    private String mCurFolderPath = "";
    private WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
    /**
     * Bound to the main looper so that toasts raised from the worker thread running executeCommand
     * are shown on the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public FileListWebDavCommandHandle(Context context, FileListDataSourceOptHandleObserver observer, boolean isLocal) {
        mContext = context;
        mObserver = observer;
        this.isLocal = isLocal;
    }

    /**
     * @param command COMMAND_CREATE_FOLDER (arg the new folder's name), COMMAND_RENAME_FILE (arg the
     *                new name of the one selected file) or COMMAND_DELETE_FILE (the selected files)
     * @param arg     a name, URL-encoded or plain
     */
    public void executeCommand(int command, String arg) {
        LogWD.writeMsg(this, 4096, "executeCommand() command = " + command + " curFolderPath = " + mCurFolderPath);
        // Both start false, so an unknown command code falls through the default case and ends
        // with the failure toast and no refresh.
        boolean isSuccess = false;
        boolean isChanged = false;
        switch (command) {
            case COMMAND_CREATE_FOLDER:
                isSuccess = createFolder(mCurFolderPath + "/" + arg);
                isChanged = isSuccess;
                break;
            case COMMAND_RENAME_FILE: {
                // Only the first selected node is renamed, and an empty selection makes get(0)
                // throw IndexOutOfBoundsException. The target is always mCurFolderPath plus arg,
                // whatever folder the old path is in.
                FileNode fileNode = mFileNodeArrayManage.getAllSelectedFileNode().get(0);
                isSuccess = renameFile(fileNode.getFileDevPath(), mCurFolderPath + "/" + arg);
                isChanged = isSuccess;
                break;
            }
            case COMMAND_DELETE_FILE: {
                List<FileNode> fileNodes = mFileNodeArrayManage.getAllSelectedFileNode();
                // Starts true, so an empty selection counts as success with no refresh. Every file
                // is tried even after a failure. For example, with 3 files where the second fails,
                // isSuccess ends false and isChanged true, so both the toast and the refresh
                // happen.
                isSuccess = true;
                for (FileNode fileNode : fileNodes) {
                    if (deleteFile(fileNode.getFileDevPath(), fileNode.isFileFolder())) {
                        isChanged = true;
                    } else {
                        isSuccess = false;
                    }
                }
                break;
            }
            default:
                break;
        }
        // Posted rather than shown directly because this method runs on a worker thread, so the
        // toast may appear after the observer callback below has already run.
        if (!isSuccess) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WDApplication.getInstance().showToast(Strings.getString(R.string.Explorer_MSG_File_Operate_Fail, mContext),
                            Toast.LENGTH_SHORT);
                }
            });
        }
        if (isChanged) {
            // Called on the worker thread, not the main thread.
            mObserver.callback(CALLBACK_REFRESH_FOLDER);
        }
    }

    /**
     * Reads the global login device type on each call, so it follows whatever login is current.
     */
    private boolean isStorageDevice() {
        return Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE
                || Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE;
    }

    private boolean createFolder(String path) {
        // Local and USB calls take the decoded path, while the WebDAV command gets the path still
        // URL-encoded.
        String plainPath = UtilTools.getUTF8CodeInfoFromURL(path);
        if (isLocal) {
            return new File(plainPath).mkdir();
        } else if (isStorageDevice()) {
            // The USB API reports success as 0, and any other return counts as failure.
            return UStorageDeviceCommandAPI.getInstance().createFile(plainPath, true, System.currentTimeMillis()) == 0;
        }
        CommandRecall recall = new CommandRecall();
        wifiDJniDaoImpl.sendMkcolFolderCommand(path, recall);
        // A null result from the recall counts as failure, and any other value counts as success.
        return recall.waitResult() != null;
    }

    private boolean renameFile(String path, String newPath) {
        String plainPath = UtilTools.getUTF8CodeInfoFromURL(path);
        String plainNewPath = UtilTools.getUTF8CodeInfoFromURL(newPath);
        if (isLocal) {
            return new File(plainPath).renameTo(new File(plainNewPath));
        } else if (isStorageDevice()) {
            return UStorageDeviceCommandAPI.getInstance().renameFile(plainPath, plainNewPath) == 0;
        }
        CommandRecall recall = new CommandRecall();
        wifiDJniDaoImpl.sendMoveFileCommand(recall, path, newPath, 15);
        return recall.waitResult() != null;
    }

    private boolean deleteFile(String path, boolean isFolder) {
        String plainPath = UtilTools.getUTF8CodeInfoFromURL(path);
        if (isLocal) {
            return deleteLocalFile(new File(plainPath));
        } else if (isStorageDevice()) {
            return UStorageDeviceCommandAPI.getInstance().deleteFile(plainPath, isFolder) == 0;
        }
        CommandRecall recall = new CommandRecall();
        wifiDJniDaoImpl.deleteFile(path, recall);
        return recall.waitResult() != null;
    }

    /**
     * Deletes depth first, and listFiles returning null for a plain file ends the recursion. Child
     * results are ignored, but a folder whose child survives is not empty, so its own delete
     * returns false and the whole call reports failure.
     */
    private boolean deleteLocalFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteLocalFile(child);
            }
        }
        return file.delete();
    }

    public void setFileNodeArrayManage(FileNodeArrayManage fileNodeArrayManage) {
        mFileNodeArrayManage = fileNodeArrayManage;
    }

    public void setCurFolderPath(String curFolderPath) {
        mCurFolderPath = curFolderPath;
    }
}
