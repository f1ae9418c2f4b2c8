package com.SelvoTro.setting.bean;

import com.renvenix.bean.UsbDiskInfo;

/**
 * 可格式化的存储卡 (StorageFormatListAdapter): one card of the USB storage device with its sizes,
 * file system and whether it is chosen for formatting.
 */
public class StorageCardInfoBean {

    private UsbDiskInfo deviceInfo;
    // 1 FAT32, 2 exFAT
    private int fileSystemType;
    // 0 硬盘(card0), 1 SD卡(card1)
    private int cardType;
    private String cardInfoUsed;
    private String cardInfoAvailable;
    private boolean isSelect = false;

    public StorageCardInfoBean(UsbDiskInfo deviceInfo, int fileSystemType, int cardType, String cardInfoUsed,
                               String cardInfoAvailable) {
        this.deviceInfo = deviceInfo;
        this.fileSystemType = fileSystemType;
        this.cardType = cardType;
        this.cardInfoUsed = cardInfoUsed;
        this.cardInfoAvailable = cardInfoAvailable;
    }

    public UsbDiskInfo getDeviceInfo() {
        return deviceInfo;
    }

    public int getFileSystemType() {
        return fileSystemType;
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * The used space as shown, for example "1.50GB".
     */
    public String isCardInfoUsed() {
        return cardInfoUsed;
    }

    public String getCardInfoAvailable() {
        return cardInfoAvailable;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
