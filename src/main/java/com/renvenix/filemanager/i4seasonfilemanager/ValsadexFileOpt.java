/*
 * Lists, searches and copies files on the storage device through the native command handle of
 * UStorageDeviceModule. Listings share one path: acceptDirFileList reads one folder, the recursive
 * collectors walk from it, sortFileList orders the result and getPage cuts the requested slice as
 * a new list. Type listings keep the last walk of each type in mTypeFileCache, shared between
 * threads under its own lock. Copies move chunks between a device handle (opened, seeked, read or
 * written, and closed in finally once opened) and a phone file or stream, writing the percentage
 * into the caller's ProccessPointInfo.
 */
package com.renvenix.filemanager.i4seasonfilemanager;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.filemanager.FilesClassifyHandler;
import com.renvenix.utils.Constants;
import com.renvenix.utils.UtilTools;
import com.jni.StorageDeviceCommand;
import com.jni.UStorageDeviceModule;
import com.jnibean.FTATimeInfoBean;
import com.jnibean.VSFileInfoBean;
import com.jnibean.VSFileInfoObject;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * i4Season设备的文件列表、搜索和整个文件的读写（设备与手机之间）。
 * Sort codes are Constants.FileListSortType codes (0 keeps the device's order); count -1 asks for
 * every entry from the start index on.
 */
public class ValsadexFileOpt {

    /**
     * 262144 bytes per chunk; the array is allocated afresh for each copy.
     */
    private static final int BUFFER_SIZE = 256 * 1024;
    /**
     * Roots of the type walks, visited in this order, so card0's files come before card1's when no
     * sort is asked.
     */
    private static final String[] CARD_PATHS = {"/card0", "/card1"};

    /**
     * Files of each type from the last walk over the cards, by FileClassifiesType code.
     */
    private final Map<Integer, List<FileInfo>> mTypeFileCache = new HashMap<>();

    public List<FileInfo> getFileListForPath(String filePath) {
        return getFileListForPath(filePath, 0, Constants.FILE_LIST_PAGE_ACCEPT_ALL_COUNT, 0, false);
    }

    /**
     * A folder is always read afresh from the device; an unreadable folder gives an empty list.
     */
    public List<FileInfo> getFileListForPath(String filePath, int from, int count, int order, boolean cache) {
        List<FileInfo> fileInfos = acceptDirFileList(filePath);
        sortFileList(fileInfos, order);
        return getPage(fileInfos, from, count);
    }

    /**
     * Files of one Constants.FileClassifiesType on all cards. cache true reuses the last walk of that
     * type, false walks the cards again.
     */
    public List<FileInfo> getFileListForType(int type, int from, int count, int order, boolean cache) {
        List<FileInfo> typeFiles;
        // Only the lookup and the put hold the lock. The walk runs outside it, so two callers may
        // walk at once, and the later put replaces the earlier list.
        synchronized (mTypeFileCache) {
            typeFiles = cache ? mTypeFileCache.get(type) : null;
        }
        // A miss, or cache false, walks every card and stores the new list even when it is empty,
        // so a later cache true call gets that empty list instead of walking again.
        if (typeFiles == null) {
            typeFiles = new ArrayList<>();
            for (String cardPath : CARD_PATHS) {
                collectTypeFiles(cardPath, type, typeFiles);
            }
            synchronized (mTypeFileCache) {
                mTypeFileCache.put(type, typeFiles);
            }
        }
        // Sorting a copy keeps the cached list in walk order for other callers.
        List<FileInfo> fileInfos = new ArrayList<>(typeFiles);
        sortFileList(fileInfos, order);
        return getPage(fileInfos, from, count);
    }

    /**
     * Files and folders under filePath (at any depth) whose name holds seachKeys, ignoring case.
     */
    public List<FileInfo> getFileListForSearchPath(String filePath, String seachKeys, long from, long count, int order, boolean cache) {
        List<FileInfo> fileInfos = new ArrayList<>();
        // The key is lowercased once here and each name in collectSearchFiles, so "MP3" finds
        // "song.mp3".
        collectSearchFiles(filePath, seachKeys.toLowerCase(Locale.ENGLISH), fileInfos);
        sortFileList(fileInfos, order);
        return getPage(fileInfos, (int) from, (int) count);
    }

    /**
     * @return null when the path does not exist on the device
     */
    public FileInfo getFileInfoForPath(String filePath) {
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null == gStorageCommandHandle) {
            return null;
        }
        VSFileInfoBean vsFileInfoBean = new VSFileInfoBean();
        // Any nonzero status from the native query is treated as not found.
        if (gStorageCommandHandle.vsAcceptFileInfo(filePath, vsFileInfoBean) != 0) {
            return null;
        }
        FileInfo fileInfo = new FileInfo();
        UtilTools.changeVSFileInfoBean(fileInfo, vsFileInfoBean);
        return fileInfo;
    }

    /**
     * Copies a device file into the phone folder destDir under its own name.
     *
     * @param optType 0 writes the phone file afresh; otherwise the copy goes on at seek in both files
     * @return 0 when copied, -1 otherwise
     */
    public int readFileFromPath(String srcFile, String destDir, int optType, long seek, ProccessPointInfo procc) {
        FileInfo fileInfo = getFileInfoForPath(srcFile);
        // Folders are not copied here; they give -1 like a missing file.
        if (fileInfo == null || fileInfo.isFolder()) {
            return -1;
        }
        // Example: optType 1 with seek 1048576 writes the phone file from byte 1048576 on and
        // reads the device from the same byte, keeping the first megabyte already copied.
        long offset = optType == 0 ? 0 : seek;
        RandomAccessFile out = null;
        try {
            // "rw" creates the phone file when missing and keeps its bytes otherwise; the file is
            // named after the device record's name.
            out = new RandomAccessFile(new File(destDir, fileInfo.getFileName()), "rw");
            if (optType == 0) {
                // A fresh copy empties an existing file first, so a shorter source leaves no old
                // tail behind it.
                out.setLength(0);
            }
            out.seek(offset);
            return copyFromDevice(srcFile, fileInfo.getFileSize(), offset, out, null, procc);
        } catch (IOException e) {
            return -1;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Same as readFileFromPath, into a folder of the external SD card reached through its document
     * tree (destDir under Constants.EXTENDSD_PATH, made when missing).
     */
    public int readFileFromPath2ExtendSD(DocumentFile extendSDCard, Context context, String srcFile, String destDir, int optType, long seek, ProccessPointInfo procc) {
        FileInfo fileInfo = getFileInfoForPath(srcFile);
        if (fileInfo == null || fileInfo.isFolder()) {
            return -1;
        }
        // Example: with destDir Constants.EXTENDSD_PATH + "/DCIM/a", the loop finds or makes DCIM
        // and then a under the tree root; a destDir without the prefix is taken as relative to the
        // root as it stands.
        String relativeDir = destDir.startsWith(Constants.EXTENDSD_PATH) ? destDir.substring(Constants.EXTENDSD_PATH.length()) : destDir;
        DocumentFile dir = extendSDCard;
        // Empty pieces from a leading, trailing or doubled slash are skipped.
        for (String name : relativeDir.split("/")) {
            if (name.length() == 0) {
                continue;
            }
            DocumentFile child = dir.findFile(name);
            // An existing entry of that name is reused. When one is missing and can't be made,
            // createDirectory gives null and the copy ends with -1.
            dir = child != null ? child : dir.createDirectory(name);
            if (dir == null) {
                return -1;
            }
        }
        String fileName = fileInfo.getFileName();
        // An existing file of that name is reused. A new one gets the MIME type
        // UtilTools.getContentType gives for the lowercased suffix with its dot, e.g. ".mp3" for
        // "Song.MP3", or for "" when the name has no dot.
        DocumentFile target = dir.findFile(fileName);
        if (target == null) {
            String suffix = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")).toLowerCase(Locale.ENGLISH) : "";
            target = dir.createFile(UtilTools.getContentType(suffix), fileName);
        }
        if (target == null) {
            return -1;
        }
        long offset = optType == 0 ? 0 : seek;
        OutputStream out = null;
        try {
            // "w" writes from the start. "wa" adds bytes after the SD file's current end while the
            // device read starts at seek, so a resumed copy lines up only when that file already
            // holds seek bytes.
            out = context.getContentResolver().openOutputStream(target.getUri(), optType == 0 ? "w" : "wa");
            // copyFromDevice gets no RandomAccessFile here, so it writes into this stream.
            return copyFromDevice(srcFile, fileInfo.getFileSize(), offset, null, out, procc);
        } catch (IOException e) {
            return -1;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Copies the phone file srcFile to the device path destPath.
     *
     * @param optType 0 writes the device file afresh; otherwise the copy goes on at seek in both files
     * @return 0 when copied, -1 otherwise
     */
    public int writeFileFromPath(String srcFile, String destPath, int optType, long seek, ProccessPointInfo procc) {
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        File source = new File(srcFile);
        // Only a regular phone file can be sent; a folder, a missing path or no command handle
        // gives -1 before anything on the device changes.
        if (null == gStorageCommandHandle || !source.isFile()) {
            return -1;
        }
        long offset = optType == 0 ? 0 : seek;
        // A fresh copy makes the device file first, with create time now and modify time the
        // source's, both in whole seconds (5999 ms becomes 5); a resumed copy expects the file to
        // exist already.
        if (optType == 0) {
            FTATimeInfoBean ftaTimeInfoBean = new FTATimeInfoBean();
            ftaTimeInfoBean.setmCreateTime(System.currentTimeMillis() / 1000);
            ftaTimeInfoBean.setmModifyTime(source.lastModified() / 1000);
            if (gStorageCommandHandle.vsCreateFile(destPath, ftaTimeInfoBean) != 0) {
                return -1;
            }
        }
        VSFileInfoObject pf = new VSFileInfoObject();
        // The handle opened here is the one written to and closed in finally; a nonzero status
        // ends with -1 before the phone file is opened.
        if (gStorageCommandHandle.vsOpenFile(destPath, 2, pf) != 0) {
            return -1;
        }
        RandomAccessFile in = null;
        // ercd stays -1 unless the device seek lands exactly on offset, so a short seek returns -1
        // without writing anything.
        int ercd = -1;
        try {
            in = new RandomAccessFile(source, "r");
            in.seek(offset);
            if (gStorageCommandHandle.vsSeekFile(pf, offset) == offset) {
                long total = source.length();
                long done = offset;
                byte[] buf = new byte[BUFFER_SIZE];
                int len;
                ercd = 0;
                while ((len = in.read(buf)) > 0) {
                    // A write that takes fewer bytes than were read stops the loop with -1, and
                    // the percentage stays at its last value.
                    if (gStorageCommandHandle.vsWriteFile(pf, buf, len) != len) {
                        ercd = -1;
                        break;
                    }
                    done += len;
                    // done starts at offset, so progress on a resumed copy counts the bytes sent
                    // earlier as well.
                    procc.setProcess(UtilTools.getProcess(done, total));
                }
                // 100 is set only after every byte went through; this also covers an empty source,
                // where the loop never runs.
                if (ercd == 0) {
                    procc.setProcess(100);
                }
            }
        } catch (IOException e) {
            ercd = -1;
        } finally {
            // Both handles are closed whatever happened; vsCloseFile runs even after an
            // IOException.
            closeQuietly(in);
            gStorageCommandHandle.vsCloseFile(pf);
        }
        return ercd;
    }

    /**
     * Reads the device file from offset on into out (a phone file) or outStream.
     */
    private int copyFromDevice(String srcFile, long total, long offset, RandomAccessFile out, OutputStream outStream, ProccessPointInfo procc) throws IOException {
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        VSFileInfoObject pf = new VSFileInfoObject();
        if (null == gStorageCommandHandle || gStorageCommandHandle.vsOpenFile(srcFile, 1, pf) != 0) {
            return -1;
        }
        try {
            // A seek that does not land exactly on offset gives -1; the finally still closes the
            // device handle.
            if (gStorageCommandHandle.vsSeekFile(pf, offset) != offset) {
                return -1;
            }
            long done = offset;
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            // Reads go on while the native call returns a positive count; 0 ends the file, and a
            // negative count is a read error.
            while ((len = gStorageCommandHandle.vsReadFile(pf, buf, BUFFER_SIZE)) > 0) {
                // out wins when both are given; the two callers each pass exactly one.
                if (out != null) {
                    out.write(buf, 0, len);
                } else {
                    outStream.write(buf, 0, len);
                }
                done += len;
                procc.setProcess(UtilTools.getProcess(done, total));
            }
            if (len < 0) {
                return -1;
            }
            // Reached only after a read of 0, so 100 means the whole rest of the file was copied.
            procc.setProcess(100);
            return 0;
        } finally {
            gStorageCommandHandle.vsCloseFile(pf);
        }
    }

    /**
     * Reads one folder from the device afresh on each call. No handle or a nonzero status gives an
     * empty list, so callers can't tell an error from an empty folder.
     */
    private List<FileInfo> acceptDirFileList(String filePath) {
        List<FileInfo> fileInfos = new ArrayList<>();
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (null == gStorageCommandHandle) {
            return fileInfos;
        }
        List<VSFileInfoBean> vsFileInfoBeans = new ArrayList<>();
        if (gStorageCommandHandle.vsAcceptDirFileList(filePath, vsFileInfoBeans) != 0) {
            return fileInfos;
        }
        for (VSFileInfoBean vsFileInfoBean : vsFileInfoBeans) {
            // Dropping "." and ".." keeps them out of listings and stops the recursive walks from
            // entering them.
            if (".".equals(vsFileInfoBean.getmFileName()) || "..".equals(vsFileInfoBean.getmFileName())) {
                continue;
            }
            FileInfo fileInfo = new FileInfo();
            UtilTools.changeVSFileInfoBean(fileInfo, vsFileInfoBean);
            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }

    /**
     * Hidden files and folders (name starting with ".") are left out, as a media scan does.
     */
    private void collectTypeFiles(String dirPath, int type, List<FileInfo> typeFiles) {
        for (FileInfo fileInfo : acceptDirFileList(dirPath)) {
            if (fileInfo.getFileName().startsWith(".")) {
                continue;
            }
            if (fileInfo.isFolder()) {
                // Depth first: a subfolder's matches are added before the later entries of its
                // parent.
                collectTypeFiles(fileInfo.getFilePath(), type, typeFiles);
            } else if (FilesClassifyHandler.getFileClassifiesType(fileInfo.getFileName()) == type) {
                typeFiles.add(fileInfo);
            }
        }
    }

    /**
     * Unlike the type walk, hidden entries are searched, and a matching folder is both added and
     * entered.
     */
    private void collectSearchFiles(String dirPath, String key, List<FileInfo> fileInfos) {
        for (FileInfo fileInfo : acceptDirFileList(dirPath)) {
            if (fileInfo.getFileName().toLowerCase(Locale.ENGLISH).contains(key)) {
                fileInfos.add(fileInfo);
            }
            if (fileInfo.isFolder()) {
                collectSearchFiles(fileInfo.getFilePath(), key, fileInfos);
            }
        }
    }

    private static List<FileInfo> getPage(List<FileInfo> fileInfos, int from, int count) {
        // Example with 10 entries: from 8 and count 5 give begin 8 and end 10, so 2 entries. From
        // -3 starts at 0, from 15 gives an empty list, and count -1 runs to the end.
        int begin = Math.min(Math.max(from, 0), fileInfos.size());
        int end = count < 0 ? fileInfos.size() : Math.min(begin + count, fileInfos.size());
        return new ArrayList<>(fileInfos.subList(begin, end));
    }

    /**
     * Folders come before files; within each the order of the Constants.FileListSortType code.
     */
    private static void sortFileList(List<FileInfo> fileInfos, final int order) {
        // Codes outside name ascending to size descending, 0 among them, leave the list in the
        // order it was read.
        if (order < Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType()
                || order > Constants.FileListSortType.FileListSortTypeWithSizeDescending.getSortType()) {
            return;
        }
        Collections.sort(fileInfos, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo lhs, FileInfo rhs) {
                // Folders first is decided before the descending flip, so folders stay on top in
                // every order.
                if (lhs.isFolder() != rhs.isFolder()) {
                    return lhs.isFolder() ? -1 : 1;
                }
                // 1-4 ascending, 5-8 the same keys descending
                int key = (order - 1) % 4;
                int result;
                // Example: order 6 gives key (6-1)%4 = 1, modify time, then the result is flipped
                // so the newest comes first; key 0 sorts by name alone.
                if (key == 1) {
                    result = compareLong(lhs.getFileMotifyTime(), rhs.getFileMotifyTime());
                } else if (key == 2) {
                    result = getSuffix(lhs.getFileName()).compareTo(getSuffix(rhs.getFileName()));
                } else if (key == 3) {
                    result = compareLong(lhs.getFileSize(), rhs.getFileSize());
                } else {
                    result = 0;
                }
                // Entries with equal times, suffixes or sizes are ordered by name without case.
                if (result == 0) {
                    result = lhs.getFileName().compareToIgnoreCase(rhs.getFileName());
                }
                return order > 4 ? -result : result;
            }
        });
    }

    private static int compareLong(long lhs, long rhs) {
        // Compares without subtracting, since a long difference cast to int could change sign.
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    private static String getSuffix(String fileName) {
        // A name without a dot has suffix "" and sorts before any name with one in ascending
        // suffix order.
        return fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH) : "";
    }

    /**
     * A close error is dropped, so it can't replace the copy's result or exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
