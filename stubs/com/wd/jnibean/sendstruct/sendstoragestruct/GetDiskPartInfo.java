// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): partition list request (task 605).
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.SendStruct;

public class GetDiskPartInfo extends SendStruct {

    private final String diskName;

    public GetDiskPartInfo(String ip, int port, String diskName) {
        super(ip, port);
        this.diskName = diskName;
    }

    public String getDiskName() {
        return diskName;
    }
}
