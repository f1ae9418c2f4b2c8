// Stand-in for the Wi-Fi disk SDK's connect mode (com.wd, the maker's): how the phone reaches the device.
package com.wd.jnibean.registerinfo;

/**
 * The app always passes (1, 0, 0), a LAN connection; the stand-in reaches every device in-process.
 */
public class ConnectMode {

    private final int connectType;
    private final int encrypt;
    private final int proxy;

    public ConnectMode(int connectType, int encrypt, int proxy) {
        this.connectType = connectType;
        this.encrypt = encrypt;
        this.proxy = proxy;
    }
}
