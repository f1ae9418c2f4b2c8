// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): WebDAV COPY request on the device (task 2117).
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.SendStruct;

/**
 * Source and destination are full device paths (folder and name), URL-encoded.
 */
public class CopyFile extends SendStruct {

    private final String srcPath;
    private final String desPath;

    public CopyFile(String srcPath, String desPath, String ip, int port) {
        super(ip, port);
        this.srcPath = srcPath;
        this.desPath = desPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getDesPath() {
        return desPath;
    }
}
