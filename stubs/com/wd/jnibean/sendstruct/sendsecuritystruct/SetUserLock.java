// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): set user lock request (task 417).
package com.wd.jnibean.sendstruct.sendsecuritystruct;

import com.wd.jnibean.sendstruct.SendStruct;

/**
 * Locks a user (it can no longer log in) or unlocks it. Only admin may send it.
 */
public class SetUserLock extends SendStruct {

    private final String userName;
    private final boolean lock;

    public SetUserLock(String ip, int port, String userName, boolean lock) {
        super(ip, port);
        this.userName = userName;
        this.lock = lock;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLock() {
        return lock;
    }
}
