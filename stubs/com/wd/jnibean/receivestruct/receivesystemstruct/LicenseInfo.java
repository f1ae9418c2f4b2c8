// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): remote-access licence (answer to task 193).
package com.wd.jnibean.receivestruct.receivesystemstruct;

/**
 * The device id and licence the remote (P2P) server knows the device by.
 */
public class LicenseInfo {

    private String device = "";
    private String license = "";

    public void setValue(String device, String license) {
        this.device = device;
        this.license = license;
    }

    public String getDevice() {
        return device;
    }

    public String getLicense() {
        return license;
    }
}
