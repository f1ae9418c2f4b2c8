// Stand-in for the Wi-Fi disk SDK's task (com.wd, the maker's): the header and the send struct of one request.
package com.wd.jnibean.tasksend;

/**
 * One request to the device; it comes back unchanged with each answer.
 */
public class TaskSend {

    private final TaskSendInfo taskSendInfo;
    private final Object sendStruct;

    public TaskSend(TaskSendInfo taskSendInfo, Object sendStruct) {
        this.taskSendInfo = taskSendInfo;
        this.sendStruct = sendStruct;
    }

    public TaskSendInfo getTaskSendInfo() {
        return taskSendInfo;
    }

    public Object getSendStruct() {
        return sendStruct;
    }
}
