// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): DLNA browse request (task 2301).
package com.wd.jnibean.sendstruct.senddlnastruct;

import com.wd.jnibean.sendstruct.SendStruct;

/**
 * Browses the device's media server: object "0" is the root with one container per media class, "1" music,
 * "2" video, "3" pictures and "4" documents hold the files of that class. A class's files come sorted by
 * SortCriteria ("+dc:title", "-dc:date", "+dc:size"...; "" the device's order), from StartingIndex, at most
 * RequestedCount of them (0: all).
 */
public class GetBrower extends SendStruct {

    private final String objectID;
    private String sortCriteria = "";
    private int startingIndex = 0;
    private int requestedCount = 0;

    public GetBrower(String ip, int port, String objectID) {
        super(ip, port);
        this.objectID = objectID;
    }

    public String getObjectID() {
        return objectID;
    }

    public String getSortCriteria() {
        return sortCriteria;
    }

    public void setSortCriteria(String sortCriteria) {
        this.sortCriteria = sortCriteria;
    }

    public int getStartingIndex() {
        return startingIndex;
    }

    public void setStartingIndex(int startingIndex) {
        this.startingIndex = startingIndex;
    }

    public int getRequestedCount() {
        return requestedCount;
    }

    public void setRequestedCount(int requestedCount) {
        this.requestedCount = requestedCount;
    }
}
