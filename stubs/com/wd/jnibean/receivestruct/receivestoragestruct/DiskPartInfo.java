// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): one partition (part of the answer to task 605).
package com.wd.jnibean.receivestruct.receivestoragestruct;

/**
 * Sizes are in KB.
 */
public class DiskPartInfo {

    private final boolean used;
    private final long total;
    private final long unFree;

    public DiskPartInfo(boolean used, long total, long unFree) {
        this.used = used;
        this.total = total;
        this.unFree = unFree;
    }

    /**
     * @return true when the partition is mounted and in use
     */
    public boolean isUsed() {
        return used;
    }

    public long getTotal() {
        return total;
    }

    /**
     * @return the used space
     */
    public long getUnFree() {
        return unFree;
    }
}
