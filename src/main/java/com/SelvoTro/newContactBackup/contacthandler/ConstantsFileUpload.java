/*
 * Uploads this phone's contacts backup to the storage device, creating the folders it needs first,
 * and reports the outcome to a caller's Handler. startUpload stores the Handler and a mode value
 * that is echoed back as arg1, then asks for the user's folder list. The 410 reply lets
 * setBackupSavePath prefix the device root to the four path fields and begin checking folders from
 * the top. The callbacks then walk currtTestPath through the top, middle and phone folders. A
 * folder that exists moves the walk one level deeper, and a missing one is created. After the
 * phone folder the vcf file is sent. Results arrive as what 0 messages, with obj true on a 2112
 * success.
 */
package com.SelvoTro.newContactBackup.contacthandler;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.SelvoTro.newContactBackup.util.CsvHelper;
import com.SelvoTro.newContactBackup.util.FileUtil;
import com.SelvoTro.newContactBackup.util.VCardHelper;
import com.SelvoTro.newphonebackup.utils.GetPhoneMac;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.FileExists;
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

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConstantsFileUpload implements IRecallHandle {

    /**
     * Shared instance from getInstance. Because it lives on, the path fields below keep their
     * prefixed values between runs.
     */
    private static ConstantsFileUpload instance = null;
    private static Lock reentantLock = new ReentrantLock();

    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl;

    /**
     * Upload target folder. It holds "Backup/Contacts Backup/" until setBackupSavePath prefixes
     * the root and appends "Model(MAC)".
     */
    public String uploadDevicePath = "Backup/Contacts Backup/";
    /**
     * The walk checks or creates three levels in order: this top folder, then uploadDeviceDirs,
     * then uploadDevicePhoneDirs, the per-phone folder that setBackupSavePath builds.
     */
    public String uploadDeviceDir = "Backup";
    public String uploadDeviceDirs = "Backup/Contacts Backup";
    public String uploadDevicePhoneDirs = "Backup/Contacts Backup";

    /**
     * Folder being checked or created at the current step of the walk. It is compared with the
     * three folder fields to pick the next step.
     */
    public String currtTestPath;
    /**
     * Caller's mode value, returned unchanged as arg1 of every result message.
     */
    public int currtDownloadWay = 0;

    private Handler mHandler;



    /**
     * Double-checked creation under reentantLock; the second null test stops two racing callers
     * from each building an instance.
     */
    public static ConstantsFileUpload getInstance() {

        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null)
                    instance = new ConstantsFileUpload();
            } finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }

    private ConstantsFileUpload() {
        this.wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
    }

    /**
     * Returns after sending the folder-list request; all further work happens in the callbacks.
     */
    public void startUpload(final Handler handler, int downloadWay) {

        LogWD.writeMsg(this, 32768, "startUpload() currtDownloadWay = " + downloadWay);

        mHandler = handler;
        currtDownloadWay = downloadWay;

        getRootFile();
    }

    private void getRootFile() {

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
     * Sends a PROPFIND of depth 0 for the URL-encoded path as task type 2101. Success moves the
     * walk on, and an error leads to ceratDir for currtTestPath.
     */
    private void isExistDir(String filePath) {

        LogWD.writeMsg(this, 32768, "isExistDir() filePath = " + filePath);

        String changePath = UtilTools.getURLCodeInfoFromUTF8(filePath);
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

    /**
     * Reached when currtTestPath is past the middle folder. It sends the local vcf file as
     * "backup.vcf" into the encoded uploadDevicePath.
     */
    private void uploadFile() {
        LogWD.writeMsg(this, 32768, "uploadFile()");
        String localFilePath = VCardHelper.V_CARD_FILE_PATH;
        String devicePath = UtilTools.getURLCodeInfoFromUTF8(uploadDevicePath);
        String fileName = "backup.vcf";

        LogWD.writeMsg(this, 32768, "uploadFile() localFilePath: " + localFilePath + " devicePath:"
                + devicePath + " fileName: " + fileName);

        wifiDJniDaoImpl.sendUploadCommand(this, localFilePath, fileName,
                devicePath);
    }

    /**
     * Sends the local CSV file as "backup.csv" into uploadDevicePath as it stands. That field
     * holds the full phone folder only after setBackupSavePath has run.
     */
    public void uploadCsvFile() {
        LogWD.writeMsg(this, 32768, "uploadCsvFile()");

        // With no Handler, a 2112 success deletes the local CSV instead of sending a message, and
        // errors are not reported. The field stays null until the next startUpload.
        mHandler = null;

        String localFilePath = CsvHelper.CSV_FILE_PATH;
        String devicePath = UtilTools.getURLCodeInfoFromUTF8(uploadDevicePath);
        String fileName = "backup.csv";

        wifiDJniDaoImpl.sendUploadCommand(this, localFilePath, fileName, devicePath);
    }

    /**
     * Creates on the device the folder that currtTestPath names, passing the URL-encoded path.
     */
    private void ceratDir() {

        LogWD.writeMsg(this, 32768, "ceratDir() currtTestPath = " + currtTestPath);
        wifiDJniDaoImpl.sendMkcolFolderCommand(
                UtilTools.getURLCodeInfoFromUTF8(currtTestPath), this);
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {

        int type = tasksend.getTaskSendInfo().getTaskTypeID();
        // The error code is read only for the log line; the switch below goes by task type alone.
        long errType = taskreceive.getErrorinfo().getErrCode();
        LogWD.writeMsg(this, 32768, "recallHandleError() errorTypeID = " + type + " errorCode = " + errType);



        switch (type) {
            // This failure branch and the 410/2112/2115 one leave currtTestPath at the phone
            // folder. They send what 0 with obj false only when a Handler is set.
            case 619:
                currtTestPath = uploadDevicePhoneDirs;
                if (mHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = false;
                    msg.arg1 = currtDownloadWay;
                    mHandler.sendMessage(msg);
                }
                break;

            // A 2101 error is not reported; it leads to creating currtTestPath instead.
            case 2101:
                ceratDir();
                break;

            case 410:
            case 2112:
            case 2115:
                currtTestPath = uploadDevicePhoneDirs;
                if (mHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = false;
                    msg.arg1 = currtDownloadWay;
                    mHandler.sendMessage(msg);
                }
                break;
        }
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {

        int type = tasksend.getTaskSendInfo().getTaskTypeID();

        LogWD.writeMsg(this, 32768, "recallHandleSuccess() successTypeID = " + type);

        switch (type) {
            // A FileExists flag of 0 leads to creating currtTestPath; any other flag moves the
            // walk on.
            case 619:
                FileExists fileExists = (FileExists) taskreceive.getReceiveData();
                if (fileExists.getFileFlag() == 0) {
                    ceratDir();
                } else {
                    if (currtTestPath.equals(uploadDeviceDir)) {
                        currtTestPath = uploadDeviceDirs;
                        isExistDir(uploadDeviceDirs);
                    }
                    if (currtTestPath.equals(uploadDeviceDirs)) {
                        currtTestPath = uploadDevicePhoneDirs;
                        isExistDir(uploadDevicePhoneDirs);
                    }else {

                        uploadFile();
                    }
                }
                break;

            case 410:

                AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
                // An empty list leaves no folder to upload into: reported as a failed list.
                if (adlist.getListAclInfo().isEmpty()) {
                    recallHandleError(tasksend, taskreceive);
                    break;
                }
                // The list is known to be non-empty here.
                setBackupSavePath(adlist);
                break;

            // currtTestPath exists: move one level down and check again, or upload once past the
            // middle folder. Example: after "/mnt/sda1/Backup" the next check is
            // "/mnt/sda1/Backup/Contacts Backup".
            case 2101:
                if (currtTestPath.equals(uploadDeviceDir)) {
                    currtTestPath = uploadDeviceDirs;
                    isExistDir(uploadDeviceDirs);
                } else if (currtTestPath.equals(uploadDeviceDirs)) {
                    currtTestPath = uploadDevicePhoneDirs;
                    isExistDir(uploadDevicePhoneDirs);
                } else {

                    uploadFile();
                }
                break;

            // Same step as the 2101 success, so a newly created folder and an existing one
            // continue the walk alike.
            case 2115:
                if (currtTestPath.equals(uploadDeviceDir)) {
                    currtTestPath = uploadDeviceDirs;
                    isExistDir(uploadDeviceDirs);
                } else if (currtTestPath.equals(uploadDeviceDirs)) {
                    currtTestPath = uploadDevicePhoneDirs;
                    isExistDir(uploadDevicePhoneDirs);
                } else {

                    uploadFile();
                }
                break;

            // Upload finished. It reports success with the mode in arg1, or removes the local CSV
            // when uploadCsvFile has cleared the Handler.
            case 2112:
                currtTestPath = uploadDevicePhoneDirs;
                if (mHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = true;
                    msg.arg1 = currtDownloadWay;
                    mHandler.sendMessage(msg);
                } else {
                    FileUtil.deleteFile(CsvHelper.CSV_FILE_PATH);
                }
                break;
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
    }

    /**
     * Applies the root path only when the list is not empty (the 410 reply reports an empty list as
     * a failure before this). currtTestPath is set to the top level only in that branch.
     */
    private void setBackupSavePath(AclDirList adlist) {
        LogWD.writeMsg(this, 32768, "setBackupSavePath()");
        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
        if (listAclInfo.size() != 0) {
            AclPathInfo aclPathInfo = listAclInfo.get(0);

            // The singleton keeps its prefixed fields, so this test stops a later run from adding
            // the root a second time.
            if (!uploadDevicePath.contains(aclPathInfo.getPath())) {
                // Example: root "/mnt/sda1" gives "/mnt/sda1/Backup/Contacts Backup/". Below,
                // "Model(MAC)" is then appended without a trailing slash.
                uploadDevicePath = aclPathInfo.getPath() + "/" + uploadDevicePath;

                // Example with root "/mnt/sda1", model "M1" and MAC "aa:bb:cc:dd:ee:ff":
                // "/mnt/sda1/Backup", "/mnt/sda1/Backup/Contacts Backup" and
                // "/mnt/sda1/Backup/Contacts Backup/M1(aabbccddeeff)".
                uploadDeviceDir = aclPathInfo.getPath() + "/" + uploadDeviceDir;
                uploadDeviceDirs = aclPathInfo.getPath() + "/" + uploadDeviceDirs;
                String addressMac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance());
                addressMac = addressMac.replace(":", "");
                uploadDevicePhoneDirs = uploadDeviceDirs + "/" +  Build.MODEL + "(" + addressMac + ")";

                LogWD.writeMsg(this, 32768, "setBackupSavePath() uploadDevicePhoneDirs = " + uploadDevicePhoneDirs);

                // After this, uploadDevicePath equals uploadDevicePhoneDirs, so the file goes into
                // the last folder the walk checks.
                uploadDevicePath =  uploadDevicePath +  Build.MODEL + "(" + addressMac + ")";

                LogWD.writeMsg(this, 32768, "setBackupSavePath() uploadDevicePath = " + uploadDevicePath);
            }
            // The walk restarts at the top folder on each run that receives a non-empty list.
            currtTestPath = uploadDeviceDir;
        }
        // Starts the chain of 2101 checks; each reply drives the next step in recallHandleSuccess
        // or recallHandleError.
        isExistDir(currtTestPath);
    }
}
