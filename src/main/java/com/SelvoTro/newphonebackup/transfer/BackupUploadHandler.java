/*
 * Transfers a queue of FileNodes into one target folder on a storage device, one file at a time,
 * either by upload or by move. TRANSFER_CURRENT_WAY picks the route: value 1 uses the WebDAV JNI
 * client, whose results come back through the IRecallHandle callbacks; any other value uses the
 * USB storage API, which returns an error code at once. Each result bumps succNum or errNum, and a
 * success is kept in tempbackupDatas and also recorded in the database and the DataSourceManager
 * lists. continueNextFile then drops the head of the queue and starts the next file. When the
 * queue runs out, or a cancel is seen, it reports completion, attaches the transferred nodes to
 * the camera's list and broadcasts the counts.
 */
package com.SelvoTro.newphonebackup.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.SelvoTro.newphonebackup.bean.PhoneBackupInfo;
import com.SelvoTro.newphonebackup.database.PhoneBackupSqlManager;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.utils.StartBackupClassDataAllUtil;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveCopyFileSpeed;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.application.FunctionSwitchFolder.FunctionSwitch;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 进行文件的上传处理
 *
 */
public class BackupUploadHandler implements IRecallHandle, Runnable {

	public static final int TRANSFER_CURRENT_WAY = FunctionSwitch.TRANSFER_CURRENT_WAY;
	/**
	 * Held by reference, not copied, and consumed from the head by continueNextFile, so the
	 * caller's list shrinks as files finish; its head is always the file being worked on.
	 */
	private LinkedList<FileNode> backupDatas;
	/**
	 * Files that succeeded in this run; setCameraList rewrites them into device nodes and appends
	 * them to the target camera's list.
	 */
	private LinkedList<FileNode> tempbackupDatas = new LinkedList<FileNode>();
	private boolean isUpload;// isUpload为true,代表upload;否则代表move操作
	private FileNode fileNode;// 进行上传或者移动操作的路径(保存路径)，上传到的云相机路径
	private FileNode currUploadFile;// 表明当前正在上传的文件
	private Context mContext;
	private int succNum;// 成功条数
	private int errNum;// 失败条数
	/**
	 * Queue size at construction; it stays fixed while backupDatas shrinks.
	 */
	private int allNum;
	public static final String BACKUP_UPLOAD_UPDATA = "com.i4seasons.action.ACTION_UPLOAD_FILE";
	public static final String BACKUP_UPLOAD_FINISH = "com.i4seasons.action.ACTION_UPLOAD_FINISH";
	protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
	protected String mDeviceIp;
	protected int mDevicePort;
	/**
	 * Written by startUpload2UStorage and read every 50 ms by the polling thread from
	 * startThread2GetProcess.
	 */
	private ProccessPointInfo proccessPointInfo = null;
	private boolean isCancel = false;

	public BackupUploadHandler(LinkedList<FileNode> backupDatas,
			FileNode fileNode, Context context, boolean isUpload) {
		this.backupDatas = backupDatas;
		this.isUpload = isUpload;
		this.fileNode = fileNode;
		this.allNum = backupDatas.size();
		mContext = context;
		// Device address is read once here and later used to build the http URLs in setCameraList.
		mDeviceIp = RegistDeviceUserInfoInStance.getInstance()
				.getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceIP();
		mDevicePort = RegistDeviceUserInfoInStance.getInstance()
				.getRegestDeviceUserInfo().getDeviceInfoBean().getPort();
	}

	@Override
	public void run() {
		// Only the USB route reports progress through a shared ProccessPointInfo, so the polling
		// thread is started for that route alone; WebDAV progress arrives through
		// recallHandleProcess.
		if (TRANSFER_CURRENT_WAY != 1) {
			startThread2GetProcess();
		}

		startUpload();
	}

	private void startThread2GetProcess() {
		new Thread() {
			public void run() {
				boolean isLoop = true;
				// The loop ends on the first tick where proccessPointInfo is null, which is always
				// so for a USB move because only uploads create one, or once the manager says no
				// upload is running.
				while (isLoop) {
					android.os.SystemClock.sleep(50);
					if (proccessPointInfo == null) {
						break;
					}
					int process = proccessPointInfo.getProcess();

					BackupTransferManager.getInstance().setProcess(process);
					isLoop = BackupTransferManager.getInstance().isUploading();
				}
			}
		}.start();
	}

	public void startUpload() {
		try {
			Intent data = new Intent();
			data.setAction(BACKUP_UPLOAD_UPDATA);
			Bundle dataBundle = new Bundle();
			dataBundle.putSerializable("FILENODE", currUploadFile);
			data.putExtras(dataBundle);
			mContext.sendBroadcast(data);
			// getFirst throws NoSuchElementException on an empty queue, so the handler must be
			// built with at least one file.
			currUploadFile = backupDatas.getFirst();

			if (TRANSFER_CURRENT_WAY == 1) {
				if (isUpload) {// 上传到WIFIDISK操作
					startUpload2WiFiDisk();
				} else {// 移动到WifiDISK操作
					startMove2WiFiDisk();
				}
			} else {
				if (isUpload) {// USE3.0上传操作
					startUpload2UStorage();
				} else {// USE3.0移动操作
					startMove2UStorage();
				}
			}

		} catch (StackOverflowError e) {
			e.printStackTrace();
			errNum++;
			continueNextFile();
		}
	}

	private void startMove2UStorage() {
		String localFilePath = currUploadFile.getFileDevPath();
		String devicePath = fileNode.getFileDevPath();

		// The USB move takes both paths after the getUTF8CodeInfoFromURL conversion, and the
		// delete below takes the source path converted back with getURLCodeInfoFromUTF8.
		localFilePath = UtilTools.getUTF8CodeInfoFromURL(localFilePath);
		devicePath = UtilTools.getUTF8CodeInfoFromURL(devicePath);
		int errCode = UStorageDeviceCommandAPI.getInstance().moveFile(
				localFilePath, devicePath);
		if (errCode != 0) {
			errNum++;
			continueNextFile(); // 开启下一个文件上传
		} else {
			succNum++;
			tempbackupDatas.add(currUploadFile);
			// The next file is not started here. The WebDAV delete of the source answers with type
			// 2114 on success or error, and that callback calls continueNextFile, so the delete
			// result never changes the counts.
			dataSourceHandler();

			// 删除用户源文件信息
			String deletePath = UtilTools
					.getURLCodeInfoFromUTF8(localFilePath);
			wifiDJniDaoImpl.deleteFile(deletePath, this);
		}
	}

	private void startUpload2UStorage() {
		// The local path goes in unconverted; only the device path, folder plus "/" plus file
		// name, is converted.
		String localFilePath = currUploadFile.getFilePath();
		String devicePath = fileNode.getFileDevPath() + "/"
				+ currUploadFile.getFileName();

		devicePath = UtilTools.getUTF8CodeInfoFromURL(devicePath);
		// A fresh progress holder per file, so the polling thread reads the progress of the
		// current write.
		proccessPointInfo = new ProccessPointInfo();

		System.gc();
		int errCode = UStorageDeviceCommandAPI.getInstance().writeFileFromPath(
				localFilePath, devicePath, 0, 0, proccessPointInfo);
		if (errCode != 0) {
			errNum++;
			continueNextFile(); // 开启下一个文件上传
		} else {
			succNum++;
			tempbackupDatas.add(currUploadFile);
			add2Sql();
			dataSourceHandler();
			continueNextFile();
		}
	}

	private void startUpload2WiFiDisk() {
		String localFilePath = UtilTools.getUTF8CodeInfoFromURL(currUploadFile
				.getFilePath());
		// Each path goes through the same two-step conversion used in startMove2WiFiDisk,
		// acceptCopySpeedForTimer and setCameraList.
		localFilePath = UtilTools.getURLCodeInfoFromUTF8(localFilePath);
		String fileName = UtilTools.getUTF8CodeInfoFromURL(currUploadFile
				.getFileName());
		fileName = UtilTools.getURLCodeInfoFromUTF8(fileName);
		String devicePath = UtilTools.getUTF8CodeInfoFromURL(fileNode
				.getFilePath());
		devicePath = UtilTools.getURLCodeInfoFromUTF8(devicePath);
		wifiDJniDaoImpl.sendUploadCommand(this, localFilePath, fileName,
				devicePath);
	}

	private void startMove2WiFiDisk() {
		String strFilePath = currUploadFile.getFileDevPath();
		String strSavePath = fileNode.getFilePath() + "/"
				+ currUploadFile.getFileName();

		strFilePath = UtilTools.getUTF8CodeInfoFromURL(strFilePath);
		strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);

		strSavePath = UtilTools.getUTF8CodeInfoFromURL(strSavePath);
		strSavePath = UtilTools.getURLCodeInfoFromUTF8(strSavePath);

		// The result comes back as type 2116, which starts copy-status polling through
		// acceptCopySpeedForTimer.
		wifiDJniDaoImpl.sendMoveFileCommand(this, strFilePath, strSavePath, 15);
	}

	private void acceptCopySpeedForTimer() {
		new Thread() {
			public void run() {
				// A separate thread waits 300 ms and then asks the device how far the copy has
				// got. It rebuilds the same source and target paths as startMove2WiFiDisk, and the
				// answer arrives as type 2121.
				SystemClock.sleep(300);
				String strFilePath = currUploadFile.getFileDevPath();
				String strSavePath = fileNode.getFilePath() + "/"
						+ currUploadFile.getFileName();

				strFilePath = UtilTools.getUTF8CodeInfoFromURL(strFilePath);
				strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);

				strSavePath = UtilTools.getUTF8CodeInfoFromURL(strSavePath);
				strSavePath = UtilTools.getURLCodeInfoFromUTF8(strSavePath);

				wifiDJniDaoImpl.sendCopyFileSpeed(BackupUploadHandler.this,
						strFilePath, strSavePath);
			}
		}.start();
	}

	private void continueNextFile() {
		// Removes the file that just finished, so the new head is the next file to send.
		backupDatas.removeFirst();
		if (backupDatas.size() != 0) {// 开启下一个条文件上传
			// Cancel is only checked while files remain; if the last file has just finished, the
			// normal completion path runs and BACKUP_IS_CANCEL is false.
			if (!isCancel) {
				// The next file starts on a thread of its own: a write that ends at once (USB)
				// would otherwise nest one call deeper for each file, until the stack overflows.
				new Thread() {
					public void run() {
						startUpload();
					}
				}.start();
			} else {
				BackupTransferManager.getInstance().culUploadTaskFinish(
						fileNode);
				setCameraList();
				Intent data = new Intent();
				Bundle dataBundle = new Bundle();
				dataBundle.putInt("SUCC_SIZE", succNum);
				dataBundle.putInt("ERR_SIZE", errNum);
				dataBundle.putBoolean("BACKUP_IS_CANCEL", true);
				data.putExtras(dataBundle);
				data.setAction(BACKUP_UPLOAD_FINISH);
				mContext.sendBroadcast(data);
			}
		} else {// 上传或操作已经全部完成
			BackupTransferManager.getInstance().culUploadTaskFinish(
					fileNode);
			setCameraList();

			boolean showresult = StartBackupClassDataAllUtil.getInstance()
					.isShowresult();
			// A finished upload sends no finish broadcast when the shared util says results are
			// not to be shown; a move always sends one.
			if (!showresult && isUpload) {
				return;
			} else {
				Intent data = new Intent();
				Bundle dataBundle = new Bundle();
				dataBundle.putInt("SUCC_SIZE", succNum);
				dataBundle.putInt("ERR_SIZE", errNum);
				dataBundle.putBoolean("BACKUP_IS_CANCEL", false);
				data.putExtras(dataBundle);
				data.setAction(BACKUP_UPLOAD_FINISH);
				mContext.sendBroadcast(data);
			}
		}
	}

	/**
	 * 处理手机数据源: 如果是备份，则从noBackupData中移除，HashMap<String,List<FileNode>>中进行移除；
	 * 否则从ftempFleNodes中进行移除
	 */
	private void dataSourceHandler() {
		if (!isUpload) {// move操作
			moveRecord();
			ArrayList<FileNode> ftempFleNodes = DataSourceManager.getInstance()
					.getFtempFleNodes();

			// The break matters: removing from the list inside a for-each and then continuing
			// would throw ConcurrentModificationException. Only the first entry with a matching
			// name is removed.
			for (FileNode ftempFleNode : ftempFleNodes) {
				if (currUploadFile.getFileName().equals(
						ftempFleNode.getFileName())) {
					ftempFleNodes.remove(ftempFleNode);
					break;
				}
			}
		} else {// upload操作
			List<FileNode> noBackupData = DataSourceManager.getInstance()
					.getNoBackupData();
			// Removal here and below goes by FileNode equality, and the current file is taken out
			// of every classification list that holds it.
			noBackupData.remove(currUploadFile);

			HashMap<String, List<FileNode>> classifyMapData = DataSourceManager
					.getInstance().getClassifyMapData();
			Set<String> classifys = classifyMapData.keySet();
			for (String classify : classifys) {
				List<FileNode> fileNodes = classifyMapData.get(classify);
				boolean contains = fileNodes.contains(currUploadFile);
				if (contains) {
					fileNodes.remove(currUploadFile);
				}
			}
		}
	}

	/**
	 * The backup record of a moved file follows it to its new folder, so that renaming or deleting a
	 * folder later finds it.
	 */
	private void moveRecord() {
		String sn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
		String from = UtilTools.getUTF8CodeInfoFromURL(DataSourceManager.getInstance().getTempFileNode().getFileName());
		// A record matches when its device serial, its old folder name (the decoded name of the
		// DataSourceManager temp node) and the file name all match. Each match is rewritten with
		// the decoded name of the target folder.
		for (PhoneBackupInfo info : PhoneBackupSqlManager.getInstance().getAllHasBackupList()) {
			if (sn.equals(info.getSn()) && from.equals(info.getCameraList())
					&& currUploadFile.getFileName().equals(info.getName())) {
				PhoneBackupSqlManager.getInstance().updataCameraList(new PhoneBackupInfo(info.getPhotoId(), sn,
						info.getName(), info.getSize(), info.getTime(), UtilTools.getUTF8CodeInfoFromURL(fileNode.getFileName())));
			}
		}
	}

	private void setCameraList() {
		for (FileNode tempbackupData : tempbackupDatas) {
			String fileDevPath = fileNode.getFilePath() + "/"
					+ tempbackupData.getFileName();

			fileDevPath = UtilTools.getUTF8CodeInfoFromURL(fileDevPath);
			fileDevPath = UtilTools.getURLCodeInfoFromUTF8(fileDevPath);
			tempbackupData.setFileDevPath(fileDevPath);
			fileDevPath = "http://" + mDeviceIp + ":" + mDevicePort
					+ fileDevPath;
			tempbackupData.setFilePath(fileDevPath);
			tempbackupData.setFileIsLocal(false);
		}

		HashMap<FileNode, List<FileNode>> cameraListDatas = DataSourceManager
				.getInstance().getCameraListDatas();
		List<FileNode> fileNodes = cameraListDatas.get(fileNode);
		// 找不到同一对象时，按解码后的路径匹配相机
		if (fileNodes == null) {
			// Fallback lookup by decoded path. If no camera key matches, the transferred nodes are
			// added to no list at all.
			Set<FileNode> cameras = cameraListDatas.keySet();
			for (FileNode camera : cameras) {
				String nodePath = UtilTools.getUTF8CodeInfoFromURL(fileNode
						.getFilePath());
				String cameraPath = UtilTools.getUTF8CodeInfoFromURL(camera
						.getFilePath());
				if (nodePath.equals(cameraPath)) {
					List<FileNode> fileNodeList = cameraListDatas.get(camera);
					fileNodeList.addAll(tempbackupDatas);
					break;
				}
			}
		} else {
			fileNodes.addAll(tempbackupDatas);
		}

	}

	private void add2Sql() {
		String deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
		String fileName = currUploadFile.getFileName();

		// Long.parseLong throws NumberFormatException if the node's size string is not a plain
		// integer.
		long fileSize = Long.parseLong(currUploadFile.getFileSize());
		String fileCreateTime = currUploadFile.getFileCreateTime();
		long time = UtilTools.getPaserTime(fileCreateTime);

		String cameraName = fileNode.getFileName();

		// Id 0 is passed in, and the folder stored is the target's raw name, not the decoded one
		// moveRecord writes.
		PhoneBackupInfo phoneBackupInfo = new PhoneBackupInfo(0, deviceSN,
				fileName, fileSize, time, cameraName);
		PhoneBackupSqlManager.getInstance().addHasBackupList(phoneBackupInfo);

		List<FileNode> hasBackupData = DataSourceManager.getInstance()
				.getHasBackupData();
		// This local variable hides the fileNode field. It is a separate copy of the current
		// file's path, name, size and time, added to the has-backup list.
		FileNode fileNode = new FileNode();
		fileNode.setFileDevPath(currUploadFile.getFileDevPath());
		fileNode.setFilePath(currUploadFile.getFilePath());
		fileNode.setFileName(currUploadFile.getFileName());
		fileNode.setFileSize(currUploadFile.getFileSize());
		fileNode.setFileCreateTime(currUploadFile.getFileCreateTime());

		hasBackupData.add(fileNode);
	}

	public int getErrNum() {
		return errNum;
	}

	public int getSuccNum() {
		return succNum;
	}

	public int getAllNum() {
		return allNum;
	}

	public FileNode getCurrUploadFile() {
		return currUploadFile;
	}

	public FileNode getUploadFilePath() {
		return fileNode;
	}

	/**
	 * Returns the files that succeeded, not the remaining queue; getBackupData returns the queue.
	 */
	public LinkedList<FileNode> getBackupDatas() {
		return tempbackupDatas;
	}

	public LinkedList<FileNode> getBackupData() {
		return backupDatas;
	}

	public void setCancel(boolean cancel) {
		// Takes effect only at the next continueNextFile, after the current file has finished.
		isCancel = cancel;
	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		switch (successTypeID) {
		case 2114: // 删除文件
			// Ends the USB move step. The file was already counted in startMove2UStorage, so
			// success and error both just move on.
			continueNextFile();
			break;
		case 2112: // 上传文件
			succNum++;
			// A WebDAV upload succeeded: same bookkeeping as a successful USB upload.
			tempbackupDatas.add(currUploadFile);
			add2Sql();
			dataSourceHandler();
			continueNextFile();
			break;
		case 2121: // 获取文件的拷贝状态
			ReceiveCopyFileSpeed receiveCopyFileSpeed = (ReceiveCopyFileSpeed) taskreceive
					.getReceiveData();
			int status = receiveCopyFileSpeed.getStatus();
			// Status 0 means the move failed and 1 means it is done. Any other value means it is
			// still copying and gets polled again. A move only changes the folder of the file's
			// record (moveRecord); only uploads add records through add2Sql.
			if (status == 0) {// 表明移动失败
				errNum++;
				continueNextFile();
				return;
			} else if (status == 1) {
				succNum++;
				tempbackupDatas.add(currUploadFile);
				dataSourceHandler();
				continueNextFile();
			} else {
				// Still copying: poll again after another 300 ms.
				acceptCopySpeedForTimer();
			}
			break;
		case 2116: // 移动文件
			// The move command was accepted; its outcome is known only from the copy-status polls.
			acceptCopySpeedForTimer();
			break;
		default:
			break;
		}
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		switch (errorTypeID) {
		case 2114: // 删除文件
			continueNextFile();
			break;
		case 2112: // 上传文件
			errNum++;
			continueNextFile();
			break;
		case 2121: // 获取文件的拷贝状态
		// A failed move command or status poll counts the file as failed and moves on; no retry is
		// made.
		case 2116: // 移动文件
			errNum++;
			continueNextFile();
			break;
		default:
			break;
		}
	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
		// 接受proccess
		RecallProgressInfo recallProgressInfo = (RecallProgressInfo) taskreceive
				.getReceiveData();
		int porgress = recallProgressInfo.getPorgress();
		// Forwards the WebDAV upload progress straight to the shared manager.
		BackupTransferManager.getInstance().setProcess(porgress);
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
	}

}
