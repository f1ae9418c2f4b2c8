// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): user lock request (task 416).
package com.wd.jnibean.sendstruct.sendsecuritystruct;

import com.wd.jnibean.sendstruct.SendStruct;

public class GetUserLock extends SendStruct {

    private final String userName;

    public GetUserLock(String ip, int port, String userName) {
        super(ip, port);
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
