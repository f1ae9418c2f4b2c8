// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): network LED (answer to task 2232).
package com.wd.jnibean.receivestruct.receivewifinetstruct;

public class LedStatus {

    private final int ledStatus;

    public LedStatus(int ledStatus) {
        this.ledStatus = ledStatus;
    }

    /**
     * @return 0 the device reaches the internet, 1 it does not
     */
    public int getLedStatus() {
        return ledStatus;
    }
}
