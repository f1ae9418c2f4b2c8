/*
 * Singleton that holds the lists for one backup scan and runs the steps that fill them. Each step
 * reads what an earlier one filled: initGetData collects local pictures and camera videos into
 * allBackupData, initIsBackupData splits those into hasBackupData and noBackupData,
 * initClassifyData sorts noBackupData into classifyMap, the category lists and groupShowData, and
 * initCameraListData fills cameraListDatas. Getters hand out the live lists and maps, so changes
 * made through them or through the add and remove methods are seen by every holder. changHandler
 * points the scanner and comparer it currently holds at a new handler for progress messages.
 */
package com.SelvoTro.newphonebackup.datasourcehandler;

import android.content.Context;
import android.os.Handler;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataSourceManager {

    private GetAllDataSourceHandler mGgetAllDataSourceHandler;
    private ContrastDataIsBackup mContrastDataIsBackup;
    private ClassifyBackupData mClassifyBackupData;
    private GetCameraListData mGetCameraListData;

    // 所有可以用来备份的数据
    private List<FileNode> allBackupData;

    // 已经备份的数据
    private List<FileNode> hasBackupData = new ArrayList<FileNode>();

    // 未备份的数据
    private List<FileNode> noBackupData = new ArrayList<FileNode>();

    // 未备份的数据按类型分类,用于依据分类进行分组备份
    private HashMap<String,List<FileNode>> classifyMap = new HashMap<String,List<FileNode>>();

    // 将已分类的数据进行分组展示
    private HashMap<Integer,List<FileNode>> groupShowData = new LinkedHashMap<Integer,List<FileNode>>();

    // 存储相机列表的列表
    private HashMap<FileNode,List<FileNode>> cameraListDatas = new HashMap<FileNode,List<FileNode>>();

    // 这里做分类是为了可以进行根据分类来对数据进行操作
    // 相机照片
    private List<FileNode> cameraPicBackupData = new ArrayList<FileNode>();
    // 相机视频
    private List<FileNode> cameraVideoBackupData = new ArrayList<FileNode>();
    // 截图
    private List<FileNode> screenShotsBackupData = new ArrayList<FileNode>();
    // qq照片
    private List<FileNode> qqBackupData = new ArrayList<FileNode>();
    // 微信图片
    private List<FileNode> weChatBackupData = new ArrayList<FileNode>();
    // 微博照片
    private List<FileNode> weiboBackupData = new ArrayList<FileNode>();
    // 其它
    private List<FileNode> otherBackupData = new ArrayList<FileNode>();

    /**
     * Set and returned by callers through the accessors below; no other method here reads them.
     */
    private ArrayList<FileNode> tempFleNodes ;
    private FileNode tempFileNode;

    private static DataSourceManager instance = null;
    // 添加线程锁,防止多线程数据出错
    private static Lock mLock = new ReentrantLock();
    private DataSourceManager(){

    }
    /**
     * Double-checked creation under the lock, as in the other singletons.
     */
    public static DataSourceManager getInstance(){
        if(instance == null){
            mLock.lock();
            if(instance == null){
                instance = new DataSourceManager();
            }
            mLock.unlock();
        }
        return instance;
    }

    public void initData(Context context){
    }
    public void initGetData(Context context, Handler handler){
        // Empties the results of any earlier scan first, so a new scan does not mix with them.
        clearList();
        mGgetAllDataSourceHandler = new GetAllDataSourceHandler(context);
        // The scan runs on the calling thread; another thread can poll how many files it has found
        // so far through getCurrentFindData.
        this.allBackupData = mGgetAllDataSourceHandler.getAllBackupData(handler);
    }
    public void changHandler(Handler handler){
        if (mGgetAllDataSourceHandler!=null){
            mGgetAllDataSourceHandler.setHandler(handler);
        }
        if (mContrastDataIsBackup!=null){
            mContrastDataIsBackup.setHandler(handler);
        }
    }
    /**
     * Appends to hasBackupData and noBackupData, which only clearList empties, so running it twice
     * without a new initGetData lists each file twice.
     */
    public void initIsBackupData(Handler handler){
        mContrastDataIsBackup = new ContrastDataIsBackup();
        mContrastDataIsBackup.contrastDataIsBackup(allBackupData, hasBackupData, noBackupData, handler);
    }

    public void initClassifyData(){
        // ClassifyBackupData is given these same list and map objects and fills them in place.
        mClassifyBackupData = new ClassifyBackupData(classifyMap,noBackupData,cameraPicBackupData,
                cameraVideoBackupData,screenShotsBackupData,qqBackupData,weChatBackupData,weiboBackupData,
                otherBackupData);
        mClassifyBackupData.classIfybackupData();
        mClassifyBackupData.getGroupShowData(groupShowData);
    }
    public void initCameraListData(Handler handler){
        mGetCameraListData = new GetCameraListData(cameraListDatas,handler);
        mGetCameraListData.startGetCameraList();
    }

    // 获取数据,全部/已备份/未备份获取
    public List<FileNode> getAllData(){
        return allBackupData;
    }

    public List<FileNode> getHasBackupData(){
        return hasBackupData;
    }

    public List<FileNode> getNoBackupData(){
        return noBackupData;
    }
    public HashMap<Integer,List<FileNode>> getGroupShowData(){
        return groupShowData;
    }

    public HashMap<FileNode,List<FileNode>> getCameraListDatas(){
        return cameraListDatas;
    }

    /**
     * Null when no category has that key.
     */
    public List<FileNode> getClassifyData(String key){
        return classifyMap.get(key);
    }

    // 获取分类的数据
    public HashMap<String,List<FileNode>> getClassifyMapData(){
        return classifyMap;
    }

    public boolean addHasBackupData(FileNode fileNode){
        return hasBackupData.add(fileNode);
    }
    // 从未备份数据中移除指定文件
    public boolean removeNoBackupData(FileNode fileNode){
        return noBackupData.remove(fileNode);
    }

    public boolean removeNoClassifyData(String key,FileNode fileNode){
        // Throws NullPointerException when the key has no category list.
        return classifyMap.get(key).remove(fileNode);
    }

    /**
     * Adds up the byte sizes of all backed-up files; each size string must parse as a long.
     */
    public long getAllHasBackupDataSize(){
        long releaseSize = 0;
        for (FileNode fileNode:hasBackupData){
            releaseSize += Long.parseLong(fileNode.getFileSize());
        }
        return releaseSize;
    }

    public long getAllNoBackupDataSize() {
        long releaseSizeAble = 0;
        for (FileNode fileNode : noBackupData) {
            releaseSizeAble += Long.parseLong(fileNode.getFileSize());
        }
        return releaseSizeAble;
    }

    public FileNode getTempFileNode() {
        return tempFileNode;
    }

    public void setTempFileNode(FileNode tempFileNode) {
        this.tempFileNode = tempFileNode;
    }

    public ArrayList<FileNode> getFtempFleNodes() {
        return tempFleNodes;
    }

    public void setFtempFleNodes(ArrayList<FileNode> ftempFleNodes) {
        this.tempFleNodes = ftempFleNodes;
    }

    // 获取当前已找到的数据数量
    public int getCurrentFindData(){
        // Zero before the first scan has started.
        if(mGgetAllDataSourceHandler!=null){
           return mGgetAllDataSourceHandler.getCount();
        }else {
            return 0;
        }
    }

    // 返回是否获取相机列表完成
    public boolean isGetCameraList(){
        // False until initCameraListData has been called.
        if(mGetCameraListData!=null){
            return mGetCameraListData.isGetCameraList();
        }else {
            return false;
        }
    }

    /**
     * Clears in place rather than creating new lists, so references already handed out stay valid
     * and see the emptying; allBackupData is not touched here.
     */
    private void clearList(){
        hasBackupData.clear();
        noBackupData.clear();
        classifyMap.clear();
        groupShowData.clear();
        cameraListDatas.clear();
        cameraPicBackupData.clear();
        cameraVideoBackupData.clear();
        screenShotsBackupData.clear();
        qqBackupData.clear();
        weChatBackupData.clear();
        weiboBackupData.clear();
        otherBackupData.clear();
    }

}
