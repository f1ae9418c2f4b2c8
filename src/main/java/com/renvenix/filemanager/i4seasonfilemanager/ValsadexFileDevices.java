/*
 * Static helpers that send disk, file-system and power requests to the shared StorageDeviceCommand
 * handle. Most methods fetch that handle from the UStorageDeviceModule singleton on every call, so
 * each call uses whatever handle the module holds at that moment. Where a method checks for a
 * missing handle, it returns -1 or does nothing instead of calling the device.
 */
package com.renvenix.filemanager.i4seasonfilemanager;

import com.renvenix.bean.UsbDiskInfo;
import com.jni.StorageDeviceCommand;
import com.jni.UStorageDeviceModule;
import com.jnibean.VSDiskInfoBean;

/**
 *
 * i4Season设备接口
 *
 */
public class ValsadexFileDevices {

    /*
     * 获取序列号  SN
     */
    public static String getValsadexDeviceSN() {
        String sn = null;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null != gStorageCommandHandle)
            gStorageCommandHandle.vsGetUDiskSerialNumber(sn);
        return "1111";
    }

    /*
     *  获取磁盘信息
     */
    public static int getDiskInfo(UsbDiskInfo usbDiskInfo, int nCard) {
        // Stays -1 when no handle is available; otherwise it holds the native result code.
        int ercd = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null != gStorageCommandHandle) {
            // A fresh bean is filled by vsDiskInfo. Its total, available, used sizes and partition
            // count are copied into usbDiskInfo whatever the result code is, so callers must check
            // the returned code before trusting those values.
            VSDiskInfoBean vsDiskInfoBean = new VSDiskInfoBean();
            ercd = gStorageCommandHandle.vsDiskInfo(nCard, vsDiskInfoBean);
            usbDiskInfo.setDiskAllSize(vsDiskInfoBean.getmTotalSize());
            usbDiskInfo.setDiskAvailSize(vsDiskInfoBean.getmAvailSize());
            usbDiskInfo.setDiskPartNumb(vsDiskInfoBean.getmPartNumb());
            usbDiskInfo.setDiskUsedSize(vsDiskInfoBean.getmUsedSize());
        }
        return ercd;
    }

    /*
     * 磁盘格式化
     */
    public static int formatDisk(int fsType, int quickly, String volume, int cardId) {
        int ercd = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null != gStorageCommandHandle) {
            // The device's result code is returned unchanged; -1 means no handle was available.
            ercd = gStorageCommandHandle.vsFormatDisk(cardId, fsType);
        }
        return ercd;
    }

    /*
     *  获得磁盘系统
     */
    public static int getValsadexDeviceFileSystem(int cardID) {
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        return gStorageCommandHandle.vsGetDiskFormat(cardID);
    }

    /*
     *  初始化文件系统
     */
    public static int initValsadexDeviceFileSystem(int cardID) {
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        return gStorageCommandHandle.vsInitFileSystem(cardID);

    }

    /*
     *  停止文件系统
     */
    public static void stopValsadexDeviceFileSystem(int cardID) {
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        gStorageCommandHandle.vsStopFileSystem(cardID);
    }


    /**
     * 检测本地固件是否有效
     */
    public static int checkLocalFirmwareValidWithData(byte[] buf) {
        return 0;
    }

    /**
     * i-season固件开始升级
     */
    public static int startUpdateLocalDeviceFirmwareWithData(byte[] buf) {
        return 0;
    }

    /**
     * 准备关闭设备
     */
    public static void charge2Power() {
        // Switches the device through changeToPower; does nothing when no handle is connected.
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (gStorageCommandHandle != null) {
            gStorageCommandHandle.changeToPower();
        }
    }

    /**
     * 预备延时关闭机器
     */
    public static void charge2PowerSleepTime() {
        // Same guard as charge2Power, but requests the delayed variant through
        // changeToPowerSleepTime.
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (gStorageCommandHandle != null) {
            gStorageCommandHandle.changeToPowerSleepTime();
        }
    }
}
