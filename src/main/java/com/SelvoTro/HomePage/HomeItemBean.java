package com.SelvoTro.HomePage;

/**
 * One cell of the home page grid: its label, its icon and whether it can be tapped. A nameID or
 * resourceID of 0 makes a blank cell.
 */
public class HomeItemBean {

    // 文字资源ID (R.string)
    private int nameID;
    // 图标资源ID (R.drawable)
    private int resourceID;
    // 是否可点击
    private boolean isEnable;

    public HomeItemBean() {
    }

    public int getNameID() {
        return nameID;
    }

    public void setNameID(int nameID) {
        this.nameID = nameID;
    }

    public int getResourceID() {
        return resourceID;
    }

    public void setResourceID(int resourceID) {
        this.resourceID = resourceID;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
