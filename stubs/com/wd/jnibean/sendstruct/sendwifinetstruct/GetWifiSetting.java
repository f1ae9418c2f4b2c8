// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): Wi-Fi settings request (task 2204).
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.SendStruct;

public class GetWifiSetting extends SendStruct {

    public GetWifiSetting(String ip, int port) {
        super(ip, port);
    }
}
