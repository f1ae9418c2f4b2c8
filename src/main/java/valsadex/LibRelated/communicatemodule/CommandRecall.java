/*
 * Blocks the caller until the worker thread reports the end of one task. A success stores the
 * result and releases the latch; an error or exception releases it with mTaskReceive left null.
 * The latch counts down only once, so each instance serves a single command.
 */
package valsadex.LibRelated.communicatemodule;

import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.concurrent.CountDownLatch;

import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * Waits for the device's answer to one command: the TaskReceive of a success, null otherwise.
 * recallHandleProcess may be overridden to follow the progress.
 */
public class CommandRecall implements IRecallHandle {
	private CountDownLatch mLatch = new CountDownLatch(1);
	private TaskReceive mTaskReceive;

	public TaskReceive waitResult() {
		try {
			mLatch.await();
		} catch (InterruptedException e) {
			// An interrupt ends the wait early, and the result returned may still be null.
			LogWD.writeMsg(e);
		}
		return mTaskReceive;
	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		mTaskReceive = taskreceive;
		mLatch.countDown();
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		LogWD.writeMsg(this, 4 | 4096, "recallHandleError() typeID = " + tasksend.getTaskSendInfo().getTaskTypeID()
				+ " errCode = " + taskreceive.getErrorinfo().getErrCode());
		mLatch.countDown();
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
		recallHandleError(tasksend, taskreceive);
	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
	}
}
