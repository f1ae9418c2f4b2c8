// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): upload request (task 2112).
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.SendStruct;

/**
 * Uploads a phone file into a device folder under the given name; an existing file of that name is replaced.
 */
public class UploadFile extends SendStruct {

    private final String localPath;
    private final String fileName;
    private final String deviceDir;

    public UploadFile(String localPath, String fileName, String deviceDir, String ip, int port) {
        super(ip, port);
        this.localPath = localPath;
        this.fileName = fileName;
        this.deviceDir = deviceDir;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDeviceDir() {
        return deviceDir;
    }
}
