package com.SelvoTro.newphonebackup.transfer;

import android.content.Context;

import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.utils.StartBackupClassDataAllUtil;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 备份传输管理: runs one BackupUploadHandler at a time on its own thread (upload of phone files into a
 * device folder, or move of device files between the backup folders) and keeps what the screens show of
 * it: the running state, the folder and the percent of the current file.
 */
public class BackupTransferManager {

    private static BackupTransferManager instance;

    private BackupUploadHandler mBackupUploadHandler;
    private boolean isUploading = false;
    // isUpload为true,代表upload;否则代表move操作
    private boolean isUpload = false;
    // 当前上传的相册在相册列表中的位置
    private int curUploadCamera = -1;
    // 当前文件的上传进度(百分比)
    private int process = 0;
    private INextClassifyBackup mNextClassifyBackup;

    /**
     * 分类备份: told when one category's transfer has ended, to go on with the next category.
     */
    public interface INextClassifyBackup {
        void nextClassifyDatabackup();
    }

    private BackupTransferManager() {
    }

    public static synchronized BackupTransferManager getInstance() {
        if (instance == null) {
            instance = new BackupTransferManager();
        }
        return instance;
    }

    public void startBackupTransfer(List<FileNode> fileNodes, FileNode fileNode, Context context, boolean isUpload) {
        startBackupTransfer(fileNodes, fileNode, context, isUpload, null);
    }

    /**
     * @param fileNodes the files; they are copied, since the handler takes the done ones out of the data
     *                  source's lists while it runs. The list must not be empty.
     * @param fileNode  the device folder, a key of DataSourceManager's camera list
     * @param next      called when this transfer has ended, or null
     */
    public void startBackupTransfer(List<FileNode> fileNodes, FileNode fileNode, Context context, boolean isUpload,
                                    INextClassifyBackup next) {
        LogWD.writeMsg(this, 32768, "startBackupTransfer() size = " + fileNodes.size() + " camera = "
                + fileNode.getFileName() + " isUpload = " + isUpload);
        this.isUploading = true;
        this.isUpload = isUpload;
        this.process = 0;
        this.mNextClassifyBackup = next;
        this.curUploadCamera = getCameraPosition(fileNode);
        mBackupUploadHandler = new BackupUploadHandler(new LinkedList<FileNode>(fileNodes), fileNode, context, isUpload);
        new Thread(mBackupUploadHandler).start();
    }

    /**
     * The folder's place among the keys of the camera list, the order in which the transfer screen's grid
     * shows them.
     */
    private int getCameraPosition(FileNode fileNode) {
        List<FileNode> cameras = new ArrayList<FileNode>(DataSourceManager.getInstance().getCameraListDatas().keySet());
        String path = UtilTools.getUTF8CodeInfoFromURL(fileNode.getFilePath());
        for (int i = 0; i < cameras.size(); i++) {
            if (path.equals(UtilTools.getUTF8CodeInfoFromURL(cameras.get(i).getFilePath()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called by the handler when its last file is done (or it was cancelled), before it tells the screens.
     * A classified backup goes on with its next category; when there is none left the finish broadcast is
     * let through again (StartBackupClassDataAllUtil holds it back while categories are pending).
     */
    public void culUploadTaskFinish(FileNode fileNode) {
        LogWD.writeMsg(this, 32768, "culUploadTaskFinish() camera = " + fileNode.getFileName());
        isUploading = false;
        INextClassifyBackup next = mNextClassifyBackup;
        mNextClassifyBackup = null;
        if (next != null) {
            next.nextClassifyDatabackup();
        }
        // An empty CURRENT_CAMERA means no category is pending
        if (next == null || "".equals(StartBackupClassDataAllUtil.getInstance().CURRENT_CAMERA)) {
            StartBackupClassDataAllUtil.getInstance().setShowresult(true);
        }
    }

    /**
     * Stops the transfer after its current file, and the categories after it.
     */
    public void cancelBackupTransfer() {
        mNextClassifyBackup = null;
        if (isUploading) {
            mBackupUploadHandler.setCancel(true);
        }
    }

    public boolean isUploading() {
        return isUploading;
    }

    /**
     * @return true when the transfer (running or last) uploads phone files, false when it moves device files
     */
    public boolean isUpload() {
        return isUpload;
    }

    public int getCurUploadCamera() {
        return curUploadCamera;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public BackupUploadHandler getBackupUploadHandler() {
        return mBackupUploadHandler;
    }
}
