package com.SelvoTro.newphonebackup.bean;

/**
 * 一条备份记录(表phonebackup): a phone file backed up to a device, found again by sn, name, size and time.
 */
public class PhoneBackupInfo {
    private int photoId;
    /** 设备序列号 */
    private String sn;
    /** 文件名 */
    private String name;
    /** 文件大小(字节) */
    private long size;
    /** 文件修改时间(毫秒) */
    private long time;
    /** 备份到的设备文件夹名 */
    private String cameraList;

    public PhoneBackupInfo(int photoId, String sn, String name, long size, long time, String cameraList) {
        this.photoId = photoId;
        this.sn = sn;
        this.name = name;
        this.size = size;
        this.time = time;
        this.cameraList = cameraList;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public String getCameraList() {
        return cameraList;
    }
}
