// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): free space request (task 624).
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.SendStruct;

public class GetDirFreeSize extends SendStruct {

    private final String path;

    public GetDirFreeSize(String ip, int port, String path) {
        super(ip, port);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
