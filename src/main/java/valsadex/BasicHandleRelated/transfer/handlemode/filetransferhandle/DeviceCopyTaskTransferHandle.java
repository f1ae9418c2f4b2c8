/*
 * Runs a device-to-device file copy or move through native commands and tracks it by polling for
 * progress. startCopyTaskCommand picks copy for task type 5 or move for task type 6. A move within
 * one "/card" root can go through a direct storage call on a worker thread that reports its own
 * finish. Every other command goes out through wifiDJniDaoImpl with this object as the callback.
 * Success replies with ids 2116 or 2117 start polling, and each 2121 reply ends the task or
 * records progress and schedules another poll.
 */
package valsadex.BasicHandleRelated.transfer.handlemode.filetransferhandle;

import android.net.Uri;
import android.os.SystemClock;

import com.renvenix.UStorageDeviceCommandAPI;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveCopyFileSpeed;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.application.FunctionSwitchFolder.FunctionSwitch;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

public class DeviceCopyTaskTransferHandle extends FileCopyTaskTransferHandle implements IRecallHandle {

	/**
	 * Delay in milliseconds between one progress reply and the next progress request.
	 */
	private static final int REQUEST_COPYSPEED_TIMER = 700;

	public static final int TRANSFER_CURRENT_WAY = FunctionSwitch.TRANSFER_CURRENT_WAY;

	@Override
	public void startCopyTaskCommand() {

		LogWD.writeMsg(this, 4, "startCopyTaskCommand() 开始传输_文件判断完成开始传输_设备到设备");

		if (mCurTransferFile.getTaskType() == 5) {

			sendDeviceCopyFileCommand();

		} else if (mCurTransferFile.getTaskType() == 6) {

			// When this switch is 1, a move always goes through sendDeviceMoveFileCommand and
			// skips the same-card check.
			if (TRANSFER_CURRENT_WAY == 1) {
				sendDeviceMoveFileCommand();
			} else {
				String srcFolder = mCurTransferFile.getFileFolder();
				String saveFolder = mCurTransferFile.getSaveFolder();
				com.renvenix.logmanage.LogWD.writeMsg(this, 8, "srcFolder-----move:  " + srcFolder);
				com.renvenix.logmanage.LogWD.writeMsg(this, 8, "saveFolder-----move:  " + saveFolder);
				if (srcFolder.contains("/card")) {
					int indexOf = srcFolder.indexOf("/card");
					// Takes "/card" plus the one character after it, so "/mnt/card1/a" gives
					// "/card1"; a srcFolder that ends right after "/card" gives "/card".
					String rootPath = srcFolder.substring(indexOf, Math.min(indexOf + 6, srcFolder.length()));
					com.renvenix.logmanage.LogWD.writeMsg(this, 8, "rootPath-----move:  " + rootPath);
					// The match is a substring test. With src "/mnt/card1/a", a save folder of
					// "/mnt/card1/b" takes the direct storage move and "/mnt/card2/b" falls back
					// to the command. "/mnt/card10/b" also contains "/card1" and so also matches.
					if (saveFolder.contains(rootPath)) {
						com.renvenix.logmanage.LogWD.writeMsg(this, 8, "rootPath-----move:  " + "同");
						sendDeviceMoveFileCommandForStorage();
					} else {
						com.renvenix.logmanage.LogWD.writeMsg(this, 8, "rootPath-----move:  " + "不同");
						sendDeviceMoveFileCommand();
					}
				} else {
					sendDeviceMoveFileCommand();
				}
			}

		}

	}

	@Override
	public void sendCancelTaskCommand() {

		LogWD.writeMsg(this, 4, "sendCancelTaskCommand()");

		// Builds each full path as folder + "/" + name. The outcome arrives through the recall
		// callbacks, not as a return value.
		String strFilePath = Uri.parse(mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName()).toString();
		String strSavePath = Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString();

		wifiDJniDaoImpl.sendCancelTranslateCommand(this, strFilePath, strSavePath, 18);
	}

	@Override
	public void acceptCopySpeedForTimer() {

		LogWD.writeMsg(this, 4, "acceptCopySpeedForTimer()");

		// Sleeps on a new thread so the caller is not blocked. Each call makes one thread, and the
		// chain goes on only while the replies keep calling this method again.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				LogWD.writeMsg(this, 4, "acceptCopySpeedForTimer() run() ");
				try {
					Thread.sleep(REQUEST_COPYSPEED_TIMER);

					sendGetDeviceCopyFileSpeedCommand();

				} catch (InterruptedException e) {
					LogWD.writeMsg(e);
				}
			}
		});

		thread.start();
	}

	public void sendDeviceCopyFileCommand() {

		LogWD.writeMsg(this, 4, "sendDeviceCopyFileCommand()");

		String strFilePath = Uri.parse(mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName()).toString();
		String strSavePath = Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString();


		wifiDJniDaoImpl.sendCopyFileCommand(this, strFilePath, strSavePath, 10);
	}

	public void sendDeviceMoveFileCommand() {

		LogWD.writeMsg(this, 4, "sendDeviceMoveFileCommand()");

		String strFilePath = Uri.parse(mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName()).toString();
		String strSavePath = Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString();

		wifiDJniDaoImpl.sendMoveFileCommand(this, strFilePath, strSavePath, 15);
	}

	//该方法同同一个存储卡上的剪切
	private void sendDeviceMoveFileCommandForStorage() {
		// Runs after a fixed 800 ms pause on its own thread. It reports completion directly to the
		// delegate and never starts progress polling.
		new Thread() {
			@Override
			public void run() {

				SystemClock.sleep(800);

				LogWD.writeMsg(this, 4, "sendDeviceMoveFileCommand()");

				String strFilePath = Uri.parse(
						mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName()).toString();
				// Unlike the other commands, the target here is the save folder alone, without the
				// save name appended.
				String strSavePath = Uri.parse(mCurTransferFile.getSaveFolder()).toString();


				// Both paths go through UtilTools.getUTF8CodeInfoFromURL before they reach
				// moveFile. The command-based paths skip this step.
				strFilePath = UtilTools.getUTF8CodeInfoFromURL(strFilePath);
				strSavePath = UtilTools.getUTF8CodeInfoFromURL(strSavePath);

				int errCode = UStorageDeviceCommandAPI.getInstance().moveFile(strFilePath, strSavePath);
				// An errCode of 0 sets progress to 100 and finishes with code 0. Any other value
				// finishes with code 1, and progress is left unchanged.
				if (errCode == 0) {
					mCopyTaskTransferSpeed = 100;

					mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);

					setTaskProgress(mCopyTaskTransferSpeed);

					delegate.finishCopyTaskCommandHandle(0);
				} else {
					delegate.finishCopyTaskCommandHandle(1);
				}

			}
		}.start();


	}

	public void sendGetDeviceCopyFileSpeedCommand() {

		LogWD.writeMsg(this, 4, "sendGetDeviceCopyFileSpeedCommand()");

		String strFilePath = Uri.parse(mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName()).toString();
		String strSavePath = Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString();

		wifiDJniDaoImpl.sendCopyFileSpeed(this, strFilePath, strSavePath);
	}

	/**
	 * Turns an ended transfer into a finish code: 3 if paused, 4 if cancelled, otherwise 1. Pause
	 * is checked first, so it wins when both flags are set.
	 */
	private void cancelTranslateFinishHandle() {

		LogWD.writeMsg(this, 4, "cancelTranslateFinishHandle() mIsPauseTask = " + mIsPauseTask + " mIsCancelTask = " + mIsCancelTask);

		if (mIsPauseTask) {
			delegate.finishCopyTaskCommandHandle(3);
		} else if (mIsCancelTask) {
			delegate.finishCopyTaskCommandHandle(4);
		} else {
			delegate.finishCopyTaskCommandHandle(1);
		}
	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {

		// With no delegate, every reply is dropped, and polling stops because no new request is
		// scheduled.
		if (delegate == null) {
			return;
		}

		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();

		LogWD.writeMsg(this, 4, "recallHandleSuccess() successTypeID = " + successTypeID);

		switch (successTypeID) {

			case 2121: {

				ReceiveCopyFileSpeed receiveCopyFileSpeed = (ReceiveCopyFileSpeed) taskreceive.getReceiveData();

				// Status 0 ends the task through the pause/cancel mapping. Status 1 finishes with
				// code 0. Any other status stores the reported process value as progress and polls
				// again.
				if (receiveCopyFileSpeed.getStatus() == 0) {
					cancelTranslateFinishHandle();
				} else if (receiveCopyFileSpeed.getStatus() == 1) {
					delegate.finishCopyTaskCommandHandle(0);
				} else {

					mCopyTaskTransferSpeed = receiveCopyFileSpeed.getProcess();
					mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);

					setTaskProgress(mCopyTaskTransferSpeed);

					acceptCopySpeedForTimer();
				}

			}
			break;

			case 2123: {
				cancelTranslateFinishHandle();
			}
			break;

			case 2116:
			case 2117: {
				acceptCopySpeedForTimer();
			}
			break;

			default:
				break;
		}

	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {


		int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		long errorCode = taskreceive.getErrorinfo().getErrCode();

		LogWD.writeMsg(this, 4, "recallHandleError() errorTypeID = " + errorTypeID + " errorCode = " + errorCode);

		// A failed start or progress request only schedules another poll. Errors with other ids
		// are logged, and the delegate is not told.
		if (errorTypeID == 2117
				|| tasksend.getTaskSendInfo().getTaskTypeID() == 2116
				|| tasksend.getTaskSendInfo().getTaskTypeID() == 2121) {

			LogWD.writeMsg(this, 4096, "recallHandleError() 设备到设备_获取进度失败");
			acceptCopySpeedForTimer();

		}
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
		// Exceptions get the same handling as errors.
		recallHandleError(tasksend, taskreceive);
	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

	}
}
