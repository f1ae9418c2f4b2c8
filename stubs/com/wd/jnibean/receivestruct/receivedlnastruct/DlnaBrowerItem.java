// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): one media server object (part of the answer to task 2301).
package com.wd.jnibean.receivestruct.receivedlnastruct;

/**
 * A container (a media class, with the count of its files) or a file (with its device path, date and size).
 */
public class DlnaBrowerItem {

    private final String id;
    private final String title;
    private final int childCount;
    private final String path;
    private final String date;
    private final long size;

    public DlnaBrowerItem(String id, String title, int childCount, String path, String date, long size) {
        this.id = id;
        this.title = title;
        this.childCount = childCount;
        this.path = path;
        this.date = date;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getChildCount() {
        return childCount;
    }

    /**
     * @return the file's device path, URL-encoded; "" for a container
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the file's last change, "yyyy-MM-dd HH:mm:ss"; "" for a container
     */
    public String getDate() {
        return date;
    }

    /**
     * @return the file's size in bytes; 0 for a container
     */
    public long getSize() {
        return size;
    }
}
