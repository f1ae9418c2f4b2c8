// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): the address every request goes to.
package com.wd.jnibean.sendstruct;

/**
 * Address and port of the device a request is for.
 */
public abstract class SendStruct {

    private final String ip;
    private final int port;

    protected SendStruct(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
