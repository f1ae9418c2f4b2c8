// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): disk list (answer to task 606).
package com.wd.jnibean.receivestruct.receivestoragestruct;

import java.util.List;

public class DiskInfoList {

    private final List<DiskInfo> mListDiskInfo;

    public DiskInfoList(List<DiskInfo> mListDiskInfo) {
        this.mListDiskInfo = mListDiskInfo;
    }

    public List<DiskInfo> getmListDiskInfo() {
        return mListDiskInfo;
    }
}
