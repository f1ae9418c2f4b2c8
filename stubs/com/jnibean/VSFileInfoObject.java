// Stand-in for the storage SDK's VSFileInfoObject (com.jnibean): the handle of a file opened on the USB storage device.
package com.jnibean;

public class VSFileInfoObject {

    /**
     * Set by StorageDeviceCommand.vsOpenFile, 0 while nothing is open.
     */
    public long mFileHandle = 0;
}
