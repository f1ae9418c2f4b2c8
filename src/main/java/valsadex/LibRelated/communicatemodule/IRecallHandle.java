package valsadex.LibRelated.communicatemodule;

import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * 设备任务回调: the answers to a task sent through DeviceCommunicateJniLibInstance. They arrive on the task's
 * worker thread; tasksend.getTaskSendInfo().getTaskTypeID() says which task answered.
 */
public interface IRecallHandle {

    /**
     * The task succeeded; taskreceive.getReceiveData() holds its result.
     */
    void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive);

    /**
     * The device refused the task; taskreceive.getErrorinfo() says why.
     */
    void recallHandleError(TaskSend tasksend, TaskReceive taskreceive);

    /**
     * No answer came from the device.
     */
    void recallHandleException(TaskSend tasksend, TaskReceive taskreceive);

    /**
     * Progress of an upload or download: taskreceive.getReceiveData() is a RecallProgressInfo.
     */
    void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive);
}
