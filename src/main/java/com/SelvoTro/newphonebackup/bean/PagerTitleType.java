package com.SelvoTro.newphonebackup.bean;

/**
 * 分类标签: the name (with its count) and the icon of one tab of PagerSlidingTabStrip.
 */
public class PagerTitleType {
    private String mPTTName;
    private int mPTTPath;

    public String getmPTTName() {
        return mPTTName;
    }

    public void setmPTTName(String mPTTName) {
        this.mPTTName = mPTTName;
    }

    /**
     * @return the icon's drawable id
     */
    public int getmPTTPath() {
        return mPTTPath;
    }

    public void setmPTTPath(int mPTTPath) {
        this.mPTTPath = mPTTPath;
    }
}
