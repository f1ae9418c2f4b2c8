/*
 * Finds or creates this phone's backup folders on the network disk, then starts a local data scan.
 * initBackupData asks the device for the user's directory list (task 410), and the first ACL path
 * becomes the prefix for "Backup", "Backup/Phone Backup" and a folder named from the phone model
 * and MAC. Each folder is checked with a depth-0 PROPFIND (task 2101). A failed check sends a
 * MKCOL, and each success moves currtTestPath on to the next folder in the chain. When the chain
 * ends or a step fails, getBackupData scans on a background thread and reports through the Handler
 * with messages 1 and 0.
 */
package com.SelvoTro.AutoBackup.Util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.utils.GetPhoneMac;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * All device replies arrive through the IRecallHandle callbacks, so currtTestPath is the only
 * record of which step of the folder chain is in progress.
 */
public class InitBackupDataInstance implements IRecallHandle {
    private static InitBackupDataInstance instance;
    /**
     * Static, so the ACL prefix that setBackupSavePath adds stays for the life of the process.
     */
    public static String uploadDeviceDir = "Backup";
    public static String uploadDeviceDirs = "Backup/Phone Backup";
    public String uploadDevicePhoneDir = "" ;
    public String uploadDevicePhoneDirs = "" ;
    /**
     * Guards creation in getInstance; the outer null check skips the lock once the instance
     * exists.
     */
    private static Lock mLock = new ReentrantLock();
    public Context mContext;
    private Handler mHandler;
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
    public String currtTestPath;
    /**
     * True from initBackupData until the background scan has finished classifying its data.
     */
    private boolean isGetData = false;
    /**
     * Set when the first scan pass ends, so setmHandler can replay message 1 to a handler attached
     * later.
     */
    private boolean isScanAllDataFinish = false;

    private InitBackupDataInstance(){
    }

    /**
     * Lazily creates the single shared instance, so every caller shares its context, handler and
     * path state.
     */
    public static InitBackupDataInstance getInstance(){

        if (instance == null){
            mLock.lock();
            if (instance == null){
                instance = new InitBackupDataInstance();
            }
            mLock.unlock();
        }
        return instance;
    }

    /**
     * The handler must be non-null, because the scan thread and setmHandler send messages to it. A
     * registered device user is also needed, because getRootFile reads the user name, device IP
     * and port from RegistDeviceUserInfoInStance.
     */
    public void initBackupData(Context context, Handler handler){
        mContext = context;
        mHandler = handler;
        isGetData = true;
        getRootFile();
    }

    /**
     * Runs the DataSourceManager steps on a new thread. Message 1 follows the data read, and
     * message 0 follows the backup-state and classification steps, sent after isGetData is
     * cleared.
     */
    private void getBackupData(final Context context){
        new Thread(){
            @Override
            public void run() {

                // Reset first, so a handler set during a repeat pass is not told that this pass
                // has already finished.
                isScanAllDataFinish = false;
                DataSourceManager.getInstance().initGetData(context, mHandler);
                isScanAllDataFinish = true;
                mHandler.sendEmptyMessage(1);
                DataSourceManager.getInstance().initIsBackupData(mHandler);
                DataSourceManager.getInstance().initClassifyData();
                isGetData = false;
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    private void getRootFile() {
        LogWD.writeMsg(this, 32768, "*******************************************getRootFile");
        GetUserDirList GUDirList = new GetUserDirList(
                RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getUserInfoBean().getUname(),
                RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceIP(),
                RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getPort());

        // Sends task 410; the reply arrives in recallHandleSuccess or recallHandleError, which
        // carry the chain on.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, GUDirList);
    }

    private void setBackupSavePath(AclDirList adlist){
        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
        // With an empty ACL list there is no folder to check, so the local scan goes ahead as it
        // does when the list cannot be read.
        if (listAclInfo.size() != 0){
            AclPathInfo aclPathInfo = listAclInfo.get(0);
            // Adds the ACL prefix only once. With path "/A", "Backup" becomes "/A/Backup" and
            // "Backup/Phone Backup" becomes "/A/Backup/Phone Backup". On a later call "/A/Backup"
            // already contains "/A", so nothing is prefixed again.
            if (!uploadDeviceDir.contains(aclPathInfo.getPath())) {
                uploadDeviceDir = aclPathInfo.getPath()+"/"+uploadDeviceDir;
                uploadDeviceDirs = aclPathInfo.getPath()+"/"+uploadDeviceDirs;
            }
            currtTestPath = uploadDeviceDir ;
            // Colons are removed from the MAC, so the folder reads like "Model(001122334455)"
            // under Phone Backup before the whole path is URL-encoded.
            String adresseMAC = GetPhoneMac.recupAdresseMAC(mContext).replace(":","");
            uploadDevicePhoneDir = uploadDeviceDirs+"/"+ Build.MODEL+"("+adresseMAC+")";
            uploadDevicePhoneDir = UtilTools.getURLCodeInfoFromUTF8(uploadDevicePhoneDir);
        } else {
            getBackupData(mContext);
            return;
        }
        // The chain starts by checking the Backup folder itself.
        isExistDir(currtTestPath);
    }

    private void isExistDir(String filePath){
        // Decoding before encoding keeps a path that is already encoded, such as
        // uploadDevicePhoneDir, from being encoded a second time.
        String path = UtilTools.getUTF8CodeInfoFromURL(filePath);
        path = UtilTools.getURLCodeInfoFromUTF8(path) ;
        PropFindFile FindFile = new PropFindFile(path,
                RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceIP(),
                RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getPort());

        // Depth 0 asks only about the folder itself, not its contents.
        FindFile.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, FindFile);
    }

    /**
     * Puts currtTestPath in its encoded form before the MKCOL. The success handler must therefore
     * match either encoding, which is why the Phone Backup step compares both forms.
     */
    private void ceratDir() {
        currtTestPath = UtilTools.getUTF8CodeInfoFromURL(currtTestPath);
        currtTestPath = UtilTools.getURLCodeInfoFromUTF8(currtTestPath) ;
        com.renvenix.logmanage.LogWD.writeMsg(this,
                8, "creat ------------------- currtTestPath = " + currtTestPath);
        wifiDJniDaoImpl.sendMkcolFolderCommand(currtTestPath, this);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {

            case 410 :
                AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
                setBackupSavePath(adlist);
                break;
            case 2101 :

                com.renvenix.logmanage.LogWD.writeMsg(this,
                        8, "currtTestPath = "+currtTestPath+"  uploadDeviceDir" + uploadDeviceDir);
                // A successful check means the folder exists, so the next folder in the chain is
                // checked. A path that matches no step ends the chain and starts the scan.
                if (currtTestPath.equals(uploadDeviceDir)){             //正在判断是否存在备份目录的情况
                    currtTestPath = uploadDeviceDirs ;
                    isExistDir(uploadDeviceDirs);
                }else if (currtTestPath.equals(UtilTools.getURLCodeInfoFromUTF8(uploadDeviceDirs)) || currtTestPath.equals(UtilTools.getUTF8CodeInfoFromURL(uploadDeviceDirs))){
                    //正在判断是否存在备份目录Phone Backup的情况
                    currtTestPath = uploadDevicePhoneDir ;
                    isExistDir(uploadDevicePhoneDir);
                }else if (currtTestPath.equals(uploadDevicePhoneDir)){
                    currtTestPath = uploadDevicePhoneDirs ;
                    isExistDir(uploadDevicePhoneDirs);
                }else {
                    getBackupData(mContext);
                }

                break;
            case 2115 :
                // Handled exactly like a successful 2101 check, moving on to the next folder in
                // the chain.
                if (currtTestPath.equals(uploadDeviceDir)){             //正在判断是否存在备份目录的情况
                    currtTestPath = uploadDeviceDirs ;
                    isExistDir(uploadDeviceDirs);
                }else if (currtTestPath.equals(UtilTools.getURLCodeInfoFromUTF8(uploadDeviceDirs)) || currtTestPath.equals(UtilTools.getUTF8CodeInfoFromURL(uploadDeviceDirs))){
                    //正在判断是否存在备份目录Phone Backup的情况
                    currtTestPath = uploadDevicePhoneDir ;
                    isExistDir(uploadDevicePhoneDir);
                }else if (currtTestPath.equals(uploadDevicePhoneDir)){          //正在判断是否存在手机型号(MAC地址)备份目录的情况
                    currtTestPath = uploadDevicePhoneDirs ;
                    isExistDir(uploadDevicePhoneDirs);
                }else {
                    getBackupData(mContext);
                }
                break;

        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // A failure of task 410, 619 or 2115 skips the remaining folder steps and goes straight to
        // the local scan.
        int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (errorTypeID) {
            case 410 :            //获取权限列表
            case 619 :
            case 2115 :
                getBackupData(mContext);
                break;
            case 2101 :        //检测文件是否存在
                try {
                    // A failed check is taken to mean the folder is missing, so it is created. The
                    // local backup database is deleted first whenever currtTestPath is non-empty.
                    if (!TextUtils.isEmpty(currtTestPath)) {
                        mContext.deleteDatabase("ustorage_backup.db");
                    }
                    ceratDir();
                } catch (Exception e) {
                    // An exception from the delete or the MKCOL request is only printed, so
                    // neither the chain nor the scan goes on from here.
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Progress and exception callbacks do nothing, so the chain moves only on success or error.
     */
    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    public boolean isGetData() {
        return isGetData;
    }

    public void setGetData(boolean getData) {
        isGetData = getData;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
        // Replays message 1 when the scan has already finished, so a handler attached after that
        // point still receives it.
        if (isScanAllDataFinish){
            this.mHandler.sendEmptyMessage(1);
        }
    }
}
