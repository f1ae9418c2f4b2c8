/*
 * Fetches this phone's contacts backup file from the storage device to a fixed local path and
 * reports the outcome to a caller's Handler. startDownload stores the Handler, builds a relative
 * device path from the phone model and MAC address, clears the local target and asks the device
 * for the user's folder list. Every later step runs from the asynchronous callbacks. A 410 reply
 * supplies the root folder that is prefixed to the path, and the download is then sent. A 2111
 * success or a handled error sends a message whose what is 1 and whose obj is true or false.
 */
package com.SelvoTro.newContactBackup.contacthandler;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.SelvoTro.newContactBackup.util.VCardHelper;
import com.SelvoTro.newphonebackup.utils.GetPhoneMac;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConstantsFileDownload implements IRecallHandle {
    /**
     * Shared instance handed out by getInstance and created lazily under reentantLock.
     */
    private static ConstantsFileDownload instance = null;
    private static Lock reentantLock = new ReentrantLock();
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl;
    /**
     * Holds the device file path. It is relative after startDownload, gets the device root from
     * the 410 reply, and is replaced inside downloadFile by its converted form.
     */
    public String uploadDevicePath;
    /**
     * Receiver of the result message; set on each startDownload and read by the callbacks.
     */
    private Handler mHandler = null;

    /**
     * Double-checked creation: the lock is taken only while no instance exists. The second null
     * test stops two threads that both passed the first test from each creating one.
     */
    public static ConstantsFileDownload getInstance() {

        if (ConstantsFileDownload.instance == null) {
            try {
                ConstantsFileDownload.reentantLock.lock();
                if (ConstantsFileDownload.instance == null)
                    ConstantsFileDownload.instance = new ConstantsFileDownload();
            } finally {
                ConstantsFileDownload.reentantLock.unlock();
            }
        }
        return ConstantsFileDownload.instance;
    }

    public ConstantsFileDownload() {
        this.wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
        this.uploadDevicePath = "";
    }

    public void startDownload(final Handler handler) {

        mHandler = handler;

        String addressMac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance());
        addressMac = addressMac.replace(":", "");
        // Example: model "M1" and MAC "aa:bb:cc:dd:ee:ff" give "Backup/Contacts
        // Backup/M1(aabbccddeeff)/backup.vcf", with the colons stripped on the line above.
        this.uploadDevicePath = "Backup/Contacts Backup/" +  Build.MODEL + "(" + addressMac + ")/backup.vcf";

        // Removes any file left at the local target by an earlier download, so a failed run does
        // not leave the old copy in place.
        deletFile2Local();

        // Returns at once; the folder list comes back through recallHandleSuccess or
        // recallHandleError as task type 410.
        getRootFile();
    }



    private void deletFile2Local(){
        File delFile = new File(VCardHelper.V_CARD_FILE_DW_PATH);
        if (delFile.exists()){
            delFile.delete();
        }
    }

    private void getRootFile() {

        // The request is built from the registered user name and the device IP and port.
        GetUserDirList GUDirList = new GetUserDirList(RegistDeviceUserInfoInStance
                .getInstance().getRegestDeviceUserInfo().getUserInfoBean()
                .getUname(), RegistDeviceUserInfoInStance
                .getInstance().getRegestDeviceUserInfo().getDeviceInfoBean()
                .getDeviceIP(), RegistDeviceUserInfoInStance
                .getInstance().getRegestDeviceUserInfo().getDeviceInfoBean()
                .getPort());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
                this, 410,
                GUDirList);
    }

    /**
     * Sends a PROPFIND of depth 0 for the URL-encoded path as task type 2101. Its success in
     * recallHandleSuccess leads straight to downloadFile.
     */
    private void isExistContantsFileOnDevice(final String path) {

        String changePath = UtilTools.getURLCodeInfoFromUTF8(path);
        PropFindFile FindFile = new PropFindFile(changePath,
                RegistDeviceUserInfoInStance.getInstance()
                        .getRegestDeviceUserInfo().getDeviceInfoBean()
                        .getDeviceIP(), RegistDeviceUserInfoInStance
                .getInstance().getRegestDeviceUserInfo()
                .getDeviceInfoBean().getPort());
        FindFile.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2101, 11, FindFile);
    }

    private void downloadFile() {

        LogWD.writeMsg(this, 32768, "downloadFile() 开始从设备上下载文件到手机  uploadDevicePath：" + uploadDevicePath);

        // The path goes through getUTF8CodeInfoFromURL and then getURLCodeInfoFromUTF8, and each
        // result is written back to the field, so the converted form stays in uploadDevicePath
        // after this call.
        uploadDevicePath = UtilTools.getUTF8CodeInfoFromURL(uploadDevicePath);

        uploadDevicePath = UtilTools.getURLCodeInfoFromUTF8(uploadDevicePath);
        String strFilePath = Uri.parse(uploadDevicePath).toString();
        String strSavePath = Uri.parse(VCardHelper.V_CARD_FILE_DW_PATH).toString();
        LogWD.writeMsg(this, 32768, "downloadFile() 开始从设备上下载文件到手机  strFilePath：" + strFilePath + "--strSavePath:" + strSavePath);
        // The outcome arrives through the callbacks; a success of type 2111 reports true to the
        // Handler.
        wifiDJniDaoImpl.sendDownloadCommand(this, strFilePath, strSavePath, 18);
    }

    /**
     * Task types 410, 619, 2101 and 2111 report failure to the handler. Other error types are
     * dropped silently. mHandler must have been set by startDownload.
     */
    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {

        int type = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (type) {
            case 410:
            case 619:
            case 2101:
            case 2111:
                LogWD.writeMsg(this, 32768, "xxx---------recallHandleError");
                LogWD.writeMsg(this, 32768, "下载文件失败" + "  通知备份--准备解析文件 设备备份联系人");
                // Message.obtain takes a pooled message. A what of 1 with obj false is the failure
                // result, and the 2111 success sends the same what with obj true.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = false;
                mHandler.sendMessage(msg);
                break;
        }
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {

        int type = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (type) {
            case 410:
                // An empty list leaves no folder to download from: reported as a failed list.
                AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
                if (adlist.getListAclInfo().isEmpty()) {
                    recallHandleError(tasksend, taskreceive);
                    break;
                }
                // 取第一个数据
                AclPathInfo aclPathInfo = adlist
                        .getListAclInfo().get(0);

                // The root is added only when the path does not already contain it, and the whole
                // path is rebuilt with it. Example: root "/mnt/sda1" gives
                // "/mnt/sda1/Backup/Contacts Backup/M1(aabbccddeeff)/backup.vcf".
                if (!uploadDevicePath.contains( aclPathInfo.getPath())) {
                    String addressMac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance());
                    addressMac = addressMac.replace(":", "");
                    uploadDevicePath = aclPathInfo.getPath() + "/Backup/Contacts Backup/" +  Build.MODEL + "(" + addressMac + ")/backup.vcf";
                }

                LogWD.writeMsg(this, 32768, "1---------设备文件路径:" + uploadDevicePath);
                downloadFile();
                break;

            // A successful existence check goes straight to the download without reading the reply
            // data.
            case 2101:
                LogWD.writeMsg(this, 32768, "2---------downloadFile");
                downloadFile();
            break;

            // End of a successful run: the Handler gets what 1 with obj true.
            case 2111:
                LogWD.writeMsg(this, 32768, "下载文件成功" + "  通知备份--准备解析文件 设备备份联系人");
                Message  msg = Message.obtain();
                msg.what = 1;
                msg.obj = true;
                mHandler.sendMessage(msg);
                break;
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }
}
