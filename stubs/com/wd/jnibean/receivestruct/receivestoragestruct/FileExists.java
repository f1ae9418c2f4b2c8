// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): file exists (answer to task 619).
package com.wd.jnibean.receivestruct.receivestoragestruct;

public class FileExists {

    private int fileFlag;

    /**
     * @return 0 when the file does not exist
     */
    public int getFileFlag() {
        return fileFlag;
    }
}
