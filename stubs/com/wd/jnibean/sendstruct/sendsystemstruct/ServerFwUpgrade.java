// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): firmware upgrade request (task 196).
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.SendStruct;

/**
 * Upgrades the device with a firmware file already uploaded to it (its device path).
 */
public class ServerFwUpgrade extends SendStruct {

    private final String fwPath;

    public ServerFwUpgrade(String ip, int port, String fwPath) {
        super(ip, port);
        this.fwPath = fwPath;
    }

    public String getFwPath() {
        return fwPath;
    }
}
