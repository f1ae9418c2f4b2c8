// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): media server objects (answer to task 2301).
package com.wd.jnibean.receivestruct.receivedlnastruct;

import java.util.List;

public class DlnaBrowerList {

    private final List<DlnaBrowerItem> listItem;

    public DlnaBrowerList(List<DlnaBrowerItem> listItem) {
        this.listItem = listItem;
    }

    public List<DlnaBrowerItem> getListItem() {
        return listItem;
    }
}
