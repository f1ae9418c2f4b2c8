// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): partition list (answer to task 605).
package com.wd.jnibean.receivestruct.receivestoragestruct;

import java.util.List;

public class DiskPartInfoList {

    private final List<DiskPartInfo> listDiskPartInfo;

    public DiskPartInfoList(List<DiskPartInfo> listDiskPartInfo) {
        this.listDiskPartInfo = listDiskPartInfo;
    }

    public List<DiskPartInfo> getListDiskPartInfo() {
        return listDiskPartInfo;
    }
}
