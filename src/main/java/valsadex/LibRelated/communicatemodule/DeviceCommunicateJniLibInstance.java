/*
 * Holds one DeviceCommunicate for the process. Registration and unregistration call the library
 * directly and block the caller. sendTaskSendcommand packs the type, level and device serial into
 * a TaskSend and runs SendTaskMessage on a pooled daemon thread. It forwards progress as it
 * arrives, then calls one of success, error or exception on the caller's IRecallHandle according
 * to the library's return code. All tasks share the one DeviceCommunicate, so several may be
 * inside it at once.
 */
package valsadex.LibRelated.communicatemodule;

import com.wd.jni.DeviceCommunicate;
import com.wd.jnibean.recallhandle.RecallHandle;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.tasksend.TaskSendInfo;

import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide singleton over the device communication library: login and logout run on the caller's thread,
 * every other task runs on a worker thread of its own and answers through the caller's IRecallHandle.
 */
public class DeviceCommunicateJniLibInstance {
	private static DeviceCommunicateJniLibInstance deviceCommunicateJniLib = null;
	/**
	 * Guards only the first creation in getInstance; later calls return the instance without
	 * locking.
	 */
	private static Lock reentantLock = new ReentrantLock();

	private DeviceCommunicate deviceCommunicate = new DeviceCommunicate();
	// Daemon threads, so a task still running never keeps the process alive.
	private ExecutorService taskExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// All workers share the same name. A cached pool reuses idle threads and creates new
			// ones when every thread is busy, so tasks never queue behind each other.
			Thread th = new Thread(r, "DeviceTaskThread");
			th.setDaemon(true);
			return th;
		}
	});

	private DeviceCommunicateJniLibInstance() {

	}

	public static DeviceCommunicateJniLibInstance getInstance() {
		// Checked again under the lock, so two threads racing on the first call create only one
		// instance.
		if (null == deviceCommunicateJniLib) {
			try {
				reentantLock.lock();
				if (null == deviceCommunicateJniLib) {
					deviceCommunicateJniLib = new DeviceCommunicateJniLibInstance();
				}
			} finally {
				reentantLock.unlock();
			}
		}
		return deviceCommunicateJniLib;
	}

	/**
	 * 注册设备(同步): the result is in taskReceive when this returns (recallType 1 success, 3 or 4 failure).
	 */
	public void sendRegisterDeviceCommand(RegisterInfo registerInfo, TaskReceive taskReceive) {
		LogWD.writeMsg(this, 8192, "sendRegisterDeviceCommand() devID = " + registerInfo.getID()
				+ " devIP = " + registerInfo.getIP() + " port = " + registerInfo.getPort());
		// The return code is only logged; callers read the outcome from taskReceive.
		int recallType = deviceCommunicate.RegisterDevice(registerInfo, taskReceive);
		LogWD.writeMsg(this, 8192, "sendRegisterDeviceCommand() recallType = " + recallType
				+ " errCode = " + taskReceive.getErrorinfo().getErrCode());
	}

	/**
	 * 注销设备
	 */
	public void sendUnRegisterDeviceCommand(RegisterInfo registerInfo) {
		LogWD.writeMsg(this, 8192, "sendUnRegisterDeviceCommand() devID = " + registerInfo.getID());
		deviceCommunicate.UnRegisterDevice(registerInfo);
	}

	public void sendTaskSendcommand(IRecallHandle recallHandle, int taskTypeID, Object sendStruct) {
		// These overloads default the level to 0 and deviceSN to an empty string.
		sendTaskSendcommand(recallHandle, taskTypeID, 0, sendStruct, "");
	}

	public void sendTaskSendcommand(IRecallHandle recallHandle, int taskTypeID, int level, Object sendStruct) {
		sendTaskSendcommand(recallHandle, taskTypeID, level, sendStruct, "");
	}

	public void sendTaskSendcommand(IRecallHandle recallHandle, int taskTypeID, Object sendStruct, String deviceSN) {
		sendTaskSendcommand(recallHandle, taskTypeID, 0, sendStruct, deviceSN);
	}

	/**
	 * 发送任务(异步): the task runs on a worker thread; its progress, then its end (success, error or
	 * exception) go to recallHandle on that thread.
	 */
	private void sendTaskSendcommand(final IRecallHandle recallHandle, int taskTypeID, int level,
									 Object sendStruct, String deviceSN) {
		LogWD.writeMsg(this, 8192, "sendTaskSendcommand() taskTypeID = " + taskTypeID + " level = " + level);
		// Built on the caller's thread, so the worker and the callbacks see the same TaskSend.
		final TaskSend taskSend = new TaskSend(new TaskSendInfo(taskTypeID, level, deviceSN), sendStruct);
		taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Each run gets a fresh TaskReceive, filled by the library and handed to the
				// callbacks.
				TaskReceive taskReceive = new TaskReceive();
				int recallType = deviceCommunicate.SendTaskMessage(taskSend, taskReceive, new RecallHandle() {
					@Override
					public void recallProcess(TaskSend send, TaskReceive receive) {
						// Progress callbacks come from inside SendTaskMessage, before it returns
						// and before the final callback.
						recallHandle.recallHandleProcess(send, receive);
					}
				});
				LogWD.writeMsg(this, 8192, "sendTaskSendcommand() taskTypeID = "
						+ taskSend.getTaskSendInfo().getTaskTypeID() + " recallType = " + recallType
						+ " errCode = " + taskReceive.getErrorinfo().getErrCode());
				switch (recallType) {
					case DeviceCommunicate.RECALL_SUCCESS:
						recallHandle.recallHandleSuccess(taskSend, taskReceive);
						break;
					case DeviceCommunicate.RECALL_ERROR:
						recallHandle.recallHandleError(taskSend, taskReceive);
						break;
					// Any code other than RECALL_SUCCESS and RECALL_ERROR is reported as an
					// exception.
					default:
						recallHandle.recallHandleException(taskSend, taskReceive);
						break;
				}
			}
		});
	}
}
