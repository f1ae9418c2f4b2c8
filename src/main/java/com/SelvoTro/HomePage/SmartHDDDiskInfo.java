package com.SelvoTro.HomePage;

import java.io.Serializable;

/**
 * A disk of the Wi-Fi disk as one storage page shows it; handed to the page in its arguments.
 */
public class SmartHDDDiskInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    // 磁盘类型名 "sdcard" 为SD卡, 其它为硬盘
    private String nickySecond;
    // 磁盘名, 用于获取分区信息
    private String diskName;

    public SmartHDDDiskInfo(String nickySecond, String diskName) {
        this.nickySecond = nickySecond;
        this.diskName = diskName;
    }

    public String getNickySecond() {
        return nickySecond;
    }

    public String getDiskName() {
        return diskName;
    }
}
