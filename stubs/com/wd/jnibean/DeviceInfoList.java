// Stand-in for the Wi-Fi disk SDK's search list bean (com.wd, the maker's): the devices found so far.
package com.wd.jnibean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The list the search fills. getmListDeviceInfo is the live list, read and changed by the search thread and
 * the app's threads at once.
 */
public class DeviceInfoList {

    private final List<DeviceInfo> mListDeviceInfo = new CopyOnWriteArrayList<DeviceInfo>();

    public List<DeviceInfo> getmListDeviceInfo() {
        return mListDeviceInfo;
    }

    public void addListDeviceInfo(DeviceInfo info) {
        mListDeviceInfo.add(info);
    }

    public void clearList() {
        mListDeviceInfo.clear();
    }
}
