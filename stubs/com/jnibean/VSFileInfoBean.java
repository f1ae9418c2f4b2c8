// Stand-in for the storage SDK's VSFileInfoBean (com.jnibean): one file or folder entry of the USB storage device, filled by StorageDeviceCommand.
package com.jnibean;

public class VSFileInfoBean {

    private String mFileName;
    /**
     * Path on the device, for example "/card0/DCIM/a.jpg".
     */
    private String mFilePath;
    private long mFileSize;
    private boolean mIsFile;
    /**
     * FAT style attribute bits: 0x10 folder, 0x20 file.
     */
    private short mFileAttr;
    private FTATimeInfoBean mFileTime = new FTATimeInfoBean();

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public long getmFileSize() {
        return mFileSize;
    }

    public void setmFileSize(long mFileSize) {
        this.mFileSize = mFileSize;
    }

    public boolean ismIsFile() {
        return mIsFile;
    }

    public void setmIsFile(boolean mIsFile) {
        this.mIsFile = mIsFile;
    }

    public short getmFileAttr() {
        return mFileAttr;
    }

    public void setmFileAttr(short mFileAttr) {
        this.mFileAttr = mFileAttr;
    }

    public FTATimeInfoBean getmFileTime() {
        return mFileTime;
    }
}
