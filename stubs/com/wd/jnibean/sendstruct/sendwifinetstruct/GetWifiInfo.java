// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): Wi-Fi info request (task 2203).
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.SendStruct;

public class GetWifiInfo extends SendStruct {

    public GetWifiInfo(String ip, int port) {
        super(ip, port);
    }
}
