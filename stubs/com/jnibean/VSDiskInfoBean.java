// Stand-in for the storage SDK's VSDiskInfoBean (com.jnibean): the capacity of one card of the USB storage device, in bytes.
package com.jnibean;

public class VSDiskInfoBean {

    private long mTotalSize;
    private long mAvailSize;
    private long mUsedSize;
    private int mPartNumb;

    public long getmTotalSize() {
        return mTotalSize;
    }

    public void setmTotalSize(long mTotalSize) {
        this.mTotalSize = mTotalSize;
    }

    public long getmAvailSize() {
        return mAvailSize;
    }

    public void setmAvailSize(long mAvailSize) {
        this.mAvailSize = mAvailSize;
    }

    public long getmUsedSize() {
        return mUsedSize;
    }

    public void setmUsedSize(long mUsedSize) {
        this.mUsedSize = mUsedSize;
    }

    public int getmPartNumb() {
        return mPartNumb;
    }

    public void setmPartNumb(int mPartNumb) {
        this.mPartNumb = mPartNumb;
    }
}
