// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): free space (answer to task 624).
package com.wd.jnibean.receivestruct.receivestoragestruct;

public class DirFreeSize {

    private final String size;

    public DirFreeSize(String size) {
        this.size = size;
    }

    /**
     * @return the free bytes, as a decimal string
     */
    public String getSize() {
        return size;
    }
}
