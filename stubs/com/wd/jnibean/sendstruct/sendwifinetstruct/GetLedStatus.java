// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): network LED request (task 2232).
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.SendStruct;

public class GetLedStatus extends SendStruct {

    public GetLedStatus(String ip, int port) {
        super(ip, port);
    }
}
