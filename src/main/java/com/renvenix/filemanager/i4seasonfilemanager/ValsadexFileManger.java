/*
 * Fetches the command handle from UStorageDeviceModule anew in each method; with no handle, most
 * methods return -1 or null without touching the device. Listing, file-info and bulk read/write
 * calls share one ValsadexFileOpt instance. Firmware methods branch on Constants.loginDeviceType:
 * AOA devices use the handle, and other types use ValsadexFileDevices or LocalFileDevices.
 * Handle-based I/O runs in this order: openFile, then seekFile, readFile or writeFile on the
 * returned object, then closeFile. initFileClassifyHandler must run before either scan method.
 */
package com.renvenix.filemanager.i4seasonfilemanager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.filemanager.FilesClassifyHandler;
import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.filemanager.localfilemanager.LocalFileDevices;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.Constants;
import com.renvenix.utils.FileUtil;
import com.renvenix.utils.UtilTools;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.StorageDeviceCommand;
import com.jni.UStorageDeviceModule;
import com.jnibean.FTATimeInfoBean;
import com.jnibean.VSFileInfoBean;
import com.jnibean.VSFileInfoObject;

import java.util.List;

/**
 * Implements IFileMangerProtol for the device by forwarding to ValsadexFileDevices and
 * ValsadexFileOpt, or straight to the command handle, and announcing successful create, delete,
 * rename and move via broadcasts.
 */
public class ValsadexFileManger implements IFileMangerProtol {

    /**
     * Used to send the result broadcasts and passed on to the extended-SD read path.
     */
    private final Context mContext;

    public ValsadexFileManger(Context context) {
        mContext = context;
    }

    /**
     * Shared by every listing, info and bulk transfer call made through this manager.
     */
    ValsadexFileOpt mValsadexFileOpt = new ValsadexFileOpt();
    /**
     * Stays null until initFileClassifyHandler runs. beginScanAllFileHandle and
     * stopScanAllFileHandle dereference it, so that call has to come first.
     */
    private FilesClassifyHandler mFilesClassifyHandler = null;

    @Override
    public void initFileClassifyHandler() {
        mFilesClassifyHandler = new FilesClassifyHandler(this);
    }

    @Override
    public String getDevicesSN() {
        return ValsadexFileDevices.getValsadexDeviceSN();
    }

    @Override
    public int getDiskInfo(UsbDiskInfo usbDiskInfo, int cardID) {
        int errCode = ValsadexFileDevices.getDiskInfo(usbDiskInfo, cardID);
        LogWD.writeMsg(this, 8, "磁盘 card-----：" + cardID);
        return errCode;
    }

    @Override
    public int getDiskFileSystemType(int cardID)
    {
        return ValsadexFileDevices.getValsadexDeviceFileSystem(cardID);
    }

    @Override
    public int initFileSystem(int cardID) {
        return ValsadexFileDevices.initValsadexDeviceFileSystem(cardID);
    }

    @Override
    public void stopFileSystem(int cardID) {
        ValsadexFileDevices.stopValsadexDeviceFileSystem(cardID);
    }

    @Override
    public int  formatDiskInfo(int fsType, int quickly, String volume, int cardId) {
        return ValsadexFileDevices.formatDisk(fsType, quickly, volume, cardId);
    }

    @Override
    public List<FileInfo> getFileListForPath(String filePath) {
        return mValsadexFileOpt.getFileListForPath(filePath);
    }

    @Override
    public List<FileInfo> getFileListForPath(String filePath, int from, int count, int order, boolean fileMode) {
        return mValsadexFileOpt.getFileListForPath(filePath, from, count, order, fileMode);
    }

    @Override
    public List<FileInfo> getFileListForType(int fileType, int from, int count, int order, boolean fileMode) {
        return mValsadexFileOpt.getFileListForType(fileType, from, count, order, fileMode);
    }

    @Override
    public List<FileInfo> getFileListForSearchPath(String filePath, String seachKeys, long from, long count, int order, boolean fileMode) {
        return mValsadexFileOpt.getFileListForSearchPath(filePath, seachKeys, from, count, order, fileMode);
    }

    @Override
    public FileInfo getFileInfoForPath(String filePath) {
        return mValsadexFileOpt.getFileInfoForPath(filePath);
    }

    @Override
    public boolean isFileExistAtPath(String filePath) {
        int isExist = 0;
        // A trailing slash is dropped, so "/a/b/" and "/a/b" query the same entry.
        if (filePath.endsWith("/")) {
            filePath = filePath.substring(0, filePath.length() - 1);
        }
        LogWD.writeMsg(this, 8, "filePath====exist========" + filePath);
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        // With no device handle, the path is reported as absent because isExist is still 0.
        if (null == gStorageCommandHandle) {
            return isExist == 1;
        }

        VSFileInfoBean FileInfoBean = new VSFileInfoBean();
        int ret = gStorageCommandHandle.vsAcceptFileInfo(filePath, FileInfoBean);
        // The path counts as existing only when the lookup returned 0 and also filled in a file
        // name. A 0 result with a null name still reads as missing.
        isExist = (ret == 0 && FileInfoBean.getmFileName() != null) ? 1 : 0;
        LogWD.writeMsg(this, 8, "filePath====exist========" + filePath + ">>>isExist<<<" + (isExist == 1));
        return isExist == 1;
    }

    @Override
    public int createFile(String filePath, boolean isFolder, long createTime) {
        int ercd = -1;
        if (!FileUtil.pathIsEmpty(filePath)) {
            // The path is converted by getUTF8CodeInfoFromURL before any other use, so the device
            // call and the broadcast both use the converted path.
            filePath = UtilTools.getUTF8CodeInfoFromURL(filePath);
            LogWD.writeMsg(this, 8, "filePath============" + filePath);
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if (null == gStorageCommandHandle) {
                return ercd;
            }
            FTATimeInfoBean ftaTimeInfoBean = new FTATimeInfoBean();
            // Creation time is the current clock in seconds, while createTime (milliseconds)
            // becomes the modify time; for example, 5500 ms becomes 5 s.
            ftaTimeInfoBean.setmCreateTime(System.currentTimeMillis() / 1000);//当前系统时间
            ftaTimeInfoBean.setmModifyTime(createTime / 1000);
            /*filePath路径上最后如果存在一个"/"符号，需要把他去掉*/
            if (isFolder) {
                // Only folder paths are trimmed; file paths go to vsCreateFile as converted.
                if (filePath.endsWith("/")) {
                    filePath = filePath.substring(0, filePath.length() - 1);
                }
                ercd = gStorageCommandHandle.vsMkdir(filePath, ftaTimeInfoBean);
                LogWD.writeMsg(this, 8, "filePath============" + filePath + ">.>>>>ret:  " + ercd);
            } else {
                ercd = gStorageCommandHandle.vsCreateFile(filePath, ftaTimeInfoBean);
            }
            // Listeners get the final path and whether a folder was made; nothing is sent when the
            // result code is non-zero.
            if (ercd == 0) {
                Intent intent = new Intent();
                intent.setAction("com.i4seasons.action.ACTION_CREATE_FILE");
                intent.putExtra("filePath", filePath);
                intent.putExtra("isDir", isFolder);
                mContext.sendBroadcast(intent);
            }
        }
        return ercd;
    }

    @Override
    public int deleteFile(String filePath, boolean isFolder ) {
        int ercd = -1;

        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null == gStorageCommandHandle) {
            return ercd;
        }
        // An empty path skips the device and returns -1.
        if (!FileUtil.pathIsEmpty(filePath)) {
            if (isFolder) {
                ercd = gStorageCommandHandle.vsDeleteDir(filePath);
            } else {
                ercd = gStorageCommandHandle.vsDeleteFile(filePath);
            }
            // Only file deletions are announced; a removed folder sends no broadcast even on
            // success.
            if (ercd == 0 && isFolder == false) {
                Intent intent = new Intent();
                intent.setAction("com.i4seasons.action.ACTION_DELETE_FILE");
                intent.putExtra("filePath", filePath);
                intent.putExtra("isDir", isFolder);
                mContext.sendBroadcast(intent);
            }
        }
        return ercd;
    }

    @Override
    public int renameFile(String srcName, String desName) {
        int ercd = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null == gStorageCommandHandle) {
            return ercd;
        }
        /*对传入的源路径、新路径都做转码处理*/
        srcName = UtilTools.getUTF8CodeInfoFromURL(srcName);
        desName = UtilTools.getUTF8CodeInfoFromURL(desName);
        // Emptiness is checked after conversion, so a path that converts to empty is rejected with
        // -1.
        if (FileUtil.pathIsEmpty(srcName) || FileUtil.pathIsEmpty(desName)) {
            return ercd;
        }
        ercd = gStorageCommandHandle.vsRenameFile(srcName, desName);
        if (ercd == 0) {
            // The renamed entry is looked up again at its new path so listeners can be told
            // whether it is a folder.
            FileInfo fileInfo = getFileInfoForPath(desName);
            Intent intent = new Intent();
            intent.setAction("com.i4seasons.action.ACTION_RENAME_FILE");
            intent.putExtra("desPath", desName);
            intent.putExtra("srcPath", srcName);
            intent.putExtra("isDir", fileInfo.isFolder());
            mContext.sendBroadcast(intent);
        }
        return ercd;
    }

    @Override
    public int moveFile(String srcName, String desName) {
        int ercd = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null == gStorageCommandHandle)
            return ercd;
        if (FileUtil.pathIsEmpty(srcName) || FileUtil.pathIsEmpty(desName)) {
            return ercd;
        }
        // Unlike renameFile, both paths reach the device without UTF-8 conversion.
        ercd = gStorageCommandHandle.vsMoveFile(srcName, desName);
        if (ercd == 0) {
            FileInfo fileInfo = getFileInfoForPath(desName);
            Intent intent = new Intent();
            // The move is announced under the copy action, with both paths and the folder flag
            // read back from the destination.
            intent.setAction("com.i4seasons.action.ACTION_COPY_FILE");
            intent.putExtra("desPath", desName);
            intent.putExtra("srcPath", srcName);
            intent.putExtra("isDir", fileInfo.isFolder());
            mContext.sendBroadcast(intent);
        }
        return ercd;
    }

    @Override
    public int readFileFromPath(String srcFile, String destDir, int optType, long seek, ProccessPointInfo procc) {
        return mValsadexFileOpt.readFileFromPath(srcFile,destDir,optType,seek,procc);
    }

    @Override
    public int readFileFromPath2ExtendSD(DocumentFile extendSDCard, String srcFile, String destDir, int optType, long seek, ProccessPointInfo procc) {
        // This is the only read path that also passes the Context, together with the DocumentFile
        // target.
        return mValsadexFileOpt.readFileFromPath2ExtendSD(extendSDCard,mContext,srcFile,destDir,optType,seek,procc);
    }

    @Override
    public int writeFileFromPath(String srcFile, String destDir, int optType, long seek, ProccessPointInfo procc) {
        return mValsadexFileOpt.writeFileFromPath(srcFile, destDir, optType, seek, procc);
    }

    @Override
    public Object openFile(String filePath, int mode) {
        int errCode = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null == gStorageCommandHandle) {
            return null;
        }
        // The native call fills this object, which then serves as the handle for seekFile,
        // readFile, writeFile and closeFile.
        VSFileInfoObject pf = new VSFileInfoObject();
        if (!FileUtil.pathIsEmpty(filePath)) {
            errCode = gStorageCommandHandle.vsOpenFile(filePath, mode, pf);
        }
        // An empty path leaves errCode at -1, so both an empty path and a failed open return null.
        if (errCode != 0) {
            pf = null;
        }
        return pf;
    }

    @Override
    public int closeFile(Object pF) {
        int ercd = -1;
        // A null handle, as returned by a failed openFile, gives -1 without reaching the device.
        if (null == pF) {
            return ercd;
        }
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null == gStorageCommandHandle) {
            return ercd;
        }
        // The cast expects the object returned by openFile; any other type throws
        // ClassCastException.
        VSFileInfoObject pf = (VSFileInfoObject) pF;
        ercd = gStorageCommandHandle.vsCloseFile(pf);
        return ercd;
    }

    @Override
    public long seekFile(Object pF, long seek) {
        long ercd = -1;
        if (null == pF) {
            return ercd;
        }

        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null == gStorageCommandHandle) {
            return ercd;
        }
        VSFileInfoObject pf = (VSFileInfoObject) pF;
        ercd = gStorageCommandHandle.vsSeekFile(pf, seek);
        return ercd;
    }

    @Override
    public int readFile(Object pF, byte[] recvBuff, long length) {
        int ercd = -1;
        if (null == pF) {
            return ercd;
        }
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null == gStorageCommandHandle) {
            return ercd;
        }
        VSFileInfoObject pf = (VSFileInfoObject) pF;
        // The long length is narrowed to int, so lengths beyond int range lose their high bits;
        // pass buffer-sized lengths.
        ercd = gStorageCommandHandle.vsReadFile(pf, recvBuff, (int) length);
        return ercd;
    }

    @Override
    public int writeFile(Object pF, byte[] writeBuff, int length) {
        int ercd = -1;
        if (null == pF) {
            return ercd;
        }
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null == gStorageCommandHandle) {
            return ercd;
        }
        VSFileInfoObject pf = (VSFileInfoObject) pF;
        ercd = gStorageCommandHandle.vsWriteFile(pf, writeBuff, length);
        return ercd;
    }


    @Override
    public void flush(String filePath) {

    }

    @Override
    public void beginScanAllFileHandle() {
        mFilesClassifyHandler.beginScanAllFile();
    }

    @Override
    public void stopScanAllFileHandle() {

        mFilesClassifyHandler.stopScanAllFile();
    }

    /*设置AOA设备的License*/
    @Override
    public int setAoaLicense(String aoaLocalPath, byte[] buf, int length){
        int ercd = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if(null == gStorageCommandHandle)
            return ercd;
        LogWD.writeMsg(this, 8, "烧入license");
        // The local path, license bytes and their length go to aoaSetLic, and the result code is
        // logged after the call.
        ercd = gStorageCommandHandle.aoaSetLic(aoaLocalPath,buf,length);
        LogWD.writeMsg(this, 8, "烧入license" + ercd);
        return ercd;
    }

    @Override
    public int getFirmwareInfo(AOADeviceFirmInfo aoaDeviceFirmInfo) {
        int ercd = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if(null == gStorageCommandHandle)
            return ercd;
        LogWD.writeMsg(this, 8, "获取固件信息");
        ercd = gStorageCommandHandle.aoaGetFirmInfo(aoaDeviceFirmInfo);
        LogWD.writeMsg(this, 8, "获取固件信息========ret" + ercd);
        return ercd;
    }

    @Override
    public int upgradeFirmwareStart() {
        int ercd = -1;
        // Upgrade start and end only reach the device for an AOA-type login; every other device
        // type gets -1.
        if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE) {
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if (null == gStorageCommandHandle)
                return ercd;
            ercd = gStorageCommandHandle.aoaUpdateStart();
        }

        return ercd;
    }

    @Override
    public int upgradeFirmwareEnd() {
        int ercd = -1;
        if(Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE ){
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if(null == gStorageCommandHandle)
                return ercd;

            ercd = gStorageCommandHandle.aoaUpdateEnd();
        }
        return ercd;
    }

    @Override
    public int checkFirmwareIsValid(byte[] buf,long length) {
        int ercd = -1;
        if(Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE) {

        } else {
            // Non-AOA devices check the image through ValsadexFileDevices.
            ercd = ValsadexFileDevices.checkLocalFirmwareValidWithData(buf);
        }
        return ercd;
    }

    @Override
    public int updateDeviceFirmware(byte[] buf,long length) {
        int ercd = -1;
        if(Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE) {
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if(null == gStorageCommandHandle)
                return ercd;
            // The long length is narrowed to int for the native data call.
            ercd = gStorageCommandHandle.aoaUpdateData(buf,(int) length);
        } else {
            // Other device types hand the buffer to ValsadexFileDevices.
            ercd = ValsadexFileDevices.startUpdateLocalDeviceFirmwareWithData(buf);
        }
        return ercd;
    }

    @Override
    public int getDeviceFirmwareVersion(String version) {
        int ercd = -1;
        if(Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE) {
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if(null == gStorageCommandHandle)
                return ercd;
            AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
            ercd = gStorageCommandHandle.aoaGetFirmInfo(aoaDeviceFirmInfo);
            // On success the version is returned as a number without its dots ("2.000.030" gives
            // 2000030), as HomeAutoUpgradeLogic compares versions; the version argument is never filled.
            if(ercd == 0 ) {
                ercd = Integer.parseInt(aoaDeviceFirmInfo.getFwVersion().replace(".", ""));
            } else {
                // Any failure from the firmware query is normalized to -1.
                ercd = -1;
            }
        } else {
            // Non-AOA devices report their version number through LocalFileDevices instead.
            ercd = LocalFileDevices.getLocalDeviceFrVersion();
        }
        return ercd;
    }

    /**
     * Both power methods are empty here. The device-level versions live in ValsadexFileDevices.
     */
    @Override
    public void charge2Power() {
    }

    @Override
    public void charge2PowerSleepTime() {
    }
}
