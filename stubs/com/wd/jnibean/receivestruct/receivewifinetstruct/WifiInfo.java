// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): Wi-Fi info (answer to task 2203).
package com.wd.jnibean.receivestruct.receivewifinetstruct;

public class WifiInfo {

    private final String SSID;

    public WifiInfo(String SSID) {
        this.SSID = SSID;
    }

    /**
     * The device's Wi-Fi name as the device writes it: bytes outside ASCII escaped as "\xHH".
     */
    public String getSSID() {
        return SSID;
    }
}
