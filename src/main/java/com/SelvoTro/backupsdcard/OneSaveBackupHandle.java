/*
 * Runs the backup as a chain of device commands, where each reply sends the next request.
 * successRecall handles the folder list and the SD listing. recallHandleSuccess handles folder
 * creation, each copy and the progress polling. mSDCardPath, mSavePath, mSDCardFiles and mCurIndex
 * carry state between replies, and mCurIndex alone picks the entry that getSrcPath and getDesPath
 * mean. Once isCancel is set every reply is dropped, and the first error on either command channel
 * ends the run with RESULT_FAIL.
 */
package com.SelvoTro.backupsdcard;

import android.os.SystemClock;

import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveCopyFileSpeed;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.BasicHandleRelated.setting.handle.WifiDeviceHandle;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

/**
 * 一键备份SD卡: the device copies each entry of its SD card into a new folder "OneSave_<time>" on its
 * hard disk. Commands: 410 the user's folders (the SD card is the one named "SD Card"), 2101 the SD
 * card's entries, 2115 the new folder, then for each entry 2117 copy and 2121 its progress until done;
 * 2123 cancels. The owner hears on the device's worker threads.
 */
public class OneSaveBackupHandle implements WiFiCmdRecallHandle, IRecallHandle {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_NO_SDCARD = 2;
    // 获取拷贝进度的间隔
    private static final long REQUEST_COPYSPEED_TIMER = 500;

    public interface IOneSaveRecall {
        /**
         * @param index   the entry being copied, from 1
         * @param percent of the whole backup
         */
        void backupProgress(int index, int count, int percent);

        /**
         * @param savePath on success the new folder on the hard disk (not encoded), else null
         */
        void backupFinish(int result, String savePath);
    }

    private IOneSaveRecall mRecall;
    private WifiDeviceHandle mWifiDeviceHandle = new WifiDeviceHandle(this);
    private WifiDiskWebDavJNIDaoImpl mWebDavDao = new WifiDiskWebDavJNIDaoImpl();
    private String mSDCardPath, mSavePath;
    private List<ReceiveWebdavProfindFileInfo> mSDCardFiles;
    private int mCurIndex;
    /**
     * volatile because cancelBackup may run on a different thread from the one delivering replies.
     */
    private volatile boolean isCancel = false;

    public OneSaveBackupHandle(IOneSaveRecall recall) {
        mRecall = recall;
    }

    public void startBackup() {
        LogWD.writeMsg(this, 2, "startBackup()");
        // Resetting these lets one handle run again; mSDCardPath must be null for the 410 loop to
        // pick an SD folder anew.
        isCancel = false;
        mSDCardPath = null;
        mSDCardFiles = null;
        mWifiDeviceHandle.sendGetRootArray();
    }

    /**
     * Stops the backup: the entry being copied is cancelled on the device, the others are not copied.
     */
    public void cancelBackup() {
        LogWD.writeMsg(this, 2, "cancelBackup()");
        isCancel = true;
        // A device-side cancel is sent only while an entry is being copied, after the listing
        // arrived and before mCurIndex passes the last entry; otherwise the flag alone stops the
        // chain.
        if (mSDCardFiles != null && mCurIndex < mSDCardFiles.size()) {
            mWebDavDao.sendCancelTranslateCommand(this, getSrcPath(), getDesPath(), 18);
        }
    }

    private String getSrcPath() {
        return mSDCardFiles.get(mCurIndex).getFilePath();
    }

    private String getDesPath() {
        // Unlike the source path, the destination (save folder plus the entry's name) is passed
        // through getURLCodeInfoFromUTF8.
        return UtilTools.getURLCodeInfoFromUTF8(mSavePath + "/" + mSDCardFiles.get(mCurIndex).getFileName());
    }

    private void copyNextFile() {
        // An SD card with no entries reaches here at index 0 and reports success at once with the
        // new empty folder.
        if (mCurIndex >= mSDCardFiles.size()) {
            mRecall.backupFinish(RESULT_SUCCESS, mSavePath);
            return;
        }
        // The percent counts finished entries only: entry 3 of 4 starts at 2*100/4 = 50.
        mRecall.backupProgress(mCurIndex + 1, mSDCardFiles.size(), mCurIndex * 100 / mSDCardFiles.size());
        mWebDavDao.sendCopyFileCommand(this, getSrcPath(), getDesPath(), 10);
    }

    private void acceptCopySpeed() {
        // Blocks for 500 ms, then queries progress unless the backup was cancelled meanwhile.
        SystemClock.sleep(REQUEST_COPYSPEED_TIMER);
        if (!isCancel) {
            mWebDavDao.sendCopyFileSpeed(this, getSrcPath(), getDesPath());
        }
    }

    /******************    	WifiDeviceHandle: 410, 2101    		*******************/

    @Override
    public void successRecall(int commandSendID) {
        LogWD.writeMsg(this, 2, "successRecall() commandSendID = " + commandSendID);
        if (isCancel) {
            return;
        }
        if (commandSendID == 410) {
            String hddPath = null;
            for (AclPathInfo aclPathInfo : mWifiDeviceHandle.getAdlist().getListAclInfo()) {
                // The first folder whose name contains "SD Card" or "SDCard" is the source; the
                // first other folder becomes the destination's parent.
                if (aclPathInfo.getName().contains("SD Card") || aclPathInfo.getName().contains("SDCard")) {
                    if (mSDCardPath == null) {
                        mSDCardPath = aclPathInfo.getPath();
                    }
                } else if (hddPath == null) {
                    hddPath = aclPathInfo.getPath();
                }
            }
            // A missing SD folder is checked first, so it reports RESULT_NO_SDCARD even when no
            // other folder exists either.
            if (mSDCardPath == null) {
                mRecall.backupFinish(RESULT_NO_SDCARD, null);
            } else if (hddPath == null) {
                mRecall.backupFinish(RESULT_FAIL, null);
            } else {
                // Locale.US keeps the timestamp digits ASCII in any device language; the
                // second-level time gives each run its own folder.
                mSavePath = hddPath + "/OneSave_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                // Depth 1 lists only the SD card's top-level entries, which become mSDCardFiles.
                mWifiDeviceHandle.getFileListWithDepth(mSDCardPath, 1);
            }
        } else if (commandSendID == 2101) {
            mSDCardFiles = mWifiDeviceHandle.getReceiveFileInfo().getListAppInfo();
            // The list is stored before the folder is requested, so copying starts only after
            // folder creation succeeds (2115).
            mWebDavDao.sendMkcolFolderCommand(mSavePath, this);
        }
    }

    @Override
    public void errorRecall(int commandSendID) {
        LogWD.writeMsg(this, 2, "errorRecall() commandSendID = " + commandSendID);
        if (!isCancel) {
            mRecall.backupFinish(RESULT_FAIL, null);
        }
    }

    /******************    	WifiDiskWebDavJNIDaoImpl: 2115, 2117, 2121    		*******************/

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = " + successTypeID);
        if (isCancel) {
            return;
        }
        switch (successTypeID) {
            case 2115:
                // Copying always starts from the first entry.
                mCurIndex = 0;
                copyNextFile();
                break;
            case 2117:
                acceptCopySpeed();
                break;
            case 2121:
                // 0 stopped, 1 finished, 2 running
                ReceiveCopyFileSpeed copyFileSpeed = (ReceiveCopyFileSpeed) taskreceive.getReceiveData();
                if (copyFileSpeed.getStatus() == 1) {
                    // A finished entry moves the index forward; copyNextFile then either copies
                    // the next entry or reports success.
                    mCurIndex++;
                    copyNextFile();
                } else if (copyFileSpeed.getStatus() == 0) {
                    // A stopped copy ends the whole backup; later entries are not tried.
                    mRecall.backupFinish(RESULT_FAIL, null);
                } else {
                    // Within an entry the device's progress is added in: entry 2 of 4 at 60 gives
                    // (1*100+60)/4 = 40.
                    mRecall.backupProgress(mCurIndex + 1, mSDCardFiles.size(),
                            (mCurIndex * 100 + copyFileSpeed.getProcess()) / mSDCardFiles.size());
                    acceptCopySpeed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        LogWD.writeMsg(this, 2, "recallHandleError() typeID = " + tasksend.getTaskSendInfo().getTaskTypeID()
                + " errCode = " + taskreceive.getErrorinfo().getErrCode());
        if (!isCancel) {
            mRecall.backupFinish(RESULT_FAIL, null);
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        // Exceptions are handled exactly like errors.
        recallHandleError(tasksend, taskreceive);
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
    }
}
