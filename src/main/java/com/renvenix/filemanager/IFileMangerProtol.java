/*
 * Declares the operations that a storage device file manager provides: serial and disk queries,
 * file system setup and formatting, paged directory, type and search listings, and path-level file
 * operations. It also covers whole-file copies with progress, handle-based open, seek, read, write
 * and close, and a license call. The remaining members are a three-step firmware upgrade, charging
 * controls and a file classification scan. Results are mostly int status codes, with lists,
 * FileInfo, a boolean or an opaque Object handle where data is returned.
 */
package com.renvenix.filemanager;

import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;

import java.util.List;

public interface IFileMangerProtol {
    String getDevicesSN();


    int getDiskInfo(UsbDiskInfo usbDiskInfo, int cardID);

    int getDiskFileSystemType(int cardID);

    int initFileSystem(int cardID);

    void stopFileSystem(int cardID);

    int formatDiskInfo(int nFileSystemType, int nQuickly, String strDiskName, int cardID);

    // Sort 1：修改时间降序，2：修改时间升序，3：大小降序，4：大小升序，5：类型降序，6：类型升序,7:名称降序  8：名称升序
    // mode 0  ：no cache
    //      1  ：cache

    List<FileInfo> getFileListForPath(String filePath);

    /**
     * beginIndex is zero-based and pageSize is the number of entries requested. The boolean mode
     * chooses between the cached and uncached behaviour described above.
     */
    List<FileInfo> getFileListForPath(String filePath, int beginIndex, int pageSize, int sort, boolean mode);

    List<FileInfo> getFileListForType(int type, int beginIndex, int pageSize, int sort, boolean mode);

    /**
     * searchDir is the directory to search under and condition the name to match. The paging
     * values are long here, unlike the int paging of the other two listings.
     */
    List<FileInfo> getFileListForSearchPath(String searchDir, String condition, long beginIndex, long pageSize, int sort, boolean mode);

    FileInfo getFileInfoForPath(String filePath);

    int createFile(String filePath, boolean isDirectory, long dateTimeStamp);

    int deleteFile(String filePath, boolean isDirectory);

    int renameFile(String filePath, String newNamepath);

    int moveFile(String sourcePath, String descPath);

    boolean isFileExistAtPath(String filePath);

    /**
     * The offset is declared as long in all three copy methods, and processPoint receives progress
     * for the transfer.
     */
    int readFileFromPath(String sourcePath, String destPath, int IsOverwrite, long firstOffset, ProccessPointInfo processPoint);

    int readFileFromPath2ExtendSD(DocumentFile documentFile, String sourcePath, String destPath, int IsOverwrite, long firstOffset, ProccessPointInfo processPoint);

    int writeFileFromPath(String sourcePath, String destPath, int IsOverwrite, long firstOffset, ProccessPointInfo processPoint);


    /**
     * The returned Object is opaque. The same object is expected as fileObject in seekFile,
     * readFile, writeFile and closeFile.
     */
    Object openFile(String filePath, int fileMode);

    long seekFile(Object fileObject, long firstByteOffset);

    /**
     * readLength is a long while writeLength below is an int, so callers passing an int length are
     * widened only on the read side.
     */
    int readFile(Object fileObject, byte[] readBuffer, long readLength);

    int writeFile(Object fileObject, byte[] writeBuffer, int writeLength);

    int closeFile(Object fileObject);

    void flush(String path);

    int setAoaLicense(String aoaSN, byte[] aoaLicense, int aoaLicenseLen);

    int getFirmwareInfo(AOADeviceFirmInfo aoaDeviceFirmInfo);

    int checkFirmwareIsValid(byte[] checkVersion, long max_len);

    /**
     * Firmware upgrade is declared as three calls: start, one or more updates with buffers, then
     * end. The interface itself does not impose that order.
     */
    int upgradeFirmwareStart();

    int updateDeviceFirmware(byte[] upgradeBuffer, long max_len);

    int upgradeFirmwareEnd();

    int getDeviceFirmwareVersion(String firmwareVersion);

    /***
     * 无线充电
     */
    void charge2Power();

    /***
     * 充电休眠
     */
    void charge2PowerSleepTime();

    /**
     * These three members are not among the calls forwarded by UStorageDeviceCommandAPI.
     */
    void  initFileClassifyHandler();

    void beginScanAllFileHandle();

    void stopScanAllFileHandle();

}
