// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): firmware versions (answer to task 146).
package com.wd.jnibean.receivestruct.receivesystemstruct;

/**
 * The firmware the device runs and the newest firmware package it holds ("x.yyy.zzz"); both are the same
 * when it holds none newer.
 */
public class AutoUpdate {

    private final String localFirmwareVersion;
    private final String newFirmwareVersion;

    public AutoUpdate(String localFirmwareVersion, String newFirmwareVersion) {
        this.localFirmwareVersion = localFirmwareVersion;
        this.newFirmwareVersion = newFirmwareVersion;
    }

    public String getLocalFirmwareVersion() {
        return localFirmwareVersion;
    }

    public String getNewFirmwareVersion() {
        return newFirmwareVersion;
    }
}
