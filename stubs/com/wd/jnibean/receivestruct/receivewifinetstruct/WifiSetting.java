// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): Wi-Fi settings (answer to task 2204).
package com.wd.jnibean.receivestruct.receivewifinetstruct;

/**
 * The Wi-Fi the device is set to run (the one it runs, or the one saved for its next start).
 */
public class WifiSetting {

    private final String SSID;
    private final int security;
    private final String password;

    public WifiSetting(String SSID, int security, String password) {
        this.SSID = SSID;
        this.security = security;
        this.password = password;
    }

    /**
     * The Wi-Fi name as the device writes it: bytes outside ASCII escaped as "\xHH".
     */
    public String getSSID() {
        return SSID;
    }

    /**
     * @return 0 open, 1 WPA2-PSK
     */
    public int getSecurity() {
        return security;
    }

    /**
     * @return the WPA2-PSK password, "" for an open Wi-Fi
     */
    public String getPassword() {
        return password;
    }
}
