package com.SelvoTro.newphonebackup.datasourcehandler;

import android.os.Handler;

import com.SelvoTro.newphonebackup.activity.InitPhoneBackupActivity;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.AdapterType;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 获取设备上的相册列表: lists the folders under the phone's backup folder on the device
 * (InitPhoneBackupActivity.uploadDevicePhoneDir) and then the files of each, one PROPFIND (2101) at a time,
 * into cameraListDatas (folder -> files). The end, also after an error, is told to the handler as
 * GET_CAMERA_LIST_FINISH.
 */
public class GetCameraListData implements IRecallHandle {

    // 与HomePageActivity.CAMLIST_GET_FINIS相同
    public static final int GET_CAMERA_LIST_FINISH = 4;

    private HashMap<FileNode, List<FileNode>> cameraListDatas;
    private Handler mHandler;
    private boolean isGetCameraList = false;
    // 还没有获取文件的相册
    private LinkedList<FileNode> cameraNodes = new LinkedList<FileNode>();
    // 正在获取文件的相册, null while the backup folder itself is listed
    private FileNode currCamera;
    protected String mDeviceIp;
    protected int mDevicePort;

    public GetCameraListData(HashMap<FileNode, List<FileNode>> cameraListDatas, Handler handler) {
        this.cameraListDatas = cameraListDatas;
        this.mHandler = handler;
        mDeviceIp = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceIP();
        mDevicePort = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getPort();
    }

    /**
     * The map is filled again from the device, so the folders listed before are dropped first.
     */
    public void startGetCameraList() {
        isGetCameraList = false;
        cameraListDatas.clear();
        cameraNodes.clear();
        currCamera = null;
        propFind(InitPhoneBackupActivity.uploadDevicePhoneDir);
    }

    private void propFind(String path) {
        path = UtilTools.getUTF8CodeInfoFromURL(path);
        path = UtilTools.getURLCodeInfoFromUTF8(path);
        LogWD.writeMsg(this, 32768, "propFind() path = " + path);
        PropFindFile findFile = new PropFindFile(path, mDeviceIp, mDevicePort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, findFile);
    }

    private void nextCamera() {
        if (cameraNodes.size() == 0) {
            isGetCameraList = true;
            mHandler.sendEmptyMessage(GET_CAMERA_LIST_FINISH);
        } else {
            currCamera = cameraNodes.removeFirst();
            propFind(currCamera.getFilePath());
        }
    }

    /**
     * A folder keeps its device path URL-encoded in filePath and plain in fileDevPath, as
     * StartBackupClassDataAllUtil makes the folders it creates.
     */
    private FileNode getCameraNode(ReceiveWebdavProfindFileInfo info) {
        FileNode fileNode = new FileNode();
        fileNode.setFileName(info.getFileName());
        fileNode.setFilePath(info.getFilePath());
        fileNode.setFileDevPath(UtilTools.getUTF8CodeInfoFromURL(info.getFilePath()));
        fileNode.setFileType("DIR");
        fileNode.setFileTypeMarked(1);
        return fileNode;
    }

    /**
     * A file on the device, as BackupUploadHandler makes the files it has uploaded: the encoded device path
     * in fileDevPath and its URL in filePath.
     */
    private FileNode getFileNode(ReceiveWebdavProfindFileInfo info) {
        FileNode fileNode = new FileNode();
        String type = UtilTools.getFileTypeFromName(info.getFileName());
        fileNode.setFileName(info.getFileName());
        fileNode.setFileDevPath(info.getFilePath());
        fileNode.setFilePath("http://" + mDeviceIp + ":" + mDevicePort + info.getFilePath());
        fileNode.setFileIsLocal(false);
        fileNode.setFileType(type);
        fileNode.setFileTypeMarked(AdapterType.getFileTypeMarked(type));
        fileNode.setFileSize(info.getFileSize());
        fileNode.setFileCreateTime(getTime(info.getLastModified()));
        return fileNode;
    }

    /**
     * RFC 1123 ("Sat, 21 May 2016 03:21:59 GMT") to "yyyy-MM-dd HH:mm:ss" in the phone's time zone.
     */
    private String getTime(String lastModified) {
        try {
            SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            return UtilTools.getTimeFromLong(rfc1123.parse(lastModified).getTime());
        } catch (Exception e) {
            return UtilTools.getTimeFromLong(0);
        }
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        ReceiveWebdavProfindList list = (ReceiveWebdavProfindList) taskreceive.getReceiveData();
        if (currCamera == null) {
            for (ReceiveWebdavProfindFileInfo info : list.getListAppInfo()) {
                if (info.isFolder()) {
                    FileNode cameraNode = getCameraNode(info);
                    cameraListDatas.put(cameraNode, new ArrayList<FileNode>());
                    cameraNodes.add(cameraNode);
                }
            }
        } else {
            List<FileNode> fileNodes = cameraListDatas.get(currCamera);
            for (ReceiveWebdavProfindFileInfo info : list.getListAppInfo()) {
                if (!info.isFolder()) {
                    fileNodes.add(getFileNode(info));
                }
            }
        }
        nextCamera();
    }

    /**
     * A folder that cannot be listed stays empty; a backup folder that cannot be listed leaves no folder.
     */
    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        LogWD.writeMsg(this, 32768, "recallHandleError() errCode = " + taskreceive.getErrorinfo().getErrCode());
        nextCamera();
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        nextCamera();
    }

    public boolean isGetCameraList() {
        return isGetCameraList;
    }
}
