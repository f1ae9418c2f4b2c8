/*
 * Plain holder for a disk's total, free and used sizes and its partition count. The setters store
 * values as given, with no check that used plus free equals total, and each getter returns 0 until
 * its setter runs.
 */
package com.renvenix.bean;

/**
 * 磁盘容量信息（字节）
 */
public class UsbDiskInfo {
    /**
     * 总容量
     */
    private long diskAllSize;
    /**
     * 可用容量
     */
    private long diskAvailSize;
    /**
     * 已用容量
     */
    private long diskUsedSize;
    /**
     * 分区数
     */
    private int diskPartNumb;

    public long getDiskAllSize() {
        return diskAllSize;
    }

    public void setDiskAllSize(long diskAllSize) {
        this.diskAllSize = diskAllSize;
    }

    public long getDiskAvailSize() {
        return diskAvailSize;
    }

    public void setDiskAvailSize(long diskAvailSize) {
        this.diskAvailSize = diskAvailSize;
    }

    public long getDiskUsedSize() {
        return diskUsedSize;
    }

    public void setDiskUsedSize(long diskUsedSize) {
        this.diskUsedSize = diskUsedSize;
    }

    public void setDiskPartNumb(int diskPartNumb) {
        this.diskPartNumb = diskPartNumb;
    }
}
