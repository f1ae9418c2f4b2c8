// Stand-in for the storage SDK's command handle (com.jni.StorageDeviceCommand): the device's file system calls, done on one folder per card (card0, card1) under the folder of the setting ustorage.root.
package com.jni;

import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jnibean.FTATimeInfoBean;
import com.jnibean.VSDiskInfoBean;
import com.jnibean.VSFileInfoBean;
import com.jnibean.VSFileInfoObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every call returns 0 (or a count or position) on success and -1 on failure. Device paths look like
 * "/card0/DCIM/a.jpg"; a card answers only while its file system is up.
 */
public class StorageDeviceCommand {

    private static final int ERROR = -1;
    private static final short ATTR_FOLDER = 0x10;
    private static final short ATTR_FILE = 0x20;
    private static final Pattern VERSION_PATTERN = Pattern.compile("\\d+\\.\\d{3}\\.\\d{3}");

    /**
     * File system of each card (1 exFAT, 2 NTFS, 3 FAT); a card keeps it from one attach to the next.
     */
    private static final int[] sFsType = {1, 1};
    /**
     * Firmware version after an upgrade; null until then, when the setting ustorage.fwVersion holds.
     */
    private static String sFwVersion = null;

    private final File mRootDir;
    /**
     * 0 OTG, 1 accessory mode (AOA), 2 virtual.
     */
    private final int mDeviceType;
    private final boolean[] mCardReady = new boolean[2];
    private final Map<Long, OpenFile> mOpenFiles = new HashMap<>();
    private long mNextHandle = 1;
    /**
     * The firmware image while an upgrade runs.
     */
    private ByteArrayOutputStream mFirmware = null;

    private static class OpenFile {
        RandomAccessFile raf;
        int card;
    }

    public StorageDeviceCommand(File rootDir, int deviceType) {
        mRootDir = rootDir;
        mDeviceType = deviceType;
    }

    /**
     * The folder that holds card0 and card1: the setting ustorage.root, by default
     * &lt;java.io.tmpdir&gt;/ustorage.
     */
    public static File getRootDir() {
        return new File(System.getProperty("ustorage.root",
                new File(System.getProperty("java.io.tmpdir"), "ustorage").getPath()));
    }

    private File getCardDir(int card) {
        return new File(mRootDir, "card" + card);
    }

    /**
     * Brings a card's file system up or down; down closes the card's open files.
     */
    public synchronized void setCardReady(int card, boolean ready) {
        if (ready) {
            getCardDir(card).mkdirs();
        } else {
            closeCardFiles(card);
        }
        mCardReady[card] = ready;
    }

    /**
     * The device is gone: every card goes down.
     */
    public synchronized void closeDevice() {
        setCardReady(0, false);
        setCardReady(1, false);
    }

    private void closeCardFiles(int card) {
        Iterator<OpenFile> iterator = mOpenFiles.values().iterator();
        while (iterator.hasNext()) {
            OpenFile openFile = iterator.next();
            if (openFile.card == card) {
                try {
                    openFile.raf.close();
                } catch (IOException e) {
                }
                iterator.remove();
            }
        }
    }

    /**
     * The card of a device path, -1 when the path is not on card0 or card1.
     */
    private static int getCard(String path) {
        String p = path.replaceAll("^/+", "");
        if (p.matches("card[01](/.*)?")) {
            return p.charAt(4) - '0';
        }
        return ERROR;
    }

    /**
     * The host file of a device path, null when the path is on no ready card or leaves its card.
     */
    private File getFile(String path) {
        int card = getCard(path);
        if (card < 0 || !mCardReady[card]) {
            return null;
        }
        try {
            File cardDir = getCardDir(card).getCanonicalFile();
            File file = new File(mRootDir, path.replaceAll("^/+", "")).getCanonicalFile();
            if (file.equals(cardDir) || file.getPath().startsWith(cardDir.getPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
        }
        return null;
    }

    private boolean isCardRoot(File file) {
        return file.equals(getCanonical(getCardDir(0))) || file.equals(getCanonical(getCardDir(1)));
    }

    private static File getCanonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file;
        }
    }

    private String getDevicePath(File file) {
        String root = getCanonical(mRootDir).getPath();
        return file.getPath().substring(root.length()).replace(File.separatorChar, '/');
    }

    private void fillFileInfo(VSFileInfoBean bean, File file) {
        bean.setmFileName(file.getName());
        bean.setmFilePath(getDevicePath(file));
        bean.setmIsFile(file.isFile());
        bean.setmFileSize(file.isFile() ? file.length() : 0);
        bean.setmFileAttr(file.isFile() ? ATTR_FILE : ATTR_FOLDER);
        FTATimeInfoBean time = bean.getmFileTime();
        time.setmModifyTime(file.lastModified() / 1000);
        time.setmCreateTime(file.lastModified() / 1000);
    }

    private static void setTime(File file, FTATimeInfoBean time) {
        if (time != null && time.getmModifyTime() > 0) {
            file.setLastModified(time.getmModifyTime() * 1000);
        }
    }

    private static long getTreeSize(File file) {
        long size = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getTreeSize(child);
            }
        }
        return size;
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    public synchronized int vsGetUDiskSerialNumber(String sn) {
        return 0;
    }

    /**
     * The card's size: the host disk's that holds the folder, or with the setting ustorage.capacity
     * a card of that many bytes.
     */
    public synchronized int vsDiskInfo(int card, VSDiskInfoBean diskInfo) {
        if (card < 0 || card > 1 || !mCardReady[card]) {
            return ERROR;
        }
        File cardDir = getCardDir(card);
        long total = cardDir.getTotalSpace();
        long avail = cardDir.getUsableSpace();
        if (System.getProperty("ustorage.capacity") != null) {
            // a card of that many bytes, filled by the card folder's files
            total = Long.getLong("ustorage.capacity");
            avail = Math.max(total - getTreeSize(cardDir), 0);
        }
        diskInfo.setmTotalSize(total);
        diskInfo.setmAvailSize(avail);
        diskInfo.setmUsedSize(total - avail);
        diskInfo.setmPartNumb(1);
        return 0;
    }

    /**
     * Empties the card. fsType 0 picks exFAT.
     */
    public synchronized int vsFormatDisk(int card, int fsType) {
        if (card < 0 || card > 1 || !mCardReady[card] || fsType < 0 || fsType > 3) {
            return ERROR;
        }
        closeCardFiles(card);
        File[] children = getCardDir(card).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        sFsType[card] = fsType == 0 ? 1 : fsType;
        UStorageDeviceModule.log("format card" + card + " type " + sFsType[card]);
        return 0;
    }

    public synchronized int vsGetDiskFormat(int card) {
        if (card < 0 || card > 1 || !mCardReady[card]) {
            return ERROR;
        }
        return sFsType[card];
    }

    public int vsInitFileSystem(int card) {
        if (card < 0 || card > 1 || !AOADevicePlugHandle.isCardIn(card)) {
            return ERROR;
        }
        setCardReady(card, true);
        return 0;
    }

    public void vsStopFileSystem(int card) {
        if (card >= 0 && card <= 1) {
            setCardReady(card, false);
        }
    }

    /**
     * Powers the device off: it leaves as if unplugged.
     */
    public void changeToPower() {
        AOADevicePlugHandle.plugOut();
    }

    /**
     * Powers the device off after the seconds of the setting ustorage.sleepSeconds (default 60).
     */
    public void changeToPowerSleepTime() {
        long delay = Long.getLong("ustorage.sleepSeconds", 60) * 1000;
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                if (UStorageDeviceModule.getInstance().gStorageCommandHandle == StorageDeviceCommand.this) {
                    AOADevicePlugHandle.plugOut();
                }
            }
        }, delay);
    }

    public synchronized int vsAcceptFileInfo(String path, VSFileInfoBean fileInfo) {
        File file = getFile(path);
        if (file == null || !file.exists()) {
            return ERROR;
        }
        fillFileInfo(fileInfo, file);
        return 0;
    }

    /**
     * Lists a folder into fileInfoList, in name order.
     */
    public synchronized int vsAcceptDirFileList(String path, List<VSFileInfoBean> fileInfoList) {
        File dir = getFile(path);
        if (dir == null || !dir.isDirectory()) {
            return ERROR;
        }
        String[] names = dir.list();
        if (names == null) {
            return ERROR;
        }
        Arrays.sort(names);
        for (String name : names) {
            VSFileInfoBean bean = new VSFileInfoBean();
            fillFileInfo(bean, new File(dir, name));
            fileInfoList.add(bean);
        }
        return 0;
    }

    public synchronized int vsMkdir(String path, FTATimeInfoBean time) {
        File dir = getFile(path);
        if (dir == null || dir.exists() || !dir.mkdir()) {
            return ERROR;
        }
        setTime(dir, time);
        return 0;
    }

    /**
     * Creates an empty file; an existing file is emptied.
     */
    public synchronized int vsCreateFile(String path, FTATimeInfoBean time) {
        File file = getFile(path);
        if (file == null || file.isDirectory() || !file.getParentFile().isDirectory()) {
            return ERROR;
        }
        try {
            new FileOutputStream(file).close();
        } catch (IOException e) {
            return ERROR;
        }
        setTime(file, time);
        return 0;
    }

    /**
     * Deletes a folder with everything in it; a card's root stays.
     */
    public synchronized int vsDeleteDir(String path) {
        File dir = getFile(path);
        if (dir == null || !dir.isDirectory() || isCardRoot(dir)) {
            return ERROR;
        }
        return deleteTree(dir) ? 0 : ERROR;
    }

    public synchronized int vsDeleteFile(String path) {
        File file = getFile(path);
        if (file == null || !file.isFile()) {
            return ERROR;
        }
        return file.delete() ? 0 : ERROR;
    }

    /**
     * Renames srcPath to the full path desPath, which must not exist yet.
     */
    public synchronized int vsRenameFile(String srcPath, String desPath) {
        File src = getFile(srcPath);
        File des = getFile(desPath);
        if (src == null || des == null || !src.exists() || isCardRoot(src) || des.exists()
                || !des.getParentFile().isDirectory()) {
            return ERROR;
        }
        return src.renameTo(des) ? 0 : ERROR;
    }

    /**
     * Moves srcPath into the folder desDir, keeping its name.
     */
    public synchronized int vsMoveFile(String srcPath, String desDir) {
        File src = getFile(srcPath);
        File dir = getFile(desDir);
        if (src == null || dir == null || !src.exists() || isCardRoot(src) || !dir.isDirectory()) {
            return ERROR;
        }
        File des = new File(dir, src.getName());
        if (des.exists() || des.getPath().startsWith(src.getPath() + File.separator)) {
            return ERROR;
        }
        return src.renameTo(des) ? 0 : ERROR;
    }

    /**
     * @param mode 0 write (the file is created or emptied), 1 read, 2 read and write
     */
    public synchronized int vsOpenFile(String path, int mode, VSFileInfoObject fileObject) {
        File file = getFile(path);
        if (file == null || file.isDirectory() || mode < 0 || mode > 2 || mode > 0 && !file.isFile()) {
            return ERROR;
        }
        OpenFile openFile = new OpenFile();
        try {
            openFile.raf = new RandomAccessFile(file, mode == 1 ? "r" : "rw");
            if (mode == 0) {
                openFile.raf.setLength(0);
            }
        } catch (IOException e) {
            return ERROR;
        }
        openFile.card = getCard(path);
        fileObject.mFileHandle = mNextHandle++;
        mOpenFiles.put(fileObject.mFileHandle, openFile);
        return 0;
    }

    public synchronized int vsCloseFile(VSFileInfoObject fileObject) {
        OpenFile openFile = mOpenFiles.remove(fileObject.mFileHandle);
        fileObject.mFileHandle = 0;
        if (openFile == null) {
            return ERROR;
        }
        try {
            openFile.raf.close();
        } catch (IOException e) {
            return ERROR;
        }
        return 0;
    }

    /**
     * @return the new position
     */
    public synchronized long vsSeekFile(VSFileInfoObject fileObject, long offset) {
        OpenFile openFile = mOpenFiles.get(fileObject.mFileHandle);
        if (openFile == null || offset < 0) {
            return ERROR;
        }
        try {
            openFile.raf.seek(offset);
        } catch (IOException e) {
            return ERROR;
        }
        return offset;
    }

    /**
     * @return the bytes read, 0 at the end of the file
     */
    public synchronized int vsReadFile(VSFileInfoObject fileObject, byte[] buffer, int length) {
        OpenFile openFile = mOpenFiles.get(fileObject.mFileHandle);
        if (openFile == null) {
            return ERROR;
        }
        try {
            int len = openFile.raf.read(buffer, 0, Math.min(length, buffer.length));
            return len < 0 ? 0 : len;
        } catch (IOException e) {
            return ERROR;
        }
    }

    /**
     * @return the bytes written
     */
    public synchronized int vsWriteFile(VSFileInfoObject fileObject, byte[] buffer, int length) {
        OpenFile openFile = mOpenFiles.get(fileObject.mFileHandle);
        if (openFile == null) {
            return ERROR;
        }
        try {
            openFile.raf.write(buffer, 0, length);
        } catch (IOException e) {
            return ERROR;
        }
        return length;
    }

    /**
     * Stores the licence in the accessory-mode device (the file "aoa.lic" in the root folder).
     */
    public synchronized int aoaSetLic(String path, byte[] license, int length) {
        if (mDeviceType != 1) {
            return ERROR;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(mRootDir, "aoa.lic"));
            out.write(license, 0, length);
            out.close();
        } catch (IOException e) {
            return ERROR;
        }
        return 0;
    }

    /**
     * Reads back the licence stored in the accessory-mode device (by aoaSetLic).
     *
     * @return the licence's length, -1 when the device holds none or it does not fit
     */
    public synchronized int aoaGetLic(byte[] license, int length) {
        File file = new File(mRootDir, "aoa.lic");
        if (mDeviceType != 1 || !file.isFile() || file.length() > length) {
            return ERROR;
        }
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            in.readFully(license, 0, (int) file.length());
            in.close();
        } catch (IOException e) {
            return ERROR;
        }
        return (int) file.length();
    }

    /**
     * Manufacturer "valsadex", model "U-Storage" and the firmware version: the setting
     * ustorage.fwVersion (default 2.000.030) until an upgrade.
     */
    public synchronized int aoaGetFirmInfo(AOADeviceFirmInfo firmInfo) {
        if (mDeviceType != 1) {
            return ERROR;
        }
        firmInfo.setManuFacture("valsadex");
        firmInfo.setModelName("U-Storage");
        firmInfo.setFwVersion(sFwVersion != null ? sFwVersion : System.getProperty("ustorage.fwVersion", "2.000.030"));
        return 0;
    }

    public synchronized int aoaUpdateStart() {
        if (mDeviceType != 1) {
            return ERROR;
        }
        mFirmware = new ByteArrayOutputStream();
        return 0;
    }

    /**
     * @return the bytes taken
     */
    public synchronized int aoaUpdateData(byte[] buffer, int length) {
        if (mFirmware == null) {
            return ERROR;
        }
        mFirmware.write(buffer, 0, length);
        return length;
    }

    /**
     * Installs the image (the file "firmware.bin" in the root folder). Its version is the first
     * "x.yyy.zzz" in its first 256 bytes; an image without one is refused.
     */
    public synchronized int aoaUpdateEnd() {
        if (mFirmware == null) {
            return ERROR;
        }
        byte[] image = mFirmware.toByteArray();
        mFirmware = null;
        Matcher matcher = VERSION_PATTERN.matcher(new String(image, 0, Math.min(image.length, 256),
                StandardCharsets.ISO_8859_1));
        if (!matcher.find()) {
            return ERROR;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(mRootDir, "firmware.bin"));
            out.write(image);
            out.close();
        } catch (IOException e) {
            return ERROR;
        }
        sFwVersion = matcher.group();
        UStorageDeviceModule.log("firmware upgraded to " + sFwVersion);
        return 0;
    }
}
