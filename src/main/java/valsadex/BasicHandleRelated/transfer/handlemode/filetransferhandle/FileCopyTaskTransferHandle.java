/*
 * Runs one copy task to its end, synchronously. startCopyTaskCommand picks upload, download or
 * phone copy by task type and walks folders recursively. It waits on each device command through
 * CommandRecall.waitResult before sending the next. The walks share mTotalSize and mDoneSize, so
 * updateProgress can report progress for the whole task rather than per file. The delegate hears
 * exactly one result, after the walk ends.
 */
package valsadex.BasicHandleRelated.transfer.handlemode.filetransferhandle;

import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.transfer.handlemode.CopyTaskTransferHandle;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.CommandRecall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Copies or moves one file or folder between the phone and the Wi-Fi disk, or on the phone: task
 * types 1/2 upload (2112), 3/4 download (2111), 7/8 phone to phone; the even types then delete
 * the source. The transfer runs to its end on the thread of the check chain, one device command
 * at a time; a pause or delete stops it between files (and within a phone copy).
 */
public class FileCopyTaskTransferHandle extends CopyTaskTransferHandle {
	/**
	 * 64 KiB read buffer, used only for phone-to-phone copies.
	 */
	private static final int BUFFER = 64 * 1024;

	/**
	 * Bytes of the whole task, taken from the task's size string; a value of 0 or less turns off
	 * the progress updates in updateProgress.
	 */
	private long mTotalSize = 0;
	/**
	 * Bytes of the files already handled before the current one; a file's size is added after it
	 * ends, whether it succeeded or not.
	 */
	private long mDoneSize = 0;

	@Override
	public void startCopyTaskCommand() {
		LogWD.writeMsg(this, 4, "startCopyTaskCommand() taskType = " + mCurTransferFile.getTaskType());
		int taskType = mCurTransferFile.getTaskType();
		// Both counters are reset on every start, so a resumed task counts from zero; a size
		// string that is not a number makes Long.parseLong throw here.
		mTotalSize = Long.parseLong(mCurTransferFile.getFileSize());
		mDoneSize = 0;
		boolean isSuccess;
		if (taskType == 1 || taskType == 2) {
			File srcFile = new File(mCurTransferFile.getFileFolder(), mCurTransferFile.getFileName());
			isSuccess = uploadFile(srcFile, mCurTransferFile.getSaveFolder(), mCurTransferFile.getSaveName());
			// A move deletes the phone source only after the upload succeeded; if that delete
			// fails, the task reports failure even though the device copy exists.
			if (isSuccess && taskType == 2) {
				isSuccess = deleteLocalFile(srcFile);
			}
		} else if (taskType == 3 || taskType == 4) {
			// Device paths are plain strings, so parts are joined with "/" rather than with File.
			String srcPath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
			isSuccess = downloadFile(srcPath, new File(mCurTransferFile.getSaveFolder(), mCurTransferFile.getSaveName()));
			if (isSuccess && taskType == 4) {
				CommandRecall recall = new CommandRecall();
				wifiDJniDaoImpl.deleteFile(srcPath, recall);
				// The device delete is awaited like the transfer; a null result means the device
				// answered with an error, and the task fails.
				isSuccess = recall.waitResult() != null;
			}
		} else {
			File srcFile = new File(mCurTransferFile.getFileFolder(), mCurTransferFile.getFileName());
			File saveFile = new File(mCurTransferFile.getSaveFolder(), mCurTransferFile.getSaveName());
			// A move within one storage is a rename; the destination was chosen to be replaced.
			if (taskType == 8 && (!saveFile.exists() || deleteLocalFile(saveFile)) && srcFile.renameTo(saveFile)) {
				isSuccess = true;
			} else {
				// Type 7 always copies. Type 8 copies and then deletes only when the rename did
				// not happen, for example when source and destination lie on different storages.
				isSuccess = copyLocalFile(srcFile, saveFile);
				if (isSuccess && taskType == 8) {
					isSuccess = deleteLocalFile(srcFile);
				}
			}
		}

		// A cancel takes precedence over the outcome: a pause reports 3 and a delete reports 4,
		// even if the last file finished.
		if (mIsCancelTask) {
			delegate.finishCopyTaskCommandHandle(mIsPauseTask ? 3 : 4);
		} else if (isSuccess) {
			// Progress is set to 100 only here, because updateProgress never sets 100.
			setTaskProgress(100);
			delegate.finishCopyTaskCommandHandle(0);
		} else {
			delegate.finishCopyTaskCommandHandle(1);
		}
	}

	/**
	 * Progress of the whole task from the bytes done before this file and the percent of it.
	 */
	private void updateProgress(long fileSize, int filePercent) {
		if (mTotalSize <= 0) {
			return;
		}
		// Example: total 1000, done 400, current file 200 at 50 percent gives (400 + 200 * 50 /
		// 100) * 100 / 1000 = 50.
		int progress = (int) ((mDoneSize + fileSize * filePercent / 100) * 100 / mTotalSize);
		// A value equal to mCopyTaskTransferSpeed is not set again, and 100 is left for the
		// success path.
		if (progress != mCopyTaskTransferSpeed && progress < 100) {
			setTaskProgress(progress);
		}
	}

	/**
	 * @param deviceFolder the device folder, URL-encoded
	 * @param saveName     the name on the device, URL-encoded
	 */
	private boolean uploadFile(final File srcFile, String deviceFolder, String saveName) {
		// The cancel flag is checked before every file and folder, so a pause takes effect between
		// entries.
		if (mIsCancelTask) {
			return false;
		}
		if (srcFile.isDirectory()) {
			// saveName is already URL-encoded; that is why child names are encoded before they are
			// passed down and joined.
			String deviceDir = deviceFolder + "/" + saveName;
			// An existing folder is an error of the device that the copy goes on into.
			CommandRecall mkcolRecall = new CommandRecall();
			wifiDJniDaoImpl.sendMkcolFolderCommand(deviceDir, mkcolRecall);
			// The result is only waited for, so that the folder exists before its children are
			// uploaded.
			mkcolRecall.waitResult();
			// When listFiles returns null, the folder counts as uploaded with no children.
			File[] children = srcFile.listFiles();
			if (children != null) {
				for (File child : children) {
					if (!uploadFile(child, deviceDir, UtilTools.getURLCodeInfoFromUTF8(child.getName()))) {
						return false;
					}
				}
			}
			return true;
		}
		CommandRecall recall = new CommandRecall() {
			@Override
			public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
				updateProgress(srcFile.length(), ((RecallProgressInfo) taskreceive.getReceiveData()).getPorgress());
			}
		};
		wifiDJniDaoImpl.sendUploadCommand(recall, srcFile.getPath(), saveName, deviceFolder);
		// waitResult returns null when the command ended in error or exception.
		boolean isSuccess = recall.waitResult() != null;
		mDoneSize += srcFile.length();
		return isSuccess;
	}

	/**
	 * @param devicePath the device file or folder, URL-encoded
	 */
	private boolean downloadFile(String devicePath, File saveFile) {
		if (mIsCancelTask) {
			return false;
		}
		// Depth 0 returns the path's own entry, which shows whether it is a folder; a null list
		// means the device could not answer.
		List<ReceiveWebdavProfindFileInfo> fileInfos = getDeviceFileList(devicePath, 0);
		if (fileInfos == null) {
			return false;
		}
		ReceiveWebdavProfindFileInfo fileInfo = fileInfos.get(0);
		if (fileInfo.isFolder()) {
			saveFile.mkdirs();
			List<ReceiveWebdavProfindFileInfo> children = getDeviceFileList(devicePath, 1);
			if (children == null) {
				return false;
			}
			for (ReceiveWebdavProfindFileInfo child : children) {
				if (!downloadFile(child.getFilePath(), new File(saveFile, child.getFileName()))) {
					return false;
				}
			}
			return true;
		}
		// The device's size for this file drives both the progress percent and mDoneSize.
		final long fileSize = Long.parseLong(fileInfo.getFileSize());
		CommandRecall recall = new CommandRecall() {
			@Override
			public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
				updateProgress(fileSize, ((RecallProgressInfo) taskreceive.getReceiveData()).getPorgress());
			}
		};
		wifiDJniDaoImpl.sendDownloadCommand(recall, devicePath, saveFile.getPath(), 10);
		boolean isSuccess = recall.waitResult() != null;
		mDoneSize += fileSize;
		return isSuccess;
	}

	/**
	 * PROPFIND of a device path: depth 0 the entry itself, depth 1 all its entries; null when it
	 * failed.
	 */
	private List<ReceiveWebdavProfindFileInfo> getDeviceFileList(String devicePath, int depth) {
		DeviceInfoBean deviceInfoBean = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
		// Decoding and then encoding again leaves the path encoded exactly once, whether it
		// arrived plain or encoded.
		PropFindFile findFile = new PropFindFile(UtilTools.getURLCodeInfoFromUTF8(UtilTools.getUTF8CodeInfoFromURL(devicePath)),
				deviceInfoBean.getDeviceIP(), deviceInfoBean.getPort());
		findFile.setDepth(depth);
		CommandRecall recall = new CommandRecall();
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(recall, 2101, 11, findFile);
		TaskReceive taskReceive = recall.waitResult();
		if (taskReceive == null) {
			return null;
		}
		return ((ReceiveWebdavProfindList) taskReceive.getReceiveData()).getListAppInfo();
	}

	private boolean copyLocalFile(File srcFile, File saveFile) {
		if (mIsCancelTask) {
			return false;
		}
		if (srcFile.isDirectory()) {
			saveFile.mkdirs();
			File[] children = srcFile.listFiles();
			if (children != null) {
				for (File child : children) {
					if (!copyLocalFile(child, new File(saveFile, child.getName()))) {
						return false;
					}
				}
			}
			return true;
		}
		// The nested try/finally blocks close the output before the input, and close both even
		// when a read or write throws.
		try {
			InputStream in = new FileInputStream(srcFile);
			try {
				OutputStream out = new FileOutputStream(saveFile);
				try {
					byte[] buffer = new byte[BUFFER];
					long done = 0;
					int len;
					// The loop stops at end of stream (-1). An empty file is created without any
					// progress update.
					while ((len = in.read(buffer)) > 0) {
						if (mIsCancelTask) {
							break;
						}
						out.write(buffer, 0, len);
						done += len;
						// This file's percent; for example, 32768 bytes done of 65536 gives 50.
						// The loop runs only after bytes were read, so the divisor is above zero.
						updateProgress(srcFile.length(), (int) (done * 100 / srcFile.length()));
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LogWD.writeMsg(e);
			// A failed read or write removes the partial destination file.
			saveFile.delete();
			return false;
		}
		mDoneSize += srcFile.length();
		if (mIsCancelTask) {
			// A cancel breaks the loop mid-file, and the partial copy is removed here.
			saveFile.delete();
			return false;
		}
		return true;
	}

	private boolean deleteLocalFile(File file) {
		// Children are deleted first, since File.delete fails on a non-empty folder. Their results
		// are ignored; if any remain, the parent's delete returns false.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteLocalFile(child);
			}
		}
		return file.delete();
	}
}
