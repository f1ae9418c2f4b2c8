// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): one disk (part of the answer to task 606).
package com.wd.jnibean.receivestruct.receivestoragestruct;

public class DiskInfo {

    private final String diskName;
    private final String nickySecond;

    public DiskInfo(String diskName, String nickySecond) {
        this.diskName = diskName;
        this.nickySecond = nickySecond;
    }

    /**
     * The disk's device name, for example "sda"; task 605 takes it.
     */
    public String getDiskName() {
        return diskName;
    }

    /**
     * The kind of disk: "sdcard" for the SD card, "hdd" for the hard disk.
     */
    public String getNickySecond() {
        return nickySecond;
    }
}
