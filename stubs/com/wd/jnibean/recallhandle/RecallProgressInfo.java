// Stand-in for the Wi-Fi disk SDK's progress bean (com.wd, the maker's): the percent done of an upload or download.
package com.wd.jnibean.recallhandle;

public class RecallProgressInfo {

    private final int porgress;

    public RecallProgressInfo(int porgress) {
        this.porgress = porgress;
    }

    /**
     * @return 0 to 100
     */
    public int getPorgress() {
        return porgress;
    }
}
