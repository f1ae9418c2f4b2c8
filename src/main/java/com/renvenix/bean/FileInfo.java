/*
 * Plain holder for one device entry, filled by UtilTools.changeVSFileInfoBean from the device's
 * file record. The listing, sorting and copy code reads it: name, time and size set the order, the
 * path leads the walks, and the size is the total for progress.
 */
package com.renvenix.bean;

/**
 * 设备端文件信息
 */
public class FileInfo {
    /**
     * 文件属性
     */
    private int fileAtrr;
    /**
     * 文件名称
     */
    private String fileName;
    /**
     * 文件在设备上的完整路径
     */
    private String filePath;
    /**
     * 文件大小（字节）
     */
    private long fileSize;
    /**
     * 修改时间（毫秒）
     */
    private long fileMotifyTime;
    /**
     * 是否文件夹
     */
    private boolean isFolder;

    public void setFileAtrr(int fileAtrr) {
        this.fileAtrr = fileAtrr;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileMotifyTime() {
        return fileMotifyTime;
    }

    public void setFileMotifyTime(long fileMotifyTime) {
        this.fileMotifyTime = fileMotifyTime;
    }

    /**
     * Decides, in sorting and in the walks, whether an entry goes among the folders listed first
     * and whether it is entered.
     */
    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }
}
