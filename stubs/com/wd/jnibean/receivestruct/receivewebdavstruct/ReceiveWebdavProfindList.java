// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): PROPFIND entries (answer to task 2101).
package com.wd.jnibean.receivestruct.receivewebdavstruct;

import java.util.List;

public class ReceiveWebdavProfindList {

    private final List<ReceiveWebdavProfindFileInfo> listAppInfo;

    public ReceiveWebdavProfindList(List<ReceiveWebdavProfindFileInfo> listAppInfo) {
        this.listAppInfo = listAppInfo;
    }

    /**
     * @return depth 0: the entry itself; depth 1: the page of the folder's entries
     */
    public List<ReceiveWebdavProfindFileInfo> getListAppInfo() {
        return listAppInfo;
    }
}
