// Stand-in for the storage SDK's FTATimeInfoBean (com.jnibean): the times of a file on the USB storage device, in seconds.
package com.jnibean;

public class FTATimeInfoBean {

    private long mCreateTime;
    private long mModifyTime;

    public void setmCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public long getmModifyTime() {
        return mModifyTime;
    }

    public void setmModifyTime(long mModifyTime) {
        this.mModifyTime = mModifyTime;
    }
}
