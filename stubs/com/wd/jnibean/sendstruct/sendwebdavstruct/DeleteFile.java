// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): WebDAV DELETE request (task 2114).
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.SendStruct;

/**
 * The path is a device path, URL-encoded.
 */
public class DeleteFile extends SendStruct {

    private final String path;

    public DeleteFile(String path, String ip, int port) {
        super(ip, port);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
