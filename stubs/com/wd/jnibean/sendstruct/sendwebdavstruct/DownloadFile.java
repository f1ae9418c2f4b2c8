// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): download request (task 2111).
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.SendStruct;

/**
 * Downloads a device file (URL-encoded path) to a file path on the phone.
 */
public class DownloadFile extends SendStruct {

    private final String devicePath;
    private final String savePath;

    public DownloadFile(String devicePath, String savePath, String ip, int port) {
        super(ip, port);
        this.devicePath = devicePath;
        this.savePath = savePath;
    }

    public String getDevicePath() {
        return devicePath;
    }

    public String getSavePath() {
        return savePath;
    }
}
