// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): firmware version request (task 146).
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.SendStruct;

public class GetAutoUpdate extends SendStruct {

    public GetAutoUpdate(String ip, int port) {
        super(ip, port);
    }
}
