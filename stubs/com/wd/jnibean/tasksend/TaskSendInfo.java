// Stand-in for the Wi-Fi disk SDK's task header (com.wd, the maker's): which task, at what level, for which device.
package com.wd.jnibean.tasksend;

/**
 * The task type id (for example 144 device info, 2101 PROPFIND), the caller's level and the device's serial
 * number ("" when the caller gives none).
 */
public class TaskSendInfo {

    private final int taskTypeID;
    private final int level;
    private final String deviceSN;

    public TaskSendInfo(int taskTypeID, int level, String deviceSN) {
        this.taskTypeID = taskTypeID;
        this.level = level;
        this.deviceSN = deviceSN;
    }

    public int getTaskTypeID() {
        return taskTypeID;
    }

    public String getDeviceSN() {
        return deviceSN;
    }
}
