// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): copy/move progress (answer to task 2121).
package com.wd.jnibean.receivestruct.receivewebdavstruct;

public class ReceiveCopyFileSpeed {

    private final int status;
    private final int process;

    public ReceiveCopyFileSpeed(int status, int process) {
        this.status = status;
        this.process = process;
    }

    /**
     * @return 0 stopped (failed, cancelled or unknown), 1 finished, 2 running
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return percent done
     */
    public int getProcess() {
        return process;
    }
}
