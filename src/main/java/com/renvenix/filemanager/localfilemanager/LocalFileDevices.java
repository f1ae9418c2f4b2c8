package com.renvenix.filemanager.localfilemanager;

import android.os.Environment;

import com.renvenix.bean.UsbDiskInfo;

import java.io.File;

/**
 * 手机本地存储
 */
public class LocalFileDevices {

    /**
     * Capacity of the phone's storage in bytes.
     *
     * @return 0 when read, -1 when the storage cannot be read
     */
    public static int getDiskInfo(UsbDiskInfo usbDiskInfo) {
        File storage = Environment.getExternalStorageDirectory();
        long total = storage.getTotalSpace();
        if (total <= 0) {
            return -1;
        }
        long avail = storage.getUsableSpace();
        usbDiskInfo.setDiskAllSize(total);
        usbDiskInfo.setDiskAvailSize(avail);
        usbDiskInfo.setDiskUsedSize(total - avail);
        usbDiskInfo.setDiskPartNumb(1);
        return 0;
    }

    /**
     * The phone's own storage has no device firmware: the version is 0.
     */
    public static int getLocalDeviceFrVersion() {
        return 0;
    }
}
