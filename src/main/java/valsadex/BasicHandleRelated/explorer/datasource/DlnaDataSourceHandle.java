/*
 * Lists one media class of the device's media server page by page. acceptFileListForFolderPath
 * sends request 2301 with a sort criterion, start index and page size; recallHandleSuccess turns
 * the reply items into FileNodes in the staging list, records whether the page was the last and
 * signals the callback; syncFileListToFileNodeArray then moves the staged nodes into
 * mFileNodeArrayManage under the read lock. Because a reply clears the staging list first, each
 * sync must run before the next request is answered or the earlier page is lost.
 */
package valsadex.BasicHandleRelated.explorer.datasource;

import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaBrowerItem;
import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaBrowerList;
import com.wd.jnibean.sendstruct.senddlnastruct.GetBrower;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.explorer.datasource.iface.IDataSourceHandleCallBack;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.AdapterType;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNodeArrayManage;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * DLNA分类的数据源：设备媒体服务器上一类文件（1 音乐，2 视频，3 图片）的列表，按排序方式分页读取（2301）。
 * 没有文件夹：根目录就是这一类的全部文件。U盘设备由本地HTTP服务回答同样的请求。
 */
public class DlnaDataSourceHandle extends FileListDataSourceHandle implements IRecallHandle {
    private static final long serialVersionUID = 1L;

    public static final int DLNA_TYPE_AUDIO = 1;
    public static final int DLNA_TYPE_VIDEO = 2;
    public static final int DLNA_TYPE_PICTURE = 3;

    /** 设备回答的节点，同步到mFileNodeArrayManage之前暂存在这里 */
    private List<FileNode> mSaveFileNodeArray = new ArrayList<FileNode>();
    /** 最后收到的一页是否是最后一页 */
    private boolean isLastPage = true;

    /**
     * @param dlnaFileType DLNA_TYPE_AUDIO, DLNA_TYPE_VIDEO or DLNA_TYPE_PICTURE: the media server's object id
     */
    public DlnaDataSourceHandle(IDataSourceHandleCallBack idatafinishCallBack, FileNodeArrayManage fileNodeArrayManage,
                                int dlnaFileType) {
        // Paging is always on for this source.
        super(idatafinishCallBack, fileNodeArrayManage, true);
        // The stored type is sent as the browse object id in every request.
        setDlnaFileType(dlnaFileType);
    }

    /***********************************************************************
     * 功能描述：把收到的节点写入mFileNodeArrayManage：下一页追加，其它替换
     ***********************************************************************/
    @Override
    public void syncFileListToFileNodeArray() {
        mNodeArrayReadLock.lock();
        // A next page is appended to the nodes already held; any other status replaces the whole
        // list.
        if (curPathStatus == CURRENT_FOLDER_STATUS_NEXT_PAGE) {
            mFileNodeArrayManage.setStorageFileNodeArray(mSaveFileNodeArray, false);
        } else {
            mFileNodeArrayManage.setFileNodeArray(mSaveFileNodeArray);
        }
        mSaveFileNodeArray.clear();
        // Tells the base class whether more pages remain.
        setComplete(isLastPage);
        mNodeArrayReadLock.unlock();
    }

    /***********************************************************************
     * 功能描述：第一页
     ***********************************************************************/
    @Override
    protected void acceptRootFolderList() {
        // The root of a media class is its whole file list, so the root and a folder send the same
        // request.
        acceptFileListForFolderPath(curFolderPath);
    }

    /***********************************************************************
     * 功能描述：一页文件；下一页从已有的节点数开始
     *
     * @param path 不用：DLNA分类没有文件夹
     ***********************************************************************/
    @Override
    protected void acceptFileListForFolderPath(String path) {
        LogWD.writeMsg(this, 4096, "acceptFileListForFolderPath() dlnaFileType = " + mDlnaFileType + " curPathStatus = " + curPathStatus);
        DeviceInfoBean deviceInfoBean = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
        // The address and port come from the current login's device record.
        GetBrower getBrower = new GetBrower(deviceInfoBean.getDeviceIP(), deviceInfoBean.getPort(), String.valueOf(mDlnaFileType));
        getBrower.setSortCriteria(getSortCriteria());
        // The next page starts after the nodes already held, e.g. with 50 nodes held it asks from
        // index 50; any other status starts again at 0.
        getBrower.setStartingIndex(curPathStatus == CURRENT_FOLDER_STATUS_NEXT_PAGE ? mFileNodeArrayManage.getFileNodeArray().size() : 0);
        getBrower.setRequestedCount(getPageCount());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2301, getBrower);
    }

    /**
     * 媒体服务器的排序方式：201-206为时间、名称、类型的递减或递增；一类媒体文件没有类型的顺序，按名称
     */
    private String getSortCriteria() {
        // 201 gives newest date first, 202 oldest first, 204 and 205 title ascending; 203, 206 and
        // any other value fall through to title descending, following the UPnP "+" ascending and
        // "-" descending prefixes.
        if (sortType == 201) {
            return "-dc:date";
        } else if (sortType == 202) {
            return "+dc:date";
        } else if (sortType == 204 || sortType == 205) {
            return "+dc:title";
        }
        return "-dc:title";
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // The reply of request 2301 is read as a DlnaBrowerList.
        List<DlnaBrowerItem> items = ((DlnaBrowerList) taskreceive.getReceiveData()).getListItem();
        LogWD.writeMsg(this, 4096, "recallHandleSuccess() count = " + items.size());
        DeviceInfoBean deviceInfoBean = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
        mSaveFileNodeArray.clear();
        for (DlnaBrowerItem item : items) {
            FileNode fileNode = new FileNode();
            fileNode.setFileIsLocal(false);
            fileNode.setFileName(item.getTitle());
            fileNode.setFileDevPath(item.getPath());
            // The node's path is the device path combined with the current IP and port.
            fileNode.setFilePath(fileNode.acceptFileThumbDeviceSavePathWithIP(deviceInfoBean.getDeviceIP(), deviceInfoBean.getPort()));
            fileNode.setFileSize(String.valueOf(item.getSize()));
            // The type comes from the title's extension, not from the media class that was
            // browsed.
            String type = UtilTools.getFileTypeFromName(item.getTitle());
            fileNode.setFileType(type);
            fileNode.setFileTypeMarked(AdapterType.getFileTypeMarked(type));
            fileNode.setFileCreateTime(item.getDate());
            mSaveFileNodeArray.add(fileNode);
        }
        // A page shorter than asked for is the last one.
        isLastPage = items.size() < getPageCount();
        // With a page size of 50, a reply of exactly 50 items is not taken as the last, so one
        // further request follows and may return an empty page; the nodes appear in the list only
        // after the next sync.
        idatafinishCallBack.finishAcceptDataHandle(RESULT_SUCCESS);
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // The staging list is left as it was; the callback gets RESULT_FAIL.
        LogWD.writeMsg(this, 4096, "recallHandleError() errCode = " + taskreceive.getErrorinfo().getErrCode());
        idatafinishCallBack.finishAcceptDataHandle(RESULT_FAIL);
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        // An exception is reported to the callback the same way as an error.
        recallHandleError(tasksend, taskreceive);
    }

    /**
     * Progress replies are ignored.
     */
    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
    }
}
