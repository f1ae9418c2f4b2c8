/*
 * Backs up the phone's classified media to the device one category at a time, in the fixed order
 * Albums, Video, screenshots, QQ, WeChat, sina, other. For each category with files it sends a
 * WebDAV PROPFIND for that category's folder, and the IRecallHandle callbacks either create the
 * folder with MKCOL or go straight to the transfer. backupClassifyData moves CURRENT_CAMERA on to
 * the next category before handing the files to BackupTransferManager, and the NextClassifyBackup
 * passed along re-enters getNeedBackupDataCamera to carry on. The one singleton holds
 * CURRENT_CAMERA, CURRENT_CAMERA_PATH and context, so calling startBackupClassDataAll again while
 * a chain runs overwrites them.
 */
package com.SelvoTro.newphonebackup.utils;

import android.content.Context;

import com.SelvoTro.newphonebackup.activity.InitPhoneBackupActivity;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.transfer.BackupTransferManager;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class StartBackupClassDataAllUtil implements IRecallHandle {
    private static StartBackupClassDataAllUtil instance;

    /**
     * Each value is both the device folder name for a category and a state of CURRENT_CAMERA, so
     * changing one renames that category's folder.
     */
    public static String CAMERA_PIC_PATH="Albums";
    public static String CAMERA_VIDEO_PATH="Video";
    public static String SCREENSHOTS_PIC_PATH="screenshots";
    public static String QQ_SAVE_PIC_PATH="QQ";
    public static String WECHAT_SAVE_PIC_PATH="WeChat";
    public static String WEIBO_SAVE_PATH="sina";
    public static String OTHER_PIC_PATH="other";

    /**
     * Guards only the creation of instance in getInstance; the backup state is not locked.
     */
    private static Lock mLock=new ReentrantLock();//锁对象

    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl=new WifiDiskWebDavJNIDaoImpl();
    protected NextClassifyBackup nextClassifyBackup;
    /**
     * Set false while a category other than the last is handed over, and set back to true only
     * after the last category starts; setShowresult lets callers reset it.
     */
    private boolean isShowresult=true;

    private Context context;
    /**
     * Holds the category being probed, or, once backupClassifyData has run, the next category to
     * check; an empty string ends the chain.
     */
    public String CURRENT_CAMERA;
    /**
     * Device path of the folder being probed, which creatCameraList and backupCameraData read
     * later, so it must stay unchanged between the PROPFIND and its callbacks.
     */
    public String CURRENT_CAMERA_PATH;

    private StartBackupClassDataAllUtil(){

    }


    /**
     * The null check is done again inside the lock, so two threads racing here still build only
     * one instance.
     */
    public static StartBackupClassDataAllUtil getInstance(){

        if(instance == null){
            mLock.lock();
            if(instance == null){
                instance= new StartBackupClassDataAllUtil();
            }
            mLock.unlock();
        }

        return instance;
    }

    /**
     * Every call makes a new NextClassifyBackup and restarts from Albums, whatever category a
     * previous run reached.
     */
    public void startBackupClassDataAll(Context context) {
        this.context=context;
        nextClassifyBackup=new NextClassifyBackup();
        CURRENT_CAMERA=CAMERA_PIC_PATH;
        getNeedBackupDataCamera();
    }

    /**
     * Skips empty categories by recursing; for example, with files in Albums and screenshots only,
     * the first call probes Albums, and after its transfer calls back, Video is empty, so
     * CURRENT_CAMERA becomes screenshots and the recursion probes that.
     */
    private void getNeedBackupDataCamera(){

        if(CAMERA_PIC_PATH.equals(CURRENT_CAMERA)){

            List<FileNode> list= DataSourceManager.getInstance().getClassifyData("相册");
            // getClassifyData must return a non-null list here, because size is called on it
            // directly.
            if(list.size()>0){
                propFindCameraExist(CAMERA_PIC_PATH);
            }else {
                CURRENT_CAMERA=CAMERA_VIDEO_PATH;
                getNeedBackupDataCamera();
            }

        }else if(CAMERA_VIDEO_PATH.equals(CURRENT_CAMERA)){
            List<FileNode> list= DataSourceManager.getInstance().getClassifyData("视频");
            if(list.size()>0){
                propFindCameraExist(CAMERA_VIDEO_PATH);
            }else {
                CURRENT_CAMERA=SCREENSHOTS_PIC_PATH;
                getNeedBackupDataCamera();
            }
        }else if(SCREENSHOTS_PIC_PATH.equals(CURRENT_CAMERA)){
            List<FileNode> list= DataSourceManager.getInstance().getClassifyData("截图");
            if(list.size()>0){
                propFindCameraExist(SCREENSHOTS_PIC_PATH);
            }else {
                CURRENT_CAMERA=QQ_SAVE_PIC_PATH;
                getNeedBackupDataCamera();
            }

        }else if(QQ_SAVE_PIC_PATH.equals(CURRENT_CAMERA)){
            List<FileNode> list= DataSourceManager.getInstance().getClassifyData("QQ");
            if(list.size()>0){
                propFindCameraExist(QQ_SAVE_PIC_PATH);
            }else {
                CURRENT_CAMERA=WECHAT_SAVE_PIC_PATH;
                getNeedBackupDataCamera();
            }
        }else if(WECHAT_SAVE_PIC_PATH.equals(CURRENT_CAMERA)){
            List<FileNode> list= DataSourceManager.getInstance().getClassifyData("微信");
            if(list.size()>0){
                propFindCameraExist(WECHAT_SAVE_PIC_PATH);
            }else {
                CURRENT_CAMERA=WEIBO_SAVE_PATH;
                getNeedBackupDataCamera();
            }
        }else if(WEIBO_SAVE_PATH.equals(CURRENT_CAMERA)){
            List<FileNode> list= DataSourceManager.getInstance().getClassifyData("微博");
            if(list.size()>0){
                propFindCameraExist(WEIBO_SAVE_PATH);
            }else {
                CURRENT_CAMERA=OTHER_PIC_PATH;
                getNeedBackupDataCamera();
            }
        }else if(OTHER_PIC_PATH.equals(CURRENT_CAMERA)){
            List<FileNode> list= DataSourceManager.getInstance().getClassifyData("其它");
            if(list.size()>0){
                propFindCameraExist(OTHER_PIC_PATH);
            }else {
                // Dropping nextClassifyBackup and clearing CURRENT_CAMERA marks the whole chain
                // finished.
                nextClassifyBackup=null;
                CURRENT_CAMERA="";
            }

        }else {
            // Any value outside the seven names, including the empty string left after the last
            // category, ends the chain the same way.
            nextClassifyBackup=null;
            CURRENT_CAMERA="";
        }
    }

    //查看相机目录是否存在
    private void propFindCameraExist(String classifyPath){
        // Set again here so CURRENT_CAMERA matches the folder being probed, whichever branch
        // called this.
        CURRENT_CAMERA= classifyPath;
        CURRENT_CAMERA_PATH=InitPhoneBackupActivity.uploadDevicePhoneDir +"/"
                +classifyPath;

        // The path goes through both UtilTools conversions in turn, and the result is what the
        // PROPFIND and later the MKCOL are sent with.
        CURRENT_CAMERA_PATH= UtilTools.getUTF8CodeInfoFromURL(CURRENT_CAMERA_PATH);
        CURRENT_CAMERA_PATH= UtilTools.getURLCodeInfoFromUTF8(CURRENT_CAMERA_PATH);
        PropFindFile FindFile=new PropFindFile(CURRENT_CAMERA_PATH,
                RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceIP(),
                RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getPort());
        // Depth 0 asks only about the folder itself, not its contents.
        FindFile.setDepth(0);
        // Task type 2101 is what the callbacks switch on to tell this existence check apart from
        // the MKCOL.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,2101,11,FindFile);
    }

    /**
     * The MKCOL result comes back as task type 2115 in recallHandleSuccess or recallHandleError,
     * and the backup then goes ahead with isExist false.
     */
    private void creatCameraList() {
        wifiDJniDaoImpl.sendMkcolFolderCommand(CURRENT_CAMERA_PATH,this);
    }

    //备份相机数据
    private void backupClassifyData(boolean isExist){
        // Cleared before the branch; only the last category sets it back.
        isShowresult=false;
        List<FileNode> listData;
        // CURRENT_CAMERA is advanced before the transfer starts, so when the transfer calls
        // nextClassifyDatabackup the chain checks the following category; CURRENT_CAMERA_PATH
        // still holds this category's folder for backupCameraData.
        if(CURRENT_CAMERA.equals(CAMERA_PIC_PATH)){
            CURRENT_CAMERA=CAMERA_VIDEO_PATH;
            listData= DataSourceManager.getInstance().getClassifyData("相册");
            backupCameraData(isExist,CAMERA_PIC_PATH,listData);
        }else if(CURRENT_CAMERA.equals(CAMERA_VIDEO_PATH)){
            CURRENT_CAMERA=SCREENSHOTS_PIC_PATH;
            listData= DataSourceManager.getInstance().getClassifyData("视频");
            backupCameraData(isExist,CAMERA_VIDEO_PATH,listData);
        }else if(CURRENT_CAMERA.equals(SCREENSHOTS_PIC_PATH)){
            CURRENT_CAMERA=QQ_SAVE_PIC_PATH;
            listData= DataSourceManager.getInstance().getClassifyData("截图");
            backupCameraData(isExist,SCREENSHOTS_PIC_PATH,listData);
        }else if(CURRENT_CAMERA.equals(QQ_SAVE_PIC_PATH)){
            CURRENT_CAMERA=WECHAT_SAVE_PIC_PATH;
            listData= DataSourceManager.getInstance().getClassifyData("QQ");
            backupCameraData(isExist,QQ_SAVE_PIC_PATH,listData);
        }else if(CURRENT_CAMERA.equals(WECHAT_SAVE_PIC_PATH)){
            CURRENT_CAMERA=WEIBO_SAVE_PATH;
            listData= DataSourceManager.getInstance().getClassifyData("微信");
            backupCameraData(isExist,WECHAT_SAVE_PIC_PATH,listData);
        }else if(CURRENT_CAMERA.equals(WEIBO_SAVE_PATH)){
            CURRENT_CAMERA=OTHER_PIC_PATH;
            listData= DataSourceManager.getInstance().getClassifyData("微博");
            backupCameraData(isExist,WEIBO_SAVE_PATH,listData);
        }else if(CURRENT_CAMERA.equals(OTHER_PIC_PATH)){
            CURRENT_CAMERA="";
            listData= DataSourceManager.getInstance().getClassifyData("其它");
            backupCameraData(isExist,OTHER_PIC_PATH,listData);
            // Set only after the last category's transfer has been started.
            isShowresult=true;
        }
    }

    /**
     * 备份相机数据
     */
    private void backupCameraData(boolean isExist, String name, List<FileNode> listData){
        // Stays null if the folder exists but no key in the map matches its name; then no transfer
        // starts and nothing in this class moves on to the next category.
        FileNode destNode = null;

        HashMap<FileNode, List<FileNode>> cameraListDatas= DataSourceManager.getInstance().getCameraListDatas();
        if(isExist){ //目录真实存在
            Set<FileNode> keys= cameraListDatas.keySet();
            Iterator<FileNode> it= keys.iterator();
            while (it.hasNext()){
                FileNode node=it.next();
                // Key names are compared after the UTF-8 conversion, since name is the plain
                // folder name.
                if(name.equals(UtilTools.getUTF8CodeInfoFromURL(node.getFileName()))){
                    destNode=node;
                    break;
                }
            }
        }else {
            // A folder that was just created, or failed to be created, gets a new node built from
            // CURRENT_CAMERA_PATH.
            destNode=new FileNode();
            destNode.setFileName(name);
            destNode.setFilePath(CURRENT_CAMERA_PATH);
            destNode.setFileDevPath(UtilTools.getUTF8CodeInfoFromURL(CURRENT_CAMERA_PATH));

            List<FileNode> newCameraList=new ArrayList<FileNode>();
            // Registering it with an empty list adds this folder to the map that
            // getCameraListDatas returns.
            cameraListDatas.put(destNode,newCameraList);
        }

        if(destNode!=null){
            MainFrameHandleInstance.getInstance().showBackupPhoneTransferActivity(context);
            // Passing nextClassifyBackup is how the chain continues once the transfer is done.
            BackupTransferManager.getInstance().startBackupTransfer(listData, destNode, context,true,nextClassifyBackup);
        }
    }



    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // 2101 is the folder probe and 2115 the MKCOL; success on either goes straight to the
        // transfer, with isExist telling backupCameraData whether to look the folder up or build a
        // new node.
        switch (tasksend.getTaskSendInfo().getTaskTypeID()) {
            case 2101: //目录已存在
                backupClassifyData(true);
                break;
            case 2115: //目录已创建
                backupClassifyData(false);
                break;

            default:
                break;
        }
    }

    /**
     * Progress reports are ignored; only success and error move the chain forward.
     */
    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // A failed PROPFIND (2101) creates the folder. A failed MKCOL (2115) still hands the
        // category to the transfer, whose files then count as failed, and the chain goes on.
        switch (tasksend.getTaskSendInfo().getTaskTypeID()) {
            case 2101: //目录不存在，创建目录
                creatCameraList();
                break;
            case 2115:
                backupClassifyData(false);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing here advances the chain, so an exception on either task leaves the backup at the
     * current category.
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    public boolean isShowresult() {
        return isShowresult;
    }

    public void setShowresult(boolean showresult) {
        isShowresult = showresult;
    }


    class NextClassifyBackup implements BackupTransferManager.INextClassifyBackup {

        @Override
        public void nextClassifyDatabackup() {
            // Reads CURRENT_CAMERA, which backupClassifyData has already moved to the next
            // category.
            getNeedBackupDataCamera();
        }
    }
}
