// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): disk read/write check request (task 631).
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.SendStruct;

public class ChkDirRW extends SendStruct {

    public ChkDirRW(String ip, int port) {
        super(ip, port);
    }
}
