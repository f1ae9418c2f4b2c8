// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): set Wi-Fi settings request (task 2205).
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.SendStruct;

/**
 * The Wi-Fi the device is to run: the device saves it and runs it from its next start (task 197). Only admin
 * may send it.
 */
public class SetWifiSetting extends SendStruct {

    private final String SSID;
    private final int security;
    private final String password;

    /**
     * @param SSID     the Wi-Fi name, plain text
     * @param security 0 open, 1 WPA2-PSK
     * @param password the WPA2-PSK password (8 to 63 characters); not used for an open Wi-Fi
     */
    public SetWifiSetting(String ip, int port, String SSID, int security, String password) {
        super(ip, port);
        this.SSID = SSID;
        this.security = security;
        this.password = password;
    }

    public String getSSID() {
        return SSID;
    }

    public int getSecurity() {
        return security;
    }

    public String getPassword() {
        return password;
    }
}
