package com.SelvoTro.setting.model;

import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 日志上传到设备: puts the app's zipped log into the "Log" folder under the disk's root.
 * Registering the view's handler starts the steps: 410 the user's roots, 2101 does the folder
 * exist (on error 2115 create it); the view then calls uploadLog on 2101 or 2115 and hears 2112
 * when the file is on the disk. Errors of 410, 2115 and 2112 go to the view's errorRecall.
 */
public class LogUploadDevcieHandler implements IRecallHandle {

    private static LogUploadDevcieHandler instance;

    private static Lock mLock = new ReentrantLock();

    private static final String LOG_FOLDER_NAME = "/Log";// 日志默认文件夹名称

    private WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl;

    private WiFiCmdRecallHandle mWiFiCmdRecallHandle;

    private String deviceLogPath;// 硬盘日志存储路径

    /**
     * True from the start of the steps until the view has the file uploaded, so one start
     * uploads once.
     */
    private boolean isCanUpload = false;

    private LogUploadDevcieHandler() {
        wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
    }

    public static LogUploadDevcieHandler getInstance() {
        if (instance == null) {
            mLock.lock();
            try {
                if (instance == null) {
                    instance = new LogUploadDevcieHandler();
                }
            } finally {
                mLock.unlock();
            }
        }
        return instance;
    }

    /**
     * Sets the view's handler and starts the steps with the request of the user's roots (410).
     */
    public void setCmdViewRecallHandler(WiFiCmdRecallHandle cmdHandler) {
        LogWD.writeMsg(this, 8192, "setCmdViewRecallHandler()");
        mWiFiCmdRecallHandle = cmdHandler;
        isCanUpload = true;
        wifiDJniDaoImpl.getUdirList(this);
    }

    public boolean isCanUpload() {
        return isCanUpload;
    }

    public void setCanUpload(boolean canUpload) {
        isCanUpload = canUpload;
    }

    /**
     * 上传日志压缩包 into the log folder (2112).
     */
    public void uploadLog(String localZipPath) {
        LogWD.writeMsg(this, 8192, "uploadLog() localZipPath = " + localZipPath + " deviceLogPath = " + deviceLogPath);
        String fileName = new File(localZipPath).getName();
        wifiDJniDaoImpl.sendUploadCommand(this, localZipPath, fileName, deviceLogPath);
    }

    /**
     * 删除本地日志压缩包
     */
    public void deleteLocalLog(String localZipPath) {
        boolean isDelete = new File(localZipPath).delete();
        LogWD.writeMsg(this, 8192, "deleteLocalLog() isDelete = " + isDelete);
    }

    /**
     * 检测日志文件夹是否存在 (2101, depth 0: the folder itself)
     */
    private void isFolderExist(String path) {
        PropFindFile findFile = new PropFindFile(UtilTools.getURLCodeInfoFromUTF8(path),
                RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceIP(),
                RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getPort());
        findFile.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, findFile);
    }

    /**
     * The 410 answer: with several roots the first that is not an SD card, as the camera upload
     * does.
     */
    private void getDeviceLogPath(TaskReceive taskreceive) {
        AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
        String deviceRootPath = null;
        for (int i = 0; i < adlist.getListAclInfo().size(); i++) {
            AclPathInfo rf = adlist.getListAclInfo().get(i);
            if (adlist.getListAclInfo().size() == 1
                    || (!rf.getName().contains("SD Card") && !rf.getName().contains("SDCard"))) {
                deviceRootPath = rf.getPath();
                break;
            }
        }
        LogWD.writeMsg(this, 8192, "getDeviceLogPath() deviceRootPath = " + deviceRootPath);
        if (deviceRootPath == null) {
            mWiFiCmdRecallHandle.errorRecall(410);
            return;
        }
        deviceLogPath = deviceRootPath + LOG_FOLDER_NAME;
        isFolderExist(deviceLogPath);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 8192, "recallHandleSuccess() successTypeID = " + successTypeID);
        switch (successTypeID) {
            case 410:
                getDeviceLogPath(taskreceive);
                break;
            default:
                mWiFiCmdRecallHandle.successRecall(successTypeID);
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 8192, "recallHandleError() errorTypeID = " + errorTypeID
                + " ErrorCode = " + taskreceive.getErrorinfo().getErrCode());
        switch (errorTypeID) {
            case 2101:// 文件夹不存在, 创建
                wifiDJniDaoImpl.sendMkcolFolderCommand(deviceLogPath, this);
                break;
            default:
                mWiFiCmdRecallHandle.errorRecall(errorTypeID);
                break;
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        // 设备无应答, as an error
        recallHandleError(tasksend, taskreceive);
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
    }
}
