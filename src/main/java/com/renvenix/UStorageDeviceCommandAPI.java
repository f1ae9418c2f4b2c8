/*
 * Exposes one process-wide entry point for a storage device's file system, disk, firmware and
 * charging operations, backed by a single UStorageDeviceHandle. The caller gets the singleton and
 * calls initiStorageDeviceManagerDll with a Context first, so the handle can set itself up before
 * anything else runs. Most operations ask deviceHandle for its file manager on each call and
 * forward their arguments to it unchanged. When the file manager is null, they return a preset
 * result without touching the device: -1, null, false or the fixed serial string. The two sleep
 * queries read the HttpserverInstanse singleton instead of the device handle.
 */
package com.renvenix;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.httpserver.HttpserverInstanse;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;

import java.util.List;

public class UStorageDeviceCommandAPI {

    /**
     * Declared volatile so that a thread seeing a non-null reference in the unlocked check of
     * getInstance also sees a fully constructed object.
     */
    private static volatile UStorageDeviceCommandAPI sUStorageDeviceCommandAPI = null;

    /**
     * Set only by initiStorageDeviceManagerDll, so it stays null until that call is made.
     */
    private Context mContext;

    /**
     * Created together with the singleton, so there is one handle per process. Every forwarded
     * call reads its file manager from this handle again rather than caching it.
     */
    UStorageDeviceHandle deviceHandle = new UStorageDeviceHandle();

    // 私有构造函数
    private UStorageDeviceCommandAPI() {
    }

    /**
     * 单例对象实例
     */
    public static UStorageDeviceCommandAPI getInstance() {
        // Double-checked locking: the unsynchronized test skips the lock once the instance exists,
        // and the second test inside the lock stops two racing first callers from each creating an
        // instance.
        if (sUStorageDeviceCommandAPI == null) {
            synchronized (UStorageDeviceCommandAPI.class) {
                if (sUStorageDeviceCommandAPI == null) {
                    sUStorageDeviceCommandAPI = new UStorageDeviceCommandAPI();
                }
            }
        }
        return sUStorageDeviceCommandAPI;
    }

    /**
     * 初始化，获取启动应用的上下文
     *
     * @param context
     */
    public void initiStorageDeviceManagerDll(Context context) {
        // The context is stored before the handle is initialised. If the handle is never
        // initialised, the forwarding methods below find no file manager and return their failure
        // defaults.
        this.mContext = context;
        deviceHandle.initDefaultiStorageDeiveHandle(context);
    }

    /**
     * 释放资源
     */
    public void exitiStorageDeviceManagerDll() {
    }

    /**
     * 获取设备SN
     *
     * @return
     */
    public String getDeviceSN() {
        // This literal is returned unchanged when the handle has no file manager, so a caller
        // cannot tell it apart from a serial the device actually reported.
        String sn = "1234567890";
        if (deviceHandle.getFileManager() != null) {
            sn = deviceHandle.getFileManager().getDevicesSN();
        }
        return sn;
    }

    /**
     * 获取设备
     *
     * @return
     */
    public int getDiskInfo(UsbDiskInfo usbDiskInfo, int cardID) {
        // -1 marks "no file manager". Any other value, including other negatives, comes straight
        // from the file manager's getDiskInfo, which is expected to fill usbDiskInfo for the given
        // card.
        int ret = -1;
        if (deviceHandle.getFileManager() != null) {
            ret = deviceHandle.getFileManager().getDiskInfo(usbDiskInfo, cardID);
        }
        return ret;
    }


    /**
     * 获得磁盘文件系统
     *
     * @param cardID
     * @return
     */
    public int getDiskFileSystemType(int cardID) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            ret = deviceHandle.getFileManager().getDiskFileSystemType(cardID);
        }
        return ret;
    }

    /**
     * 初始化文件系统
     *
     * @param cardID
     * @return
     */
    public int initFileSystem(int cardID) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            ret = deviceHandle.getFileManager().initFileSystem(cardID);
        }
        return ret;
    }

    /**
     * 停止文件系统
     *
     * @param cardID
     */
    public void stopFileSystem(int cardID) {

        if (deviceHandle.getFileManager() != null) {
            deviceHandle.getFileManager().stopFileSystem(cardID);
        }
    }

    /**
     * 格式化文件系统
     *
     * @param nFileSystemType 文件系统类型：
     *                        0 自动
     *                        1 EXFAT
     *                        2 NTFS
     *                        3 FAT
     * @param nQuickly        是否快速格式化：
     *                        0：否
     *                        1：是
     * @param strDiskName     文件系统卷标
     * @param cardId          卡号 0：
     * @return
     */
    public int formDiskInfo(int nFileSystemType, int nQuickly, String strDiskName, int cardId) {
        int ret = -1;
        if (deviceHandle.getFileManager() != null) {
            // The public name differs (formDiskInfo), but it maps to formatDiskInfo with the same
            // argument order. For example, (1, 1, "DISK", 0) asks for a quick EXFAT format of card
            // 0 with the label "DISK".
            ret = deviceHandle.getFileManager().formatDiskInfo(nFileSystemType, nQuickly, strDiskName, cardId);
        }
        return ret;
    }

    /**
     * 读取指定文件夹文件信息
     *
     * @param filePath    路径
     * @param indexBegin  开始位置  从0开始
     * @param pageSize    分页大小  从1开始
     * @param sortType    排序 1,修改时间降序，2：修改时间升序，3：大小降序，4：大小升序，5：类型降序，6：类型升序, 7:名称降序  8：名称升序
     * @param refeshCache 缓存 ：
     *                    true: cache
     *                    false: no cache
     * @return
     */
    public List<FileInfo> getFileListForPath(String filePath, int indexBegin, int pageSize, int sortType, boolean refeshCache) {
        // Stays null when there is no file manager, so callers need to handle null separately from
        // an empty page. With indexBegin 20 and pageSize 10, the request covers entries 20 to 29
        // in the chosen sort order.
        List<FileInfo> fileInfoList = null;
        if (deviceHandle.getFileManager() != null) {
            fileInfoList = deviceHandle.getFileManager().getFileListForPath(filePath, indexBegin, pageSize, sortType, refeshCache);
        }
        return fileInfoList;
    }

    /**
     * 读取指定文件夹文件信息
     *
     * @param FILE_TYPE    文件类型  0：img 1：video 2：audio 3：document 4：zip 5：unknow
     * @param indexBegin  开始位置  从0开始
     * @param pageSize    分页大小  从1开始
     * @param sortType    排序 1,修改时间降序，2：修改时间升序，3：大小降序，4：大小升序，5：类型降序，6：类型升序, 7:名称降序  8：名称升序
     * @param refeshCache 缓存 ：
     *                    true: cache
     *                    false: no cache
     * @return
     */
    public List<FileInfo> getFileListForType(int FILE_TYPE, int indexBegin, int pageSize, int sortType, boolean refeshCache) {
        List<FileInfo> fileInfoList = null;
        if (deviceHandle.getFileManager() != null) {
            fileInfoList = deviceHandle.getFileManager().getFileListForType(FILE_TYPE, indexBegin, pageSize, sortType, refeshCache);
        }
        return fileInfoList;
    }

    /**
     * 读取指定路径下搜索文件信息
     *
     * @param filePath    路径
     * @param searchPath  要搜索的文件名称
     * @param indexBegin  开始位置  从0开始
     * @param pageSize    分页大小
     * @param sortType    排序 1,修改时间降序，2：修改时间升序，3：大小降序，4：大小升序，5：类型降序，6：类型升序, 7:名称降序  8：名称升序
     * @param refeshCache 缓存 ：
     *                    true: cache
     *                    false: no cache
     * @return
     */
    public List<FileInfo> getFileListForSearchPath(String filePath, String searchPath, long indexBegin, long pageSize, int sortType, boolean refeshCache) {
        List<FileInfo> fileInfoList = null;
        if (deviceHandle.getFileManager() != null) {
            // Unlike the other two listing methods, this one takes its index and page size as
            // long. They are passed through without narrowing.
            fileInfoList = deviceHandle.getFileManager().getFileListForSearchPath(filePath, searchPath, indexBegin, pageSize, sortType, refeshCache);
        }
        return fileInfoList;
    }

    /**
     * 读取指定路径文件信息
     *
     * @param filePath
     * @return
     */
    public FileInfo getFileInfoForPath(String filePath) {
        FileInfo fileInfo = null;
        if (deviceHandle.getFileManager() != null) {
            fileInfo = deviceHandle.getFileManager().getFileInfoForPath(filePath);
        }
        return fileInfo;
    }

    /**
     * 创建文件
     *
     * @param filePath
     * @param isDirectory
     * @param dateTimeStamp
     * @return
     */
    public int createFile(String filePath, boolean isDirectory, long dateTimeStamp) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            ret = deviceHandle.getFileManager().createFile(filePath, isDirectory, dateTimeStamp);
        }
        return ret;
    }

    /**
     * 删除文件
     *
     * @param filePath
     * @param isDirectory
     * @return
     */
    public int deleteFile(String filePath, boolean isDirectory) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            ret = deviceHandle.getFileManager().deleteFile(filePath, isDirectory);
        }
        return ret;
    }

    /**
     * 重命名
     *
     * @param filePath
     * @param newFilePath
     * @return
     */
    public int renameFile(String filePath, String newFilePath) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            ret = deviceHandle.getFileManager().renameFile(filePath, newFilePath);
        }
        return ret;
    }

    /**
     * 移动文件
     *
     * @param srcFilePath
     * @param desFilePath
     * @return
     */
    public int moveFile(String srcFilePath, String desFilePath) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            ret = deviceHandle.getFileManager().moveFile(srcFilePath, desFilePath);
        }
        return ret;
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath
     * @return
     */
    public boolean isFileExistAtPath(String filePath) {
        // false covers both "no file manager" and "file does not exist", so it cannot be used to
        // tell whether the device is reachable.
        boolean isExist = false;

        if (deviceHandle.getFileManager() != null) {
            isExist = deviceHandle.getFileManager().isFileExistAtPath(filePath);
        }
        return isExist;
    }

    /**
     * @param sourcePath
     * @param destPath
     * @param IsOverwrite 是否覆盖写文件
     * @param firstOffset
     * @param processInfo 实际读取大小
     * @return
     */
    public int readFileFromPath(String sourcePath, String destPath, int IsOverwrite, int firstOffset, ProccessPointInfo processInfo) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            // firstOffset is an int here, but the file manager method takes a long, so Java widens
            // it implicitly. Offsets above Integer.MAX_VALUE therefore cannot be requested through
            // this method.
            ret = deviceHandle.getFileManager().readFileFromPath(sourcePath, destPath, IsOverwrite, firstOffset, processInfo);
        }
        return ret;
    }

    /**
     * @param sourcePath
     * @param destPath
     * @param IsOverwrite 是否覆盖写文件
     * @param firstOffset
     * @param processInfo 实际读取大小
     * @return
     */
    public int readFileFromPath2ExtendSD(DocumentFile documentFile, String sourcePath, String destPath, int IsOverwrite, int firstOffset, ProccessPointInfo processInfo) {
        int ret = -1;
        if (deviceHandle.getFileManager() != null) {
            // Same as readFileFromPath, except the DocumentFile is handed through as well. The int
            // offset is widened to long in the same way.
            ret = deviceHandle.getFileManager().readFileFromPath2ExtendSD(documentFile, sourcePath, destPath, IsOverwrite, firstOffset, processInfo);
        }
        return ret;
    }

    public int writeFileFromPath(String sourcePath, String destPath, int IsOverwrite, int firstOffset, ProccessPointInfo processInfo) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            // Forwards the same five arguments as readFileFromPath, with firstOffset again widened
            // from int to long.
            ret = deviceHandle.getFileManager().writeFileFromPath(sourcePath, destPath, IsOverwrite, firstOffset, processInfo);
        }

        return ret;
    }

    /**
     * @param filePath
     * @param fileMode 0 w, 1 r， 2 r+
     * @return
     */
    public Object openFile(String filePath, int fileMode) {

        // The returned Object is an opaque handle from the file manager. It is meant to be passed
        // back unchanged to seekFile, readFile, writeFile and closeFile. It is null when there is
        // no file manager.
        Object fileObject = null;
        if (deviceHandle.getFileManager() != null) {
            fileObject = deviceHandle.getFileManager().openFile(filePath, fileMode);
        }
        return fileObject;
    }

    public long seekFile(Object fileObject, long firstByteOffset) {
        // The result is a long, so -1 here is a long value. The value returned by the file manager
        // is passed back unchanged.
        long ret = -1;

        if (deviceHandle.getFileManager() != null) {
            ret = deviceHandle.getFileManager().seekFile(fileObject, firstByteOffset);
        }

        return ret;
    }

    public int readFile(Object fileObject, byte[] readBuffer, int readLength) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            // readLength is widened from int to long for the interface call, while writeFile below
            // passes its length as an int.
            ret = deviceHandle.getFileManager().readFile(fileObject, readBuffer, readLength);
        }
        return ret;
    }

    public int writeFile(Object fileObject, byte[] writeBuffer, int writeLength) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            ret = deviceHandle.getFileManager().writeFile(fileObject, writeBuffer, writeLength);
        }
        return ret;
    }

    public int closeFile(Object fileObject) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            // Returns -1 without closing when there is no file manager, so the handle from
            // openFile is then left as it was.
            ret = deviceHandle.getFileManager().closeFile(fileObject);
        }
        return ret;
    }

    public void flush(String path) {
        deviceHandle.getFileManager().flush(path);
    }

    public int setAoaLicense(String aoaSN, byte[] aoaLicense, int aoaLicenseLen) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            // Passes the serial, the license bytes and an explicit length. The length is given
            // separately from the array, so it need not equal aoaLicense.length.
            ret = deviceHandle.getFileManager().setAoaLicense(aoaSN, aoaLicense, aoaLicenseLen);

        }
        return ret;
    }

    public int getFirmwareInfo(AOADeviceFirmInfo aoaDeviceFirmInfo) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            // The file manager is expected to fill aoaDeviceFirmInfo. The int return is only the
            // status, and it stays -1 when there is no file manager.
            ret = deviceHandle.getFileManager().getFirmwareInfo(aoaDeviceFirmInfo);

        }
        return ret;
    }

    public int checkFirmwareIsValid(byte[] versionBuffer, int max_len) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            // max_len is an int here and is widened to the long that the file manager method
            // declares.
            ret = deviceHandle.getFileManager().checkFirmwareIsValid(versionBuffer, max_len);

        }
        return ret;
    }

    public int upgradeFirmwareStart() {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            // Start, update and end of a firmware upgrade are separate calls. Nothing in this
            // class tracks or enforces their order, so the caller must sequence them.
            ret = deviceHandle.getFileManager().upgradeFirmwareStart();

        }
        return ret;
    }

    public int updateDeviceFirmware(byte[] firmwareBuffer, int buffer_len) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            // buffer_len is widened from int to long. This can be called repeatedly between
            // upgradeFirmwareStart and upgradeFirmwareEnd, with each call forwarding one buffer.
            ret = deviceHandle.getFileManager().updateDeviceFirmware(firmwareBuffer, buffer_len);

        }
        return ret;
    }

    public int upgradeFirmwareEnd() {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            // Closes the sequence begun by upgradeFirmwareStart. The result is -1 when there is no
            // file manager, exactly as in the earlier steps.
            ret = deviceHandle.getFileManager().upgradeFirmwareEnd();

        }
        return ret;
    }

    public int getDeviceFirmwareVersion(String firmwareVersionBuffer) {
        int ret = -1;

        if (deviceHandle.getFileManager() != null) {
            ret = deviceHandle.getFileManager().getDeviceFirmwareVersion(firmwareVersionBuffer);

        }
        return ret;
    }

    /**
     * 无线充电
     */
    public void charge2Power() {
        deviceHandle.getFileManager().charge2Power();
    }

    /**
     * 充电休眠
     */
    public void charge2PowerSleepTime() {
        deviceHandle.getFileManager().charge2PowerSleepTime();
    }

    /**
     * 标识客户端(mac，ip，第三方APP等),是否加入到休眠列表
     *
     * @return 加入的 return true, 否则返回false
     */
    public boolean getHttpIsJoinSleep() {
        // Reads the state from the HttpserverInstanse singleton, not from the device handle, so it
        // works whether or not a file manager exists.
        return HttpserverInstanse.getInstance().isJoinSleep();
    }

    /**
     * 标识客户端(mac，ip，第三方APP等)在线
     *
     * @return 在线 return true, 否则返回false
     */
    public boolean getJoinSleepCanAble() {
        // Also answered entirely by the HttpserverInstanse singleton.
        return HttpserverInstanse.getInstance().isJoinSleepCanAble();
    }


    /***
     * 启动媒体文件分析器handle
     */
    public void startDlnaFileClass(){
        // Forwards to the handle itself rather than its file manager, so it does not depend on the
        // file manager being present.
        deviceHandle.startDlnaFileClassifyHandle();
    }
}
