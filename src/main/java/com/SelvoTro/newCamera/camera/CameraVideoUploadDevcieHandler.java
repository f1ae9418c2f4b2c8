/*
 * Uploads camera photos and videos to a storage device, over either a WebDAV-style JNI path or a
 * UStorage write API as picked by TRANSFER_CURRENT_WAY. One shared instance, built on the first
 * getInstance call, asks the device for its directory list; a success of task type 410 is parsed
 * into the static photo and video target paths. Before a WiFi-disk upload, judgeCanUploadPicture
 * or judgeCanUploadVideo sets curIsUploadWhat and sends a PropFind as task 2101, and a 2101 error
 * makes the handler create the matching folder. Results go to the static WiFiCmdRecallHandle,
 * which must be set before replies arrive and is cast to NewCameraActivity to receive the saved
 * device path.
 */
package com.SelvoTro.newCamera.camera;

import com.SelvoTro.newCamera.activity.NewCameraActivity;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.application.FunctionSwitchFolder.FunctionSwitch;
import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CameraVideoUploadDevcieHandler implements IRecallHandle {

    /**
     * Static, so shared across the app: judgeCanUploadPicture sets 1 and judgeCanUploadVideo sets
     * 2. The 2101 error branch reads it to choose which folder to create, and the 2112 success
     * thread reads it to build the saved path; -1 or 0 creates no folder.
     */
    public static int curIsUploadWhat = -1;//2 video 1 picture

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built object.
     */
    private static volatile CameraVideoUploadDevcieHandler instance;
    /**
     * 上传流写入数据
     */
    public static byte[] data;

    /**
     * Read once when the class loads; 1 selects the WiFi-disk upload, any other value the UStorage
     * write.
     */
    public final static int TRANSFER_CURRENT_WAY= FunctionSwitch.TRANSFER_CURRENT_WAY;

    private static Lock mLock = new ReentrantLock();

    private static final String CAMERA_FOLDER = "/Camera/";// 摄像头默认文件夹名称
    private static final String PICTURE_FOLDER_NAME = "/Photo";// 照片默认文件夹名称
    private static final String VIDEO_FOLDER_NAME = "/Video";// 视频默认文件夹名称

    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl;

    private String deviceRootPath; //硬盘根目录
    /**
     * Stays null until the directory reply is parsed; judgeCanUploadPicture does nothing while it
     * is null or empty.
     */
    public static String devicePictureDefaultPath;//硬盘大头照存储路径
    private static String deviceVideoDefaultPath;//硬盘视频存储路径

    private long errorCode;
    /**
     * Static, so the most recent setCmdViewRecallHandler call wins; every reply path dereferences
     * it without a null check.
     */
    private static WiFiCmdRecallHandle mWiFiCmdRecallHandle;
    /**
     * Set by uploadFileForWiFiDisk and read later by the 2112 success thread, so a second upload
     * started before the first reply replaces the name the first reply reports.
     */
    String currentFileName;

    ProccessPointInfo proccessPointInfo = null;
    private OnUpLoadPictureSuccessListener loadPictureSuccessListener;

    /**
     * The directory request is sent with this object as callback, so the path fields fill in
     * asynchronously after construction.
     */
    private CameraVideoUploadDevcieHandler() {
        wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
        wifiDJniDaoImpl.getUdirList(this);
    }



    /**
     * Double-checked locking: the lock is taken only while instance is null, and the inner check
     * stops two racing threads from each sending a directory request.
     */
    public static CameraVideoUploadDevcieHandler getInstance() {
        if (instance == null) {
            mLock.lock();
            try {
                if (instance == null) {
                    instance = new CameraVideoUploadDevcieHandler();
                }
            } finally {
                mLock.unlock();
            }
        }
        return instance;
    }

    public void setCmdViewRecallHandler(WiFiCmdRecallHandle cmdHandler) {
        LogWD.writeMsg(this, 262144, "setCmdViewRecallHandler()");
        mWiFiCmdRecallHandle = cmdHandler;
    }

    public void isFolderExist(String path) {
        LogWD.writeMsg(this, 262144, "isFolderExist()");
        // A null or empty path sends no request, so no 2101 callback follows.
        if (path != null && !path.equals("")) {
            String urlCodeInfoFromUTF8 = UtilTools.getURLCodeInfoFromUTF8(path);
            PropFindFile FindFile = new PropFindFile(urlCodeInfoFromUTF8,
                    RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean()
                            .getDeviceIP(),
                    RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getPort());
            // Depth 0 asks about the folder itself only, not its children.
            FindFile.setDepth(0);
            // Sent as task 2101; a success is forwarded to the handler, and an error is read as a
            // missing folder.
            DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                    2101, 11, FindFile);
        }
    }

    private void createPictureFolder() {
        LogWD.writeMsg(this, 262144, "createPictureFolder()");
        wifiDJniDaoImpl.sendMkcolFolderCommand(devicePictureDefaultPath, this);
    }

    private void createVideoFolder() {
        LogWD.writeMsg(this, 262144, "createVideoFolder()");
        wifiDJniDaoImpl.sendMkcolFolderCommand(deviceVideoDefaultPath, this);
    }

    /**
     * 上传拍照所照的照片至硬盘中
     *
     * @param desDir
     */
    public void uploadPicture(String desDir) {
        if (TRANSFER_CURRENT_WAY==1){
            uploadFileForWiFiDisk( desDir,1);
        }else {
            uploadFileForUStorage( desDir);
        }
    }

    /**
     * wifi盘的接口
     */
    private void uploadFileForWiFiDisk(String desDir,int pathType){
        // For "/a/b/c.jpg" the name is "c.jpg".
        String fileName = getFileNameFromPath(desDir);
        LogWD.writeMsg(this, 262144, "uploadPicture() desDir = " + desDir + " pathType = "
                + pathType + " devicePictureDefaultPath = " + devicePictureDefaultPath + " deviceVideoDefaultPath = "
                + deviceVideoDefaultPath);
        currentFileName = fileName;
        // A pathType other than 1 or 2 sends no upload command and no callback follows.
        if (pathType == 1) {
            LogWD.writeMsg(this, 256, "uploadFileForWiFiDisk 拍照结束--源文件=" + desDir + "-- 设备路径=" + devicePictureDefaultPath);
            wifiDJniDaoImpl.sendUploadCommand(this, desDir, fileName, devicePictureDefaultPath);
        } else if (pathType == 2) {
            wifiDJniDaoImpl.sendUploadCommand(this, desDir, fileName, deviceVideoDefaultPath);
        }
    }

    /**
     * uStorage 接口
     * @param desDir
     */
    private void uploadFileForUStorage(String desDir){
        String fileName = getFileNameFromPath(desDir);
        // With a photo path P and file c.jpg, savePath is "P/c.jpg"; a null P yields "null/c.jpg".
        String savePath = devicePictureDefaultPath +"/"+fileName;
        proccessPointInfo = new ProccessPointInfo();
        String mMD5fileName = UtilTools.cachePathMD5ValueForKey(savePath);
        // The local cache name is derived from the device path, so the same device file always
        // maps to the same thumbnail file.
        String saveLocalPath  = AppPathInfo.getThumbPath()+mMD5fileName;


        LogWD.writeMsg(this, 256, "uploadFileForUStorage 拍照结束--源文件=" + desDir
                + "-- 设备路径=" + savePath + "---MD5 = "+mMD5fileName+"-->"+saveLocalPath);
        // The write runs synchronously on the calling thread; 0 means success, any other code is
        // stored and reported as a 2112 error.
        int errCode = UStorageDeviceCommandAPI.getInstance().writeFileFromPath(desDir, savePath, 0, 0,proccessPointInfo);
        if (errCode != 0) {
            setErrorCode(errCode);
            mWiFiCmdRecallHandle.errorRecall(2112);
        } else {
            // The listener is optional and receives the static data buffer as it currently stands.
            if (loadPictureSuccessListener!= null) {
                loadPictureSuccessListener.OnUpLoadPictureSuccess(data,saveLocalPath,savePath);
            }
            ((NewCameraActivity) mWiFiCmdRecallHandle).setPicVideoSaveDevicePath(savePath);
            mWiFiCmdRecallHandle.successRecall(2112);
        }
    }


    /**
     * Same as the photo UStorage upload but targets the video path, with no thumbnail path and no
     * listener call.
     */
    private void uploadVideoFileForUStorage(String desDir){
        String fileName = getFileNameFromPath(desDir);
        String savePath = deviceVideoDefaultPath +"/"+fileName;
        proccessPointInfo = new ProccessPointInfo();
        int errCode = UStorageDeviceCommandAPI.getInstance().writeFileFromPath(desDir, savePath, 0, 0,proccessPointInfo);
        if (errCode != 0) {
            setErrorCode(errCode);
            mWiFiCmdRecallHandle.errorRecall(2112);
        } else {
            ((NewCameraActivity) mWiFiCmdRecallHandle).setPicVideoSaveDevicePath(savePath);
            mWiFiCmdRecallHandle.successRecall(2112);
        }
    }

    /**
     * 上传录制的视频至硬盘中
     *
     * @param desDir
     */
    public void uploadVideo(String desDir) {

        if (TRANSFER_CURRENT_WAY==1){
            uploadFileForWiFiDisk( desDir,2);
        }else {
            uploadVideoFileForUStorage(desDir);
        }

    }

    /**
     * 从路径中获取源文件名称
     *
     * @param pathStr
     * @return
     */
    private String getFileNameFromPath(String pathStr) {
        LogWD.writeMsg(this, 262144, "getFileNameFromePath() pathStr = " + pathStr);
        // lastIndexOf returns -1 when there is no slash, so the whole string comes back; a
        // trailing slash yields an empty name.
        int subIndex = pathStr.lastIndexOf('/');
        return pathStr.substring(subIndex + 1, pathStr.length());
    }

    public interface OnUpLoadPictureSuccessListener {

        void OnUpLoadPictureSuccess(byte []data ,String localPath,String devicePath);

    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // Dispatch is on the type ID of the request that was sent, not on anything in the reply.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 262144, "recallHandleSuccess() successTypeID = " + successTypeID);
        switch (successTypeID) {
            case 2101:
                mWiFiCmdRecallHandle.successRecall(successTypeID);
                break;
            case 410:
                getDeviceDefaultPath(taskreceive);
                break;
            case 2112:
                // Handled on a new thread; curIsUploadWhat is read when the thread runs, and any
                // value other than 2 picks the photo path.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String savePath = "";
                        if (curIsUploadWhat == 2) {
                            savePath = deviceVideoDefaultPath + "/" + currentFileName;
                        } else {
                            savePath = devicePictureDefaultPath + "/" + currentFileName;
                        }
                        ((NewCameraActivity) mWiFiCmdRecallHandle).setPicVideoSaveDevicePath(savePath);
                        mWiFiCmdRecallHandle.successRecall(successTypeID);
                    }
                }).start();
                break;
            default:
                // Other successes, such as folder creation, pass straight to the handler.
                mWiFiCmdRecallHandle.successRecall(successTypeID);
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        // Overwritten on every error before dispatch, so getErrorCode returns the latest failure
        // from either upload path.
        setErrorCode(taskreceive.getErrorinfo().getErrCode());
        LogWD.writeMsg(this, 262144, "recallHandleError errorTypeID = " + errorTypeID
                + " ErrorCode = " + taskreceive.getErrorinfo().getErrCode());
        switch (errorTypeID) {
            case 2101:// 文件检测
                // Only 1 or 2 creates a folder; for -1 or 0 the 2101 error is swallowed and not
                // forwarded. The folder-creation reply comes back through these callbacks.
                if (curIsUploadWhat != 0) {
                    if (curIsUploadWhat == 1) {
                        createPictureFolder();
                    } else if (curIsUploadWhat == 2) {
                        createVideoFolder();
                    }
                }
                break;
            default:
                // Every other failure, including a failed upload, is forwarded by its task type.
                mWiFiCmdRecallHandle.errorRecall(errorTypeID);
                break;
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        LogWD.writeMsg(this, 262144, "recallHandleException");
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
        // The cast assumes progress replies carry a RecallProgressInfo; progress is only logged.
        RecallProgressInfo retinfo = (RecallProgressInfo) taskreceive.getReceiveData();

        LogWD.writeMsg(this, 262144, "recallHandleProcess " + retinfo.getPorgress());
    }

    protected void getDeviceDefaultPath(TaskReceive taskreceive) {
        LogWD.writeMsg(this, 262144, "getDeviceDefaultPath()");
        AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
        // One entry is used directly. With several, the first entry whose name contains neither
        // "SD Card" nor "SDCard" wins: for ["SD Card", "Disk1"] it is Disk1. If every entry is an
        // SD card, deviceRootPath keeps its previous value, null the first time. An empty list
        // changes nothing.
        if (adlist.getListAclInfo().size() == 1) {
            AclPathInfo rf = adlist.getListAclInfo().get(0);
            deviceRootPath = rf.getPath();
            // 转盘存储路径
            devicePictureDefaultPath = AppPathInfo.getDeviceCameraPhotographPath(deviceRootPath);
            deviceVideoDefaultPath = AppPathInfo.getDeviceCameraVideoPath(deviceRootPath);
        } else if (adlist.getListAclInfo().size() > 1) {
            // 多个存储时优先选择非 SD 卡的根目录
            for (int i = 0; i < adlist.getListAclInfo().size(); i++) {
                AclPathInfo rf = adlist.getListAclInfo().get(i);
                if (!rf.getName().contains("SD Card") && !rf.getName().contains("SDCard")) {
                    deviceRootPath = rf.getPath();
                    break;
                }
            }
            devicePictureDefaultPath = AppPathInfo.getDeviceCameraPhotographPath(deviceRootPath);
            deviceVideoDefaultPath = AppPathInfo.getDeviceCameraVideoPath(deviceRootPath);
        }

    }

    /**
     * 判断照片是否可以上传，即检查文件夹是否在硬盘中存在
     */
    public void judgeCanUploadPicture() {
        LogWD.writeMsg(this, 262144, "judgeCanUploadPicture()");
        // Sets the mode to 1 before sending, so the 2101 error branch knows to create the photo
        // folder.
        if (devicePictureDefaultPath != null && !devicePictureDefaultPath.equals("")) {
            curIsUploadWhat = 1;
            instance.isFolderExist(devicePictureDefaultPath);
        }
    }



    /**
     * 判断视频是否可以上传，即检查文件夹是否在硬盘中存在
     */
    public void judgeCanUploadVideo() {
        LogWD.writeMsg(this, 262144, "judgeCanUploadVideo()");
        // Sets the mode to 2 before sending, so a 2101 error creates the video folder and a 2112
        // success reports the video path.
        if (deviceVideoDefaultPath != null && !deviceVideoDefaultPath.equals("")) {
            curIsUploadWhat = 2;
            instance.isFolderExist(deviceVideoDefaultPath);
        }
    }

    public long getErrorCode() {
        return errorCode;
    }

    /**
     * Written by both failure paths: the UStorage write code and the JNI error reply.
     */
    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Only the photo UStorage upload calls this listener, and only on success.
     */
    public void setOnUpLoadPictureSuccessListener(OnUpLoadPictureSuccessListener loadPictureSuccessListener) {
        this.loadPictureSuccessListener = loadPictureSuccessListener;
    }
}
