// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): user lock state (answer to tasks 416 and 417).
package com.wd.jnibean.receivestruct.receivesecuritystruct;

public class UserLock {

    private final boolean userLock;

    public UserLock(boolean userLock) {
        this.userLock = userLock;
    }

    /**
     * @return true when the user may not log in
     */
    public boolean isUserLock() {
        return userLock;
    }
}
