/*
 * Base for the explorer's file list sources. It keeps the navigation state (root and current
 * folder, a status code, search folder and keyword, sort type) and a ReentrantLock that guards the
 * shared FileNodeArrayManage. Each public query or search method takes the lock, sets the status
 * and paths, and calls a protected accept hook that subclasses override to fetch entries and
 * report through idatafinishCallBack. The UI then calls syncFileListToFileNodeArray, which
 * subclasses override to move the entries into the manager and set the completion flag. The query
 * methods are gated by isGettingData, which nothing here clears except setGettingData.
 */
package valsadex.BasicHandleRelated.explorer.datasource;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.explorer.cloudstatus.CloudFilesStatusParserHandle;
import valsadex.BasicHandleRelated.explorer.datasource.iface.IDataSourceHandleCallBack;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNodeArrayManage;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.showstyle.ShowSortStyle;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.io.Serializable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 文件列表数据源基类，具体逻辑由子类去实现
 */
public class FileListDataSourceHandle implements Serializable {
    /**
     * 当前路径：/根目录
     */
    public static final int CURRENT_FOLDER_STATUS_ROOT_LIST = 1;
    /**
     * 当前路径：特定目录
     */
    public static final int CURRENT_FOLDER_STATUS_ROOT_PATH = 2;
    /**
     * 当前路径：特定子目录的下一页
     */
    public static final int CURRENT_FOLDER_STATUS_NEXT_PAGE = 3;
    /**
     * 当前路径：特定子目录
     */
    public static final int CURRENT_FOLDER_STATUS_CHILD_PATH = 4;
    /**
     * 当前路径：搜索
     */
    public static final int CURRENT_FOLDER_STATUS_SEARCH_PATH = 5;
    /**
     * 当前路径：选择
     */
    public static final int CURRENT_FOLDER_STATUS_SELECT = 6;
    /**
     * 当前路径：百度子目录
     */
    public static final int CURRENT_FOLDER_STATUS_BAIDU_CLOUD_PATH = 7;
    /**
     * 当前路径：dropbox子目录
     */
    public static final int CURRENT_FOLDER_STATUS_DROPBOX_CLOUD_PATH = 8;

    /**
     * 当前路径：百度根目录
     */
    public static final int CURRENT_FOLDER_STATUS_BAIDU_CLOUD_ROOT_PATH = 9;
    /**
     * 当前路径：dropbox根目录
     */
    public static final int CURRENT_FOLDER_STATUS_DROPBOX_CLOUD_ROOT_PATH = 10;


    /**
     * 该文件列表处理成功
     */
    public static final int RESULT_SUCCESS = 0;
    /**
     * 该文件列表处理失败
     */
    public static final int RESULT_FAIL = 1;
    /**
     * 网络模式下子目录每页显示条数
     */
    public static final int REMOTE_NETWORK_PAGE_SHOW_COUNT = 60;
    /**
     * AP模式下子目录每页显示条数
     */
    public static final int LOCAL_NETWORK_PAGE_SHOW_COUNT = 200;

    /**
     * 是否需要分页显示
     */
    protected boolean isNeedPage = false;


    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;
    /**
     * 数据处理完成的回调
     */
    protected IDataSourceHandleCallBack idatafinishCallBack;
    /**
     * 管理mFileNodeArrayManage， 也是所有保存到相关变量的读写锁
     */
    protected Lock mNodeArrayReadLock;
    /**
     * 保存当前的所有Item的节点信息
     */
    protected FileNodeArrayManage mFileNodeArrayManage;
    /**
     * 路径字段
     */
    protected String rootFolderPath, curFolderPath, curSearchFolderPath, curSearchKeyWord;
    /**
     * 是否写入完毕
     */
    private boolean isComplete = false;
    /**
     * 刷新主页面前一个路径
     */
    public String beforePath = "";
    /**
     * 当前系统状态
     */
    protected int curPathStatus = CURRENT_FOLDER_STATUS_ROOT_LIST;
    /**
     * 是否更新上传下载页面
     */
    protected boolean mNeedUpdateTransferTask = true;
    /**
     * 是否正在获取数据
     */
    protected boolean isGettingData = false;

    /**
     * 是否获得了新数据
     */
    private boolean isGetNewData = false;

    /**
     * 根据该类型对数据进行筛选和排序
     */
    protected int sortType;

    /**
     * Read and written only through getDlnaFileType and setDlnaFileType; setting it also replaces
     * sortType.
     */
    protected int mDlnaFileType;

    /**
     * 构造方法
     */
    public FileListDataSourceHandle(IDataSourceHandleCallBack idatafinishCallBack, FileNodeArrayManage fileNodeArrayManage,
                                    boolean isNeedPage) {
        this.idatafinishCallBack = idatafinishCallBack;
        this.isNeedPage = isNeedPage;
        // One lock per handler. The query, search and sync methods all take it, and
        // clearPropertyInfo drops it.
        mNodeArrayReadLock = new ReentrantLock();
        mFileNodeArrayManage = fileNodeArrayManage;
        if ("POWER7".equals("ASUS")) {
            ShowSortStyle.SHOW_SORT_TYPE = sortType;
        } else {
            // sortType and ShowSortStyle.SHOW_SORT_TYPE start from the application's saved sort
            // style. The ShowSortStyle fields are static, so creating any handler overwrites these
            // shared display settings, and the next line does the same for the display style.
            ShowSortStyle.SHOW_SORT_TYPE = WDApplication.getInstance().getSortStyle();
            sortType = WDApplication.getInstance().getSortStyle();
        }
        ShowSortStyle.SHOW_Style = WDApplication.getInstance().getShowStyle();
    }

    /***********************************************************************
     * 功能描述：清除此类相关的数据
     *
     ***********************************************************************/
    public void clearPropertyInfo() {
        // After this the lock and the manager are null. The root-folder, folder, sort and
        // getSearch methods check the lock before locking. queryRootFolderList,
        // queryFileListForNextPage, beginSearchFileListForPath, endSearchFileListForPath and the
        // subclasses' sync methods lock without a check, so they need a handler that has not been
        // cleared.
        if (mFileNodeArrayManage != null)
            mFileNodeArrayManage.clearPropertyInfo();
        mNodeArrayReadLock = null;
        mFileNodeArrayManage = null;
        rootFolderPath = null;
        curFolderPath = null;
    }

    /***********************************************************************
     * 功能描述：查询获得根目录下的文件列表
     ***********************************************************************/
    public void queryRootFolderList() {
        // Entry gate: once the flag is set, every query method returns at once until
        // setGettingData(false) is called. This method does not clear the flag after the hook
        // returns.
        if (isGettingData)// 正在获取数据中。。。
            return;
        isGettingData = true;

        LogWD.writeMsg(this, 4096, "FileListDataSourceHandle queryRootFolderList()");
        // The lock stays held while acceptRootFolderList runs, so a sync on another thread waits
        // until the root list has been fetched.
        mNodeArrayReadLock.lock();

        try {
            // A root listing resets both paths to empty and the status to ROOT_LIST, and the sync
            // implementations use that status to pick their branch.
            rootFolderPath = "";
            curFolderPath = "";
            curPathStatus = CURRENT_FOLDER_STATUS_ROOT_LIST;
            mFileNodeArrayManage.setCurFolderPath(curFolderPath);
            acceptRootFolderList();
        } finally {
            // The null check skips the unlock when clearPropertyInfo dropped the lock during the
            // call.
            if (mNodeArrayReadLock != null)
                mNodeArrayReadLock.unlock();
        }
    }

    /***********************************************************************
     * 功能描述：查询获得特定目录下的文件列表
     *
     * @param rootPath : 当前的选中路径
     ***********************************************************************/
    public void queryFileListForRootFolder(String rootPath) {
        if (isGettingData)// 正在获取数据中。。。
            return;
        isGettingData = true;
        if (mNodeArrayReadLock != null)
            mNodeArrayReadLock.lock();

        rootFolderPath = rootPath;
        curFolderPath = rootPath;

        // Only exact equality with a cloud root selects a cloud root status; any other path opened
        // here counts as a plain root path.
        if (rootPath.equals(CloudFilesStatusParserHandle.getInstance().getBaiduCloudRootPath())) {
            curPathStatus = FileListDataSourceHandle.CURRENT_FOLDER_STATUS_BAIDU_CLOUD_ROOT_PATH;
        } else if (rootPath.equals(CloudFilesStatusParserHandle.getInstance().getDropboxCloudRootPath())) {
            curPathStatus = FileListDataSourceHandle.CURRENT_FOLDER_STATUS_DROPBOX_CLOUD_ROOT_PATH;
        } else {
            curPathStatus = FileListDataSourceHandle.CURRENT_FOLDER_STATUS_ROOT_PATH;
        }
        mFileNodeArrayManage.setCurFolderPath(curFolderPath);

        acceptFileListForFolderPath(rootPath);

        if (mNodeArrayReadLock != null)
            mNodeArrayReadLock.unlock();
    }

    /***********************************************************************
     * 功能描述：查询获得当前目录下的文件列表
     *
     * @param path
     *            :当前的目录路径
     ***********************************************************************/
    public void queryFileListForFolderPath(String path) {
        if (isGettingData)// 正在获取数据中。。。
            return;
        isGettingData = true;
        if (mNodeArrayReadLock != null)
            mNodeArrayReadLock.lock();
        else {
            // For a cleared handler the method returns here with isGettingData already set, so
            // later queries also return at once until the flag is reset.
            return;
        }
        // A null path keeps the previous curFolderPath for the manager, but the hook still
        // receives null as its argument.
        if (path != null)
            curFolderPath = path;

        String mBaiduRootPath = CloudFilesStatusParserHandle.getInstance().getBaiduCloudRootPath();
        String mDropboxRootPath = CloudFilesStatusParserHandle.getInstance().getDropboxCloudRootPath();
        // Subfolders are recognised as cloud paths by containing the cloud root; empty or null
        // roots are skipped so they never match every path, and a null path is a child path.
        if (mBaiduRootPath != null && !mBaiduRootPath.equals("") && path != null && path.contains(mBaiduRootPath)) {
            curPathStatus = FileListDataSourceHandle.CURRENT_FOLDER_STATUS_BAIDU_CLOUD_PATH;
        } else if (mDropboxRootPath != null && !mDropboxRootPath.equals("") && path != null && path.contains(mDropboxRootPath)) {
            curPathStatus = FileListDataSourceHandle.CURRENT_FOLDER_STATUS_DROPBOX_CLOUD_PATH;
        } else {
            curPathStatus = FileListDataSourceHandle.CURRENT_FOLDER_STATUS_CHILD_PATH;
        }
        mFileNodeArrayManage.setCurFolderPath(curFolderPath);

        acceptFileListForFolderPath(path);

        if (mNodeArrayReadLock != null)
            mNodeArrayReadLock.unlock();
    }

    /***********************************************************************
     * 功能描述：查询获得当前目录下的文件列表并排序
     *
     * @param path
     *            :当前的目录路径
     ***********************************************************************/
    public void queryFileListForFolderPathAndSort(String path, int sorMode,
                                                  int sortType) {
        // Same path and status handling as queryFileListForFolderPath, but this calls the custom
        // sort hook. The sortType parameter shadows the field, so the stored sortType stays
        // unchanged.
        if (isGettingData)// 正在获取数据中。。。
            return;
        isGettingData = true;
        if (mNodeArrayReadLock != null)
            mNodeArrayReadLock.lock();
        else {
            return;
        }
        if (path != null)
            curFolderPath = path;

        String mBaiduRootPath = CloudFilesStatusParserHandle.getInstance().getBaiduCloudRootPath();
        String mDropboxRootPath = CloudFilesStatusParserHandle.getInstance().getDropboxCloudRootPath();
        if (mBaiduRootPath != null && !mBaiduRootPath.equals("") && path != null && path.contains(mBaiduRootPath)) {
            curPathStatus = FileListDataSourceHandle.CURRENT_FOLDER_STATUS_BAIDU_CLOUD_PATH;
        } else if (mDropboxRootPath != null && !mDropboxRootPath.equals("") && path != null && path.contains(mDropboxRootPath)) {
            curPathStatus = FileListDataSourceHandle.CURRENT_FOLDER_STATUS_DROPBOX_CLOUD_PATH;
        } else {
            curPathStatus = FileListDataSourceHandle.CURRENT_FOLDER_STATUS_CHILD_PATH;
        }
        mFileNodeArrayManage.setCurFolderPath(curFolderPath);

        acceptFileListForFolderPathCustomSort(path, sorMode, sortType);
        mNodeArrayReadLock.unlock();
    }


    /***********************************************************************
     * 功能描述：查询获得当前目录下的文件列表的下一页
     ***********************************************************************/
    public void queryFileListForNextPage() {
        // Continues the current folder by giving the hook curFolderPath again. The storage source
        // treats a repeat of the same folder as a request for the page after the entries it
        // already holds.
        if (isGettingData)// 正在获取数据中。。。
            return;
        isGettingData = true;

        mNodeArrayReadLock.lock();

        curPathStatus = CURRENT_FOLDER_STATUS_NEXT_PAGE;
        acceptFileListForFolderPath(curFolderPath);

        if (mNodeArrayReadLock != null)
            mNodeArrayReadLock.unlock();
    }

    /***********************************************************************
     * 功能描述：开始搜索指定目录下的符合搜索关键字的文件
     *
     * @param curFolderPath: //搜索路径
     * @param searchFile: //搜索关键字
     ***********************************************************************/
    public void beginSearchFileListForPath(String curFolderPath, String searchFile) {
        // Unlike the queries, this is not gated by isGettingData. A null or empty folder keeps the
        // previous search folder and current folder, so a search given no folder runs in the
        // folder opened last.
        mNodeArrayReadLock.lock();

        if (curFolderPath != null && !curFolderPath.equals("")) {
            curSearchFolderPath = curFolderPath;
            this.curFolderPath = curFolderPath;
        }

        curPathStatus = CURRENT_FOLDER_STATUS_SEARCH_PATH;
        curSearchKeyWord = UtilTools.getUTF8Info2(searchFile);

        acceptBeginSearchFile(this.curFolderPath, curSearchKeyWord);

        mNodeArrayReadLock.unlock();
    }

    /***********************************************************************
     * 功能描述：获取正在搜索指定目录下的符合搜索关键字的文件
     ***********************************************************************/
    public void getSearchFileListForPath() {
        // Does nothing after clearPropertyInfo; otherwise it runs the search hook again with the
        // folder and keyword stored by beginSearchFileListForPath.
        if (mNodeArrayReadLock != null) {
            mNodeArrayReadLock.lock();

            curPathStatus = CURRENT_FOLDER_STATUS_SEARCH_PATH;

            acceptSearchFile(curSearchFolderPath, curSearchKeyWord);

            mNodeArrayReadLock.unlock();
        }
    }

    /**
     * 结束搜索
     */
    public void endSearchFileListForPath() {
        mNodeArrayReadLock.lock();

        // The status stays SEARCH_PATH after a search ends, so the next sync still takes the
        // search branch until a query sets another status.
        curPathStatus = CURRENT_FOLDER_STATUS_SEARCH_PATH;


        acceptEndSearchFile(curSearchFolderPath, curSearchKeyWord);

        mNodeArrayReadLock.unlock();
    }

    /***********************************************************************
     * 功能描述：对mFileNodeArrayManage进行相关的文件数据处理（跟读写锁相关）
     ***********************************************************************/
    public void syncFileListToFileNodeArray() {

    }

    /***********************************************************************
     * 开始获取云存储状态
     ***********************************************************************/
    public void startGetCloudStatus() {
    }


    /**
     * 取消当前所有发送请求
     */
    public void cancelCurrAllSendTask() {

    }

    // 各个子类需具体实现的方法
    protected void acceptBeginSearchFile(String curFolderPath,
                                         String curSearchKeyWord) {
    }

    // 各个子类需具体实现的方法
    protected void acceptSearchFile(String curSearchFolderPath,
                                    String curSearchKeyWord) {
    }

    // 各个子类需具体实现的方法
    protected void acceptEndSearchFile(String curSearchFolderPath,
                                       String curSearchKeyWord) {
    }

    /**
     * The default hooks do nothing, and the query methods call them while holding the lock. The
     * shown subclasses fill their staging lists here and report through idatafinishCallBack,
     * leaving the move into the manager to syncFileListToFileNodeArray.
     */
    protected void acceptRootFolderList() {

    }

    protected void acceptFileListForFolderPath(String path) {

    }

    /**
     * 自定义文件排序
     *
     * @param path
     * @param sorMode
     * @param sortType
     */
    protected void acceptFileListForFolderPathCustomSort(String path, int sorMode, int sortType) {

    }

    public FileNodeArrayManage getFileNodeArrayManage() {
        return mFileNodeArrayManage;
    }

    public void setFileNodeArrayManage(FileNodeArrayManage fileNodeArrayManage) {
        this.mFileNodeArrayManage = fileNodeArrayManage;
    }

    public String getRootFolderPath() {
        return rootFolderPath;
    }

    public void setRootFolderPath(String rootFolderPath) {
        this.rootFolderPath = rootFolderPath;
    }

    public String getCurFolderPath() {
        return curFolderPath;
    }

    /**
     * Changing the folder here affects the next page request, which reuses curFolderPath, and the
     * storage source's comparison with beforePath.
     */
    public void setCurFolderPath(String curFolderPath) {
        this.curFolderPath = curFolderPath;
    }

    public int getCurPathStatus() {
        return curPathStatus;
    }

    /**
     * The status decides the sync branch; for example, CURRENT_FOLDER_STATUS_SELECT makes both
     * shown subclasses leave the manager's list untouched.
     */
    public void setCurPathStatus(int curPathStatus) {
        this.curPathStatus = curPathStatus;
    }

    public void setmNeedUpdateTransferTask(boolean mNeedUpdateTransferTask) {
        this.mNeedUpdateTransferTask = mNeedUpdateTransferTask;
    }

    /**
     * Returns the search folder, not a file; the keyword comes from getCurSearchKeyWord.
     */
    public String getCurSearchFile() {
        return curSearchFolderPath;
    }

    public String getCurSearchKeyWord() {
        return curSearchKeyWord;
    }

    /**
     * Set by the subclasses' sync methods. The local source always sets true; the storage source
     * sets true only once a page comes back shorter than the page size or the device returns
     * nothing.
     */
    public boolean isDataComplete() {
        return isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * Passing false reopens the query methods gated by isGettingData.
     */
    public void setGettingData(boolean isGettingData) {
        this.isGettingData = isGettingData;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Takes effect at the next request. The local source passes sortType to
     * addLocalFileInfoToArray and the storage source maps it to a device sort mode; ShowSortStyle
     * is not touched.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * 处理云存储路径
     */
    public void sendGetBaiduPath() {
    }

    /**
     * 获取每页显示数量
     */
    protected int getPageCount() {
        // The page size follows the registration status: 1 gives 200 (AP mode), 2 gives 60 (remote
        // network) and any other value gives 0.
        int tempPageCount = 0;
        if (RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDevUserInfoBean().getRegStatus() == 1) {
            tempPageCount = LOCAL_NETWORK_PAGE_SHOW_COUNT;
        } else if (RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDevUserInfoBean().getRegStatus() == 2) {
            tempPageCount = REMOTE_NETWORK_PAGE_SHOW_COUNT;
        }
        return tempPageCount;
    }

    public int getDlnaFileType() {
        return mDlnaFileType;
    }

    public void setDlnaFileType(int fileType) {
        this.mDlnaFileType = fileType;
        // sortType is replaced with the sort style ShowSortStyle keeps for this file type, so the
        // next request sorts by it.
        sortType = ShowSortStyle.getShowStyleSort(this.mDlnaFileType);
    }

    public boolean isGetNewData() {
        return isGetNewData;
    }

    public void setGetNewData(boolean isGetNewData) {
        this.isGetNewData = isGetNewData;
    }
}
