/*
 * Lists local storage for the explorer. acceptRootFolderList and acceptFileListForFolderPath read
 * the mounted roots or a folder's children into a private staging list and then signal the
 * callback. syncFileListToFileNodeArray later moves that list into the shared FileNodeArrayManage
 * under the base class lock. Searching skips the staging list: acceptBeginSearchFile runs the
 * search on the manager itself, and sync only asks the manager to add the search results. The base
 * query methods hold the lock while these hooks run, so a fetch and a sync never interleave.
 */
package valsadex.BasicHandleRelated.explorer.datasource;

import android.os.Handler;

import com.SelvoTro.Explorer.newfilerwapi.ApplySdcardPermission;
import com.SelvoTro.Explorer.newfilerwapi.SystemUtil;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.explorer.datasource.iface.IDataSourceHandleCallBack;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNodeArrayManage;
import valsadex.BasicHandleRelated.filesourcemanage.localfilemanage.GetFinalStorageForLocal;
import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地存储的文件列表数据源
 */
public class ExplorerLocalDataSourceHandle extends ExplorerDataSourceHandle {
	private static final long serialVersionUID = 5791713779470681064L;

	/**
	 * Staging list that the two private readers fill and sync consumes; each reader replaces it
	 * with the list from a fresh FileNodeArrayManage instead of filling the old one.
	 */
	private List<FileNode> mSaveFileNodeArray = new ArrayList<FileNode>();

	/**
	 * 构造方法
	 */
	public ExplorerLocalDataSourceHandle(IDataSourceHandleCallBack idatafinishCallBack, FileNodeArrayManage fileNodeArrayManage,
			boolean needPage) {
		super(idatafinishCallBack, fileNodeArrayManage, needPage);
	}

	/***********************************************************************
	 * 功能描述：对mFileNodeArrayManage进行相关的文件数据处理（跟读写锁相关）
	 ***********************************************************************/
	public void syncFileListToFileNodeArray() {
		// The lock is a ReentrantLock, so a callback that runs this sync on the same thread while
		// a query method still holds the lock does not block.
		mNodeArrayReadLock.lock();

		if (curPathStatus == CURRENT_FOLDER_STATUS_SEARCH_PATH)// 是在搜索文件
		{
			mFileNodeArrayManage.addSearchFileNodeArray();
		} else if (curPathStatus != CURRENT_FOLDER_STATUS_SELECT) {
			mFileNodeArrayManage.setFileNodeArray(mSaveFileNodeArray);

			mSaveFileNodeArray.clear();
		}

		// A local read returns the whole folder at once, so every sync marks the data complete and
		// there is no next page.
		setComplete(true);

		mNodeArrayReadLock.unlock();
	}

	/***********************************************************************
	 * 功能描述：更新根目录列表
	 ***********************************************************************/
	protected void acceptRootFolderList() {
		LogWD.writeMsg(this, 4096, "acceptRootFolderList");

		// Roots are read with origin type 3 and folders with 4; the value goes unchanged into
		// addLocalFileInfoToArray.
		getFileListForRootPath(3);
		idatafinishCallBack.finishAcceptDataHandle(RESULT_SUCCESS);
	}

	/***********************************************************************
	 * 功能描述：更新某个文件夹下的文件列表
	 * 
	 * @param path
	 *            文件夹路径
	 ***********************************************************************/
	protected void acceptFileListForFolderPath(String path) {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		String filePath = UtilTools.getUTF8CodeInfoFromURL(path);

		getFileListForFolderPath(filePath, 4);
		idatafinishCallBack.finishAcceptDataHandle(RESULT_SUCCESS);

		// Runs after the callback and tests path, not the converted filePath. On Android 5, when
		// no sdcard permission URI is saved and the folder lies outside AppPathInfo.app_sdcard,
		// message 100 goes to the permission handler if one is registered.
		if (!path.contains(AppPathInfo.app_sdcard) && ApplySdcardPermission.getInstance().getSaveUriPreference() == null && SystemUtil.isAndroid5()) {
			Handler mHandler = ApplySdcardPermission.getInstance().getmPermissionHandler();
			if (mHandler != null) {
				mHandler.sendEmptyMessage(100);
			}
		}
	}

	/***********************************************************************
	 * 功能描述：搜索文件
	 * 
	 * @param curPath
	 *            搜索路径
	 * @param searchKeyWord
	 *            搜索关键字
	 ***********************************************************************/
	protected void acceptBeginSearchFile(String curPath, String searchKeyWord) {
		// The manager's search state is reset before the new search. The matches stay in the
		// manager and are added later by the search branch of syncFileListToFileNodeArray.
		mFileNodeArrayManage.clearPropertyInfo();
		mFileNodeArrayManage.searchFileNodeArray(curPath, searchKeyWord);
		idatafinishCallBack.finishAcceptDataHandle(RESULT_SUCCESS);
	}

	/***********************************************************************
	 * 功能描述：显示搜索结果
	 ***********************************************************************/
	protected void acceptSearchList() {
		idatafinishCallBack.finishAcceptDataHandle(RESULT_SUCCESS);
	}

	/*************************************************************************
	 * 功能描述：读取本地存储的根目录列表，并记录第二张存储卡路径
	 * 
	 * @param fileOriginType
	 *            文件来源
	 *************************************************************************/
	private void getFileListForRootPath(int fileOriginType) {
		LogWD.writeMsg(this, 8192, "getFileListForRootPath");

		mSaveFileNodeArray.clear();

		GetFinalStorageForLocal.getInstance().acceptMountDir();

		FileNodeArrayManage nodeArrayManage = new FileNodeArrayManage();

		nodeArrayManage.addLocalFileInfoToArray(GetFinalStorageForLocal.getInstance().getStorageDirList(), fileOriginType);

		mSaveFileNodeArray = nodeArrayManage.getFileNodeArray();

		// Applies only when there are exactly two roots: each root that differs from app_sdcard is
		// stored as the second card path. For example, app_sdcard plus one other root stores the
		// other; if neither matches, both are stored in turn and the second one stays.
		if (mSaveFileNodeArray.size() == 2) {
			for (int i = 0; i < mSaveFileNodeArray.size(); i++) {
				String filePath = mSaveFileNodeArray.get(i).getFilePath();
				if (!filePath.equals(AppPathInfo.app_sdcard)) {
					AppPathInfo.setSecondCardPath(filePath);
				}
			}
		}
	}

	/**************************************************************************
	 * 功能描述：读取文件夹下的文件列表，临时存放到mSaveFileNodeArray
	 * 
	 * @param folderPath
	 *            文件夹路径
	 * @param fileOriginType
	 *            文件来源
	 **********************************************************************************/
	private void getFileListForFolderPath(String folderPath, int fileOriginType) {
		mSaveFileNodeArray.clear();
		// File.listFiles returns null when the path is not a directory or cannot be read, and that
		// null goes straight to addLocalFileInfoToArray with the current sortType.
		File list[] = new File(folderPath).listFiles();

		FileNodeArrayManage nodeArrayManage = new FileNodeArrayManage();

		nodeArrayManage.addLocalFileInfoToArray(list, fileOriginType, sortType);

		mSaveFileNodeArray = nodeArrayManage.getFileNodeArray();
	}

}
