// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): restart request (task 197).
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.SendStruct;

/**
 * Restarts the device, which then runs the settings saved for its next start; every login ends. Only admin may
 * send it.
 */
public class SetRestartDevice extends SendStruct {

    public SetRestartDevice(String ip, int port) {
        super(ip, port);
    }
}
