// Stand-in for the Wi-Fi disk SDK's search result bean (com.wd, the maker's): one device found on the network.
package com.wd.jnibean;

/**
 * A device that answered the search: its address, serial number (mId), name, vendor, firmware and Wi-Fi name.
 */
public class DeviceInfo {

    private String mIp = "";
    private String mId = "";
    private String mName = "";
    private String pid = "";
    private String mFactory = "";
    private String version = "";
    private String SSID = "";

    public String getmIp() {
        return mIp;
    }

    public void setmIp(String mIp) {
        this.mIp = mIp;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setmFactory(String mFactory) {
        this.mFactory = mFactory;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }
}
