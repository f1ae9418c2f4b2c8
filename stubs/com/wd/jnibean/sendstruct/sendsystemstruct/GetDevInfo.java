// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): device info request (task 144).
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.SendStruct;

public class GetDevInfo extends SendStruct {

    public GetDevInfo(String ip, int port) {
        super(ip, port);
    }
}
