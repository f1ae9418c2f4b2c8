// Stand-in for the Wi-Fi disk SDK's progress callback (com.wd, the maker's): called while a task runs.
package com.wd.jnibean.recallhandle;

import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * Gets the answers with recallType 2 (progress) while DeviceCommunicate.SendTaskMessage runs.
 */
public interface RecallHandle {

    void recallProcess(TaskSend taskSend, TaskReceive taskReceive);
}
