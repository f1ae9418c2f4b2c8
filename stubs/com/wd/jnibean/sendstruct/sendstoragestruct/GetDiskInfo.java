// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): disk list request (task 606).
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.SendStruct;

public class GetDiskInfo extends SendStruct {

    public GetDiskInfo(String ip, int port) {
        super(ip, port);
    }
}
