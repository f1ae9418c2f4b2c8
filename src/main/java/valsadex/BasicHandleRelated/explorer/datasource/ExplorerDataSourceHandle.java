/*
 * Lists the files of the logged-in device. The root is the list of folders the user may access,
 * asked for through getUdirList and answered with task type 410; a folder is read by a depth-1
 * PROPFIND, task type 2101, with the chosen sort and, when paging is on, a start index and count.
 * recallHandleSuccess branches on the sent task type, turns the reply into FileNodes in the
 * staging list, decides whether more pages remain and signals the callback;
 * syncFileListToFileNodeArray then moves the nodes into mFileNodeArrayManage under the read lock.
 * Each reply clears the staging list first, so a sync must run before the next reply arrives.
 */
package valsadex.BasicHandleRelated.explorer.datasource;

import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import com.renvenix.utils.Constants;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.explorer.datasource.iface.IDataSourceHandleCallBack;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.AdapterType;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNodeArrayManage;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 资源管理器的数据源：WiFi硬盘上的文件列表。根目录是登录用户的文件夹（410），子目录用PROPFIND（2101）
 * 按排序方式分页读取。设备的回答在工作线程到达，之后回调idatafinishCallBack。
 * 本地存储和U盘设备的数据源继承此类并改写读取方法。
 */
public class ExplorerDataSourceHandle extends FileListDataSourceHandle implements IRecallHandle {
    private static final long serialVersionUID = 1L;

    /** 设备回答的节点，同步到mFileNodeArrayManage之前暂存在这里 */
    private List<FileNode> mSaveFileNodeArray = new ArrayList<FileNode>();
    /** 最后收到的一页是否是最后一页 */
    private boolean isLastPage = true;
    /**
     * transient, so it is left out when the handle is serialized.
     */
    private transient WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

    public ExplorerDataSourceHandle(IDataSourceHandleCallBack idatafinishCallBack, FileNodeArrayManage fileNodeArrayManage,
                                    boolean needPage) {
        // needPage decides whether PROPFIND requests carry a start index and count.
        super(idatafinishCallBack, fileNodeArrayManage, needPage);
    }

    /***********************************************************************
     * 功能描述：把收到的节点写入mFileNodeArrayManage：下一页追加，其它替换
     ***********************************************************************/
    @Override
    public void syncFileListToFileNodeArray() {
        mNodeArrayReadLock.lock();
        // A next page is appended; the select status leaves the shown list untouched, while the
        // staging list is still cleared and completion still set.
        if (curPathStatus == CURRENT_FOLDER_STATUS_NEXT_PAGE) {
            mFileNodeArrayManage.setStorageFileNodeArray(mSaveFileNodeArray, false);
        } else if (curPathStatus != CURRENT_FOLDER_STATUS_SELECT) {
            mFileNodeArrayManage.setFileNodeArray(mSaveFileNodeArray);
        }
        mSaveFileNodeArray.clear();
        setComplete(isLastPage);
        mNodeArrayReadLock.unlock();
    }

    /***********************************************************************
     * 功能描述：根目录：登录用户可以访问的文件夹
     ***********************************************************************/
    @Override
    protected void acceptRootFolderList() {
        LogWD.writeMsg(this, 4096, "acceptRootFolderList()");
        // The request carries this object, so the reply comes back through its recall methods.
        wifiDJniDaoImpl.getUdirList(this);
    }

    /***********************************************************************
     * 功能描述：文件夹下的文件列表；分页时，下一页从已有的节点数开始
     *
     * @param path 文件夹的设备路径（URL编码）
     ***********************************************************************/
    @Override
    protected void acceptFileListForFolderPath(String path) {
        LogWD.writeMsg(this, 4096, "acceptFileListForFolderPath() path = " + path + " curPathStatus = " + curPathStatus);
        DeviceInfoBean deviceInfoBean = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
        // The path is decoded from URL form and encoded again before it goes into the request,
        // together with the current device address and port.
        PropFindFile findFile = new PropFindFile(UtilTools.getURLCodeInfoFromUTF8(UtilTools.getUTF8CodeInfoFromURL(path)),
                deviceInfoBean.getDeviceIP(), deviceInfoBean.getPort());
        // Depth 1 asks WebDAV for the folder's direct children only.
        findFile.setDepth(1);
        findFile.setSortType(getSortTypeModel());
        // Without paging no range is sent, and the reply counts as the last page.
        if (isNeedPage) {
            // The next page starts after the nodes already held, e.g. 100 nodes held means start
            // 100; other statuses start at 0.
            findFile.setStart(curPathStatus == CURRENT_FOLDER_STATUS_NEXT_PAGE ? mFileNodeArrayManage.getFileNodeArray().size() : 0);
            findFile.setCount(getPageCount());
        }
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, findFile);
    }

    /**
     * 设备端的排序方式（Constants.FileListSortType）；201-206以外按名称递减
     */
    private int getSortTypeModel() {
        // Unlike the DLNA source, 205 and 206 sort by type; 203 and any unknown value give name
        // descending.
        int defaultSortType = Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType();
        if (sortType == 201) {
            defaultSortType = Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType();
        } else if (sortType == 202) {
            defaultSortType = Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType();
        } else if (sortType == 204) {
            defaultSortType = Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType();
        } else if (sortType == 205) {
            defaultSortType = Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType();
        } else if (sortType == 206) {
            defaultSortType = Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType();
        }
        return defaultSortType;
    }

    private void addRootFolderNodes(AclDirList aclDirList) {
        DeviceInfoBean deviceInfoBean = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
        for (AclPathInfo aclPathInfo : aclDirList.getListAclInfo()) {
            FileNode fileNode = new FileNode();
            // ACL paths arrive plain and are URL-encoded here, matching the encoded device paths
            // of PROPFIND replies.
            String devPath = UtilTools.getURLCodeInfoFromUTF8(aclPathInfo.getPath());
            fileNode.setFileIsLocal(false);
            fileNode.setFileType("DIR");
            fileNode.setFileTypeMarked(1);
            fileNode.setFileName(aclPathInfo.getName());
            fileNode.setFileSize("0");
            fileNode.setFileDevPath(devPath);
            fileNode.setFilePath(fileNode.acceptFileThumbDeviceSavePathWithIP(deviceInfoBean.getDeviceIP(), deviceInfoBean.getPort()));
            // 7: a root folder of the device, which cannot be selected
            fileNode.setfileOriginType(7);
            mSaveFileNodeArray.add(fileNode);
        }
    }

    private void addFolderNodes(List<ReceiveWebdavProfindFileInfo> fileInfos) {
        DeviceInfoBean deviceInfoBean = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
        // A new formatter on each call, since SimpleDateFormat is not thread-safe and replies
        // arrive on worker threads; Locale.US and GMT match the RFC 1123 form of WebDAV dates.
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        for (ReceiveWebdavProfindFileInfo fileInfo : fileInfos) {
            // The filter runs after the device has cut the page, so the last-page test below still
            // counts hidden entries: a page of 50 holding 3 dot files gives 47 nodes but is not
            // taken as the last.
            if (fileInfo.getFileName().startsWith(".")) {
                // 过滤所有.文件
                continue;
            }
            FileNode fileNode = new FileNode();
            fileNode.setFileIsLocal(false);
            fileNode.setFileName(fileInfo.getFileName());
            fileNode.setFileDevPath(fileInfo.getFilePath());
            fileNode.setFilePath(fileNode.acceptFileThumbDeviceSavePathWithIP(deviceInfoBean.getDeviceIP(), deviceInfoBean.getPort()));
            fileNode.setFileSize(fileInfo.getFileSize());
            // Folders are typed DIR, files by their name's extension.
            String type = fileInfo.isFolder() ? "DIR" : UtilTools.getFileTypeFromName(fileInfo.getFileName());
            fileNode.setFileType(type);
            fileNode.setFileTypeMarked(AdapterType.getFileTypeMarked(type));
            try {
                // A date that does not parse is kept as the raw string.
                fileNode.setFileCreateTime(UtilTools.getTimeFromLong(rfc1123.parse(fileInfo.getLastModified()).getTime()));
            } catch (ParseException e) {
                fileNode.setFileCreateTime(fileInfo.getLastModified());
            }
            mSaveFileNodeArray.add(fileNode);
        }
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // The task type of the sent request decides how the reply is read.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 4096, "recallHandleSuccess() successTypeID = " + successTypeID);
        mSaveFileNodeArray.clear();
        if (successTypeID == 410) {
            addRootFolderNodes((AclDirList) taskreceive.getReceiveData());
            // The root folder list is never paged, so it is always complete.
            isLastPage = true;
        } else if (successTypeID == 2101) {
            List<ReceiveWebdavProfindFileInfo> fileInfos = ((ReceiveWebdavProfindList) taskreceive.getReceiveData()).getListAppInfo();
            addFolderNodes(fileInfos);
            // A page shorter than asked for is the last one.
            isLastPage = !isNeedPage || fileInfos.size() < getPageCount();
        }
        // Any other task type leaves the staging list empty and isLastPage unchanged, yet still
        // reports success.
        idatafinishCallBack.finishAcceptDataHandle(RESULT_SUCCESS);
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // The task type is logged so a failed root request can be told from a failed folder
        // request.
        LogWD.writeMsg(this, 4096, "recallHandleError() typeID = " + tasksend.getTaskSendInfo().getTaskTypeID()
                + " errCode = " + taskreceive.getErrorinfo().getErrCode());
        idatafinishCallBack.finishAcceptDataHandle(RESULT_FAIL);
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        // An exception reaches the callback as RESULT_FAIL, the same as an error.
        recallHandleError(tasksend, taskreceive);
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
    }
}
