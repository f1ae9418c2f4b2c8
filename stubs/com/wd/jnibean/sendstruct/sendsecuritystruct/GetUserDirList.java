// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): user folder list request (task 410).
package com.wd.jnibean.sendstruct.sendsecuritystruct;

import com.wd.jnibean.sendstruct.SendStruct;

public class GetUserDirList extends SendStruct {

    private final String userName;

    public GetUserDirList(String userName, String ip, int port) {
        super(ip, port);
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
