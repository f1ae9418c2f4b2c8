/*
 * Lists the folders of an attached USB storage device through UStorageDeviceCommandAPI, one page
 * at a time. acceptRootFolderList and acceptFileListForFolderPath append FileNodes to fileNodeList
 * and signal the callback. syncFileListToFileNodeArray then hands the list to the shared manager
 * under the base lock, replacing or appending according to isClear, and records the page state.
 * Paging depends on this order: sync sets beforePath to the current folder while pages remain, and
 * the next request for that folder continues after the entries already fetched.
 */
package valsadex.BasicHandleRelated.explorer.datasource;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.httpserver.HttpserverInstanse;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.Constants;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.explorer.datasource.iface.IDataSourceHandleCallBack;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.AdapterType;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNodeArrayManage;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.util.ArrayList;
import java.util.List;

public class ExplorerStorageDataSourceHandler extends ExplorerDataSourceHandle {

    /**
     * This handler's own last-page flag, separate from the base class's private one; the folder
     * listing sets it and sync copies it into the base flag through setComplete.
     */
    private boolean isComplete = false;
    /**
     * True when the next sync should replace the manager's list, false when it should append a
     * further page to it.
     */
    private boolean isClear = true;

    private List<FileNode> fileNodeList = new ArrayList<>();
    /**
     * Hidden entries of the current folder fetched and dropped so far, so the next page starts
     * after every entry already fetched.
     */
    private int hiddenCount = 0;

    /**
     * 构造方法
     */
    public ExplorerStorageDataSourceHandler(IDataSourceHandleCallBack idatafinishCallBack, FileNodeArrayManage fileNodeArrayManage,
                                            boolean isNeedPage) {
        super(idatafinishCallBack, fileNodeArrayManage, isNeedPage);
    }

    /**
     * Every status except select passes the buffered nodes on and empties the buffer; in select
     * mode the buffer is kept for a later sync.
     */
    @Override
    public void syncFileListToFileNodeArray() {
        mNodeArrayReadLock.lock();

        switch (curPathStatus) {
            case CURRENT_FOLDER_STATUS_ROOT_LIST://获得根目录下的文件列表
                mFileNodeArrayManage.setStorageFileNodeArray(fileNodeList, isClear);
                fileNodeList.clear();
                //清除fileNodeList
                break;
            case CURRENT_FOLDER_STATUS_CHILD_PATH://目录下特定的子目录路径
                //清除fileNodeList
                mFileNodeArrayManage.setStorageFileNodeArray(fileNodeList, isClear);
                fileNodeList.clear();
                break;
            case CURRENT_FOLDER_STATUS_NEXT_PAGE://获得子目录的下一页
                mFileNodeArrayManage.setStorageFileNodeArray(fileNodeList, isClear);
                fileNodeList.clear();
                break;
            case CURRENT_FOLDER_STATUS_SEARCH_PATH://搜索路径
                mFileNodeArrayManage.setStorageFileNodeArray(fileNodeList, isClear);
                fileNodeList.clear();
                break;
            case CURRENT_FOLDER_STATUS_SELECT://选择
                break;
            default:
                mFileNodeArrayManage.setStorageFileNodeArray(fileNodeList, isClear);
                fileNodeList.clear();
                break;
        }
        if (isComplete) {
            setComplete(true);
        } else {
            // The folder is recorded only while pages remain, which makes the next
            // acceptFileListForFolderPath for it load the following page instead of starting over.
            beforePath = curFolderPath;
            setComplete(false);
        }

        mNodeArrayReadLock.unlock();
    }

    @Override
    protected void acceptRootFolderList() {
        //获取USB连接信息
        int cardCount = Constants.CARD;
        // With Constants.CARD 1 and only card 1 online, i jumps to 1 and a single node USBDISK1 at
        // /card1 is added. With two cards and the current card DEVICE_CARD1, index 0 is skipped
        // and only /card1 is listed. With DEVICE_CARD0, /card0 is added and the loop breaks.
        // Otherwise every card is listed.
        for (int i = 0; i < cardCount; i++) {
            if (cardCount == 1) {
                if (Constants.CARD0_IS_ONLINE) {
                    i = 0;
                    LogWD.writeMsg(this, 8, "CARD0_IS_ONLINE-----：0" );
                } else if (Constants.CARD1_IS_ONLINE) {
                    i = 1;
                    LogWD.writeMsg(this, 8, "CARD1_IS_ONLINE-----：1");
                }
            }
            if (RegistDeviceUserInfoInStance.getInstance().getmCurrentDeviceCard() == RegistDeviceUserInfoInStance.DEVICE_CARD1 && cardCount > 1) {
                LogWD.writeMsg(this, 8, "get card0：");
                RegistDeviceUserInfoInStance.getInstance().setmCurrentDeviceCard(-1);
                continue;
            } else {
                // Root nodes are built here without any device request, as folders with type mark
                // 1 and size 0 whose path and device path are both /cardN.
                FileNode fileNode = new FileNode();
                fileNode.setFileIsLocal(false);
                fileNode.setFileType("DIR");
                fileNode.setFileTypeMarked(1);
                fileNode.setFileName("USBDISK" + i);
                fileNode.setFileSize(0 + "");
                fileNode.setFilePath("/card" + i);// 文件路径
                fileNode.setFileDevPath("/card" + i);
                fileNodeList.add(fileNode);

                if (RegistDeviceUserInfoInStance.getInstance().getmCurrentDeviceCard() == RegistDeviceUserInfoInStance.DEVICE_CARD0) {
                    RegistDeviceUserInfoInStance.getInstance().setmCurrentDeviceCard(-1);
                    LogWD.writeMsg(this, 8, "get card1：");
                    break;
                }
            }
        }
        // The requested card is reset on every path out of the loop, so a card choice applies to
        // one root listing only.
        RegistDeviceUserInfoInStance.getInstance().setmCurrentDeviceCard(-1);

        idatafinishCallBack.finishAcceptDataHandle(RESULT_SUCCESS);
    }

    @Override
    protected void acceptFileListForFolderPath(String filePath) {
        int sorMode = getSortTypeModel();
        int tempIndex = 0;
        // Same folder as last time means "load next page": the offset is the number of entries
        // already fetched, e.g. 200 shown and 3 hidden gives tempIndex 203.
        if (beforePath.equals(curFolderPath)) {
            isClear = false;
            tempIndex = mFileNodeArrayManage.getFileNodeArray().size() + hiddenCount;
        } else {
            isClear = true;
            hiddenCount = 0;
        }

        // See getPageCount: 200 entries in AP mode, 60 over the remote network.
        int mPageSize = getPageCount();

        // Without paging the whole folder is requested at once, from offset 0 and capped at 10000
        // entries.
        if (!isNeedPage) {
            tempIndex = 0;
            mPageSize = 10000;
        }


        filePath = UtilTools.getUTF8CodeInfoFromURL(filePath);
        List<FileInfo> fileInfos = UStorageDeviceCommandAPI.getInstance().getFileListForPath(filePath, tempIndex, mPageSize, sorMode, false);

        // A null result (no device) adds no nodes and counts as the last page below.
        for (FileInfo fileInfo : fileInfos == null ? new ArrayList<FileInfo>() : fileInfos) {

            // Names starting with a dot are dropped but counted in hiddenCount, so the next offset
            // still skips them on the device.
            if (fileInfo.getFileName().startsWith(".")) {
                // 过滤所有.文件
                hiddenCount++;
                continue;
            }

            FileNode fileNodeBean = new FileNode();
            fileNodeBean.setFileIsLocal(false);

            String fileUrl = UtilTools.getURLCodeInfoFromUTF8(fileInfo.getFilePath());
            fileNodeBean.setFilePath("http://127.0.0.1:" + HttpserverInstanse.getInstance().getPort() + fileUrl);
            fileNodeBean.setFileDevPath(fileUrl);
            fileNodeBean.setFileSize("" + fileInfo.getFileSize());
            String type = UtilTools.getFileTypeFromName(fileInfo.getFileName());
            fileNodeBean.setFileType(type);
            int markedType = AdapterType.getFileTypeMarked(type);
            // Folders get type mark 1 whatever type their name suggests.
            if (fileInfo.isFolder()) {
                markedType = 1;
            }
            fileNodeBean.setFileTypeMarked(markedType);
            fileNodeBean.setFileName(fileInfo.getFileName());

            String createTime = UtilTools.getTimeFromLong(fileInfo.getFileMotifyTime());
            fileNodeBean.setFileCreateTime(createTime);

            fileNodeList.add(fileNodeBean);
        }
        // The raw result size, hidden entries included, is compared with the page size. For
        // example, 200 requested and 200 returned with 3 hidden adds 197 nodes but still expects
        // another page, while 150 returned marks the folder complete.
        if (fileInfos == null || fileInfos.size() < mPageSize) {
            isComplete = true;
        } else {
            isComplete = false;
        }

        idatafinishCallBack.finishAcceptDataHandle(RESULT_SUCCESS);
    }

    /**
     * 获取设备端的排序方式
     *
     * @return 返回排序方式
     */
    private int getSortTypeModel() {
        // Any sortType outside 201 to 206 falls back to name descending, the same mode that 203
        // gives.
        int defaultSortType = Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType();
        if (sortType == 201) {
            defaultSortType = Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType();
        } else if (sortType == 202) {
            defaultSortType = Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType();
        } else if (sortType == 203) {
            defaultSortType = Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType();
        } else if (sortType == 204) {
            defaultSortType = Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType();
        } else if (sortType == 205) {
            defaultSortType = Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType();
        } else if (sortType == 206) {
            defaultSortType = Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType();
        }
        return defaultSortType;

    }

    /**
     * 文件排序-自定义排序方式
     *
     * @param path
     * @param sorMode
     * @param defaultSortType
     */
    @Override
    protected void acceptFileListForFolderPathCustomSort(String path, int sorMode, int defaultSortType) {

    }

    @Override
    protected void acceptBeginSearchFile(String curPath, String searchKeyWord) {

    }

    @Override
    protected void acceptSearchFile(String curPath, String searchKeyWord) {

    }

}
