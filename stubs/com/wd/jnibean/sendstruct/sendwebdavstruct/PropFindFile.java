// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): WebDAV PROPFIND request (task 2101).
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.SendStruct;

/**
 * PROPFIND of a device path (URL-encoded). Depth 0 asks for the entry itself (does it exist), depth 1 (the
 * default) for the folder's entries, sorted and paged.
 */
public class PropFindFile extends SendStruct {

    private final String path;
    private int depth = 1;
    private int sortType = 1;
    private int start = 0;
    private int count = 0;

    public PropFindFile(String path, String ip, int port) {
        super(ip, port);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Folders come first, then: 1 name, 2 time, 3 type, 4 size ascending; 5 name, 6 time, 7 type, 8 size
     * descending (the app's FileListSortType codes).
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getStart() {
        return start;
    }

    /**
     * Index of the first entry of the page.
     */
    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    /**
     * Entries in the page; 0 for all.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
