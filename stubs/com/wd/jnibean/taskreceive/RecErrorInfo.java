// Stand-in for the Wi-Fi disk SDK's error bean (com.wd, the maker's): the code and text of a failed task.
package com.wd.jnibean.taskreceive;

/**
 * Error of a task: 0 when none. Codes the app knows: 20104030 wrong password, 20104035 no permission,
 * 20100002 not logged in, 20106602 disk damaged, 404 path not found.
 */
public class RecErrorInfo {

    private long errCode = 0;
    private String errString = "";

    public long getErrCode() {
        return errCode;
    }

    public void setErrCode(long errCode) {
        this.errCode = errCode;
    }

    public String getErrString() {
        return errString;
    }

    public void setErrString(String errString) {
        this.errString = errString;
    }
}
