// Stand-in for the Wi-Fi disk SDK's answer (com.wd, the maker's): how a task ended and what it brought back.
package com.wd.jnibean.taskreceive;

/**
 * recallType: 1 success, 2 progress, 3 error, 4 exception (no answer from the device). receiveData is the
 * task's receive struct (or a RecallProgressInfo for progress).
 */
public class TaskReceive {

    private int recallType = 0;
    private RecErrorInfo errorinfo = new RecErrorInfo();
    private Object receiveData = null;

    public int getRecallType() {
        return recallType;
    }

    public void setRecallType(int recallType) {
        this.recallType = recallType;
    }

    public RecErrorInfo getErrorinfo() {
        return errorinfo;
    }

    public Object getReceiveData() {
        return receiveData;
    }

    public void setReceiveData(Object receiveData) {
        this.receiveData = receiveData;
    }
}
