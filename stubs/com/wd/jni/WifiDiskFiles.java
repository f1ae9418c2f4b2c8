// Stand-in for the Wi-Fi disk's file services (the maker's device: WebDAV, transfers, media server), answered from the disk's folder.
package com.wd.jni;

import com.wd.jnibean.recallhandle.RecallHandle;
import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaBrowerItem;
import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaBrowerList;
import com.wd.jnibean.receivestruct.receivestoragestruct.DirFreeSize;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveCopyFileSpeed;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindList;
import com.wd.jnibean.sendstruct.SendStruct;
import com.wd.jnibean.sendstruct.senddlnastruct.GetBrower;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDirFreeSize;
import com.wd.jnibean.sendstruct.sendwebdavstruct.CancelTranslate;
import com.wd.jnibean.sendstruct.sendwebdavstruct.CopyFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DeleteFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.GetCopyFileSpeed;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MkcolFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MoveFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.UploadFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.wd.jni.DeviceCommunicate.ERR_BAD_TASK;
import static com.wd.jni.DeviceCommunicate.ERR_CONFLICT;
import static com.wd.jni.DeviceCommunicate.ERR_EXISTS;
import static com.wd.jni.DeviceCommunicate.ERR_FORBIDDEN;
import static com.wd.jni.DeviceCommunicate.ERR_IO;
import static com.wd.jni.DeviceCommunicate.ERR_NOT_FOUND;
import static com.wd.jni.DeviceCommunicate.ERR_NO_SPACE;
import static com.wd.jni.DeviceCommunicate.RECALL_ERROR;
import static com.wd.jni.DeviceCommunicate.fail;
import static com.wd.jni.DeviceCommunicate.ok;

/**
 * Files of one disk as its web services see them. Only admin writes; other users read. Copies and moves run on
 * the device: the command starts them and task 2121 reports how far each (source, destination) pair got.
 */
final class WifiDiskFiles {

    private static final int BUFFER = 64 * 1024;

    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "ape", "amr");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "avi", "mov", "3gp", "wmv", "flv", "rmvb", "rm", "ts", "m4v", "mpg", "mpeg");
    private static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> DOCUMENT = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "epub", "csv", "vcf");
    private static final String[] MEDIA_TITLES = {"Music", "Video", "Picture", "Document"};

    /** A copy or move running on the device. status: 0 stopped, 1 finished, 2 running. */
    private static final class Transfer {
        volatile int status = 2;
        volatile int process = 0;
        volatile boolean cancel = false;
    }

    /** Transfers by "SN|source|destination" (paths decoded). */
    private static final Map<String, Transfer> sTransfers = new HashMap<String, Transfer>();

    private WifiDiskFiles() {
    }

    static int answer(WifiDisk disk, String user, TaskSend taskSend, SendStruct struct, TaskReceive rec,
                      RecallHandle recall) throws IOException {
        boolean write = WifiDisk.isAdmin(user);
        switch (taskSend.getTaskSendInfo().getTaskTypeID()) {
            case 2101:
                return propFind(disk, (PropFindFile) struct, rec);
            case 2111:
                return download(disk, (DownloadFile) struct, rec, taskSend, recall);
            case 2112:
                return write ? upload(disk, (UploadFile) struct, rec, taskSend, recall) : forbidden(rec);
            case 2114:
                return write ? delete(disk, (DeleteFile) struct, rec) : forbidden(rec);
            case 2115:
                return write ? mkcol(disk, (MkcolFile) struct, rec) : forbidden(rec);
            case 2116: {
                MoveFile m = (MoveFile) struct;
                return write ? transfer(disk, m.getSrcPath(), m.getDesPath(), true, rec) : forbidden(rec);
            }
            case 2117: {
                CopyFile c = (CopyFile) struct;
                return write ? transfer(disk, c.getSrcPath(), c.getDesPath(), false, rec) : forbidden(rec);
            }
            case 2121: {
                GetCopyFileSpeed g = (GetCopyFileSpeed) struct;
                Transfer t = getTransfer(disk, g.getSrcPath(), g.getDesPath());
                return t == null ? ok(rec, new ReceiveCopyFileSpeed(0, 0)) : ok(rec, new ReceiveCopyFileSpeed(t.status, t.process));
            }
            case 2123: {
                CancelTranslate c = (CancelTranslate) struct;
                Transfer t = getTransfer(disk, c.getSrcPath(), c.getDesPath());
                if (t != null && t.status == 2) {
                    t.cancel = true;
                }
                return ok(rec, null);
            }
            case 624:
                return freeSize(disk, (GetDirFreeSize) struct, rec);
            case 2301:
                return browse(disk, (GetBrower) struct, rec);
            default:
                return fail(rec, RECALL_ERROR, ERR_BAD_TASK, "unknown task " + taskSend.getTaskSendInfo().getTaskTypeID());
        }
    }

    private static int forbidden(TaskReceive rec) {
        return fail(rec, RECALL_ERROR, ERR_FORBIDDEN, "read-only user");
    }

    private static int notFound(TaskReceive rec, String path) {
        return fail(rec, RECALL_ERROR, ERR_NOT_FOUND, "not found: " + WifiDisk.decode(path));
    }

    // ---- PROPFIND ----

    private static int propFind(WifiDisk disk, PropFindFile pf, TaskReceive rec) {
        File f = disk.toFile(pf.getPath());
        if (f == null || !f.exists()) {
            return notFound(rec, pf.getPath());
        }
        List<ReceiveWebdavProfindFileInfo> list = new ArrayList<ReceiveWebdavProfindFileInfo>();
        if (pf.getDepth() == 0 || f.isFile()) {
            list.add(entry(disk, f));
            return ok(rec, new ReceiveWebdavProfindList(list));
        }
        List<File> children = visibleChildren(f);
        Collections.sort(children, comparator(pf.getSortType()));
        int from = Math.min(Math.max(pf.getStart(), 0), children.size());
        int to = pf.getCount() > 0 ? Math.min(from + pf.getCount(), children.size()) : children.size();
        for (File child : children.subList(from, to)) {
            list.add(entry(disk, child));
        }
        return ok(rec, new ReceiveWebdavProfindList(list));
    }

    private static List<File> visibleChildren(File dir) {
        List<File> children = new ArrayList<File>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File c : files) {
                if (!c.getName().startsWith(".")) {
                    children.add(c);
                }
            }
        }
        return children;
    }

    private static ReceiveWebdavProfindFileInfo entry(WifiDisk disk, File f) {
        String name = f.equals(disk.folder) ? "" : f.getName();
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new ReceiveWebdavProfindFileInfo(disk.toDevicePath(f), name, f.isDirectory() ? "0" : String.valueOf(f.length()),
                f.isDirectory() ? "httpd/unix-directory" : contentType(name), rfc1123.format(new Date(f.lastModified())),
                f.isDirectory());
    }

    static String contentType(String name) {
        String t = java.net.URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Folders first; then the app's FileListSortType: 1 name, 2 time, 3 type, 4 size ascending, 5-8 the same
     * descending.
     */
    private static Comparator<File> comparator(final int sortType) {
        return new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                int key = sortType >= 5 ? sortType - 4 : sortType;
                int c;
                if (key == 2) {
                    c = Long.compare(a.lastModified(), b.lastModified());
                } else if (key == 3) {
                    c = extension(a.getName()).compareTo(extension(b.getName()));
                } else if (key == 4) {
                    c = Long.compare(a.length(), b.length());
                } else {
                    c = 0;
                }
                if (c == 0) {
                    c = a.getName().compareToIgnoreCase(b.getName());
                }
                return sortType >= 5 ? -c : c;
            }
        };
    }

    // ---- folders and deletes ----

    private static int mkcol(WifiDisk disk, MkcolFile m, TaskReceive rec) {
        File f = disk.toFile(m.getPath());
        if (f == null || disk.rootOf(f) == null) {
            return fail(rec, RECALL_ERROR, ERR_FORBIDDEN, "cannot create " + WifiDisk.decode(m.getPath()));
        }
        if (f.exists()) {
            return fail(rec, RECALL_ERROR, ERR_EXISTS, "exists: " + WifiDisk.decode(m.getPath()));
        }
        if (!f.getParentFile().isDirectory()) {
            return fail(rec, RECALL_ERROR, ERR_CONFLICT, "no parent folder: " + WifiDisk.decode(m.getPath()));
        }
        return f.mkdir() ? ok(rec, null) : fail(rec, RECALL_ERROR, ERR_IO, "cannot create " + f.getName());
    }

    private static int delete(WifiDisk disk, DeleteFile d, TaskReceive rec) {
        File f = disk.toFile(d.getPath());
        if (f == null || !f.exists()) {
            return notFound(rec, d.getPath());
        }
        if (f.equals(disk.folder) || f.getParentFile().equals(disk.folder)) {
            return fail(rec, RECALL_ERROR, ERR_FORBIDDEN, "a disk cannot be deleted");
        }
        return deleteTree(f) ? ok(rec, null) : fail(rec, RECALL_ERROR, ERR_IO, "cannot delete " + f.getName());
    }

    private static boolean deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        return f.delete();
    }

    private static int freeSize(WifiDisk disk, GetDirFreeSize g, TaskReceive rec) throws IOException {
        File f = disk.toFile(g.getPath());
        String root = f == null ? null : disk.rootOf(f);
        if (root == null) {
            return notFound(rec, g.getPath());
        }
        return ok(rec, new DirFreeSize(String.valueOf(disk.getSpace(root)[1])));
    }

    // ---- upload and download ----

    private static int upload(WifiDisk disk, UploadFile u, TaskReceive rec, TaskSend taskSend, RecallHandle recall) {
        File src = new File(u.getLocalPath());
        File dir = disk.toFile(u.getDeviceDir());
        if (!src.isFile()) {
            return fail(rec, RECALL_ERROR, ERR_NOT_FOUND, "no local file " + src);
        }
        if (dir == null || disk.rootOf(dir) == null || !dir.isDirectory()) {
            return fail(rec, RECALL_ERROR, ERR_CONFLICT, "no device folder " + WifiDisk.decode(u.getDeviceDir()));
        }
        File dst = new File(dir, WifiDisk.decode(u.getFileName()));
        return streamCopy(src, dst, rec, taskSend, recall);
    }

    private static int download(WifiDisk disk, DownloadFile d, TaskReceive rec, TaskSend taskSend, RecallHandle recall) {
        File src = disk.toFile(d.getDevicePath());
        if (src == null || !src.isFile()) {
            return notFound(rec, d.getDevicePath());
        }
        File dst = new File(d.getSavePath());
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        return streamCopy(src, dst, rec, taskSend, recall);
    }

    /**
     * Copies one file, telling recall each new percent; a failed copy leaves no partial file.
     */
    private static int streamCopy(File src, File dst, TaskReceive rec, TaskSend taskSend, RecallHandle recall) {
        long total = src.length();
        long done = 0;
        int percent = -1;
        try {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    byte[] buf = new byte[BUFFER];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        int p = total == 0 ? 100 : (int) (done * 100 / total);
                        if (p != percent && recall != null) {
                            percent = p;
                            DeviceCommunicate.progress(recall, taskSend, p);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            dst.delete();
            boolean full = src.length() > dst.getParentFile().getUsableSpace();
            return fail(rec, RECALL_ERROR, full ? ERR_NO_SPACE : ERR_IO, String.valueOf(e.getMessage()));
        }
        return ok(rec, null);
    }

    // ---- copy and move on the device ----

    private static String transferKey(WifiDisk disk, String src, String dst) {
        return disk.sn + "|" + WifiDisk.decode(src) + "|" + WifiDisk.decode(dst);
    }

    private static Transfer getTransfer(WifiDisk disk, String src, String dst) {
        synchronized (sTransfers) {
            return sTransfers.get(transferKey(disk, src, dst));
        }
    }

    /**
     * Starts a copy (on a thread of the device) or does a move (a rename); the destination is replaced. A
     * transfer that cannot start is recorded as stopped, so that its progress query ends the caller's polling.
     */
    private static int transfer(WifiDisk disk, String srcPath, String dstPath, boolean move, TaskReceive rec) {
        final Transfer t = new Transfer();
        synchronized (sTransfers) {
            sTransfers.put(transferKey(disk, srcPath, dstPath), t);
        }
        final File src = disk.toFile(srcPath);
        final File dst = disk.toFile(dstPath);
        long err = 0;
        if (src == null || !src.exists()) {
            err = ERR_NOT_FOUND;
        } else if (dst == null || disk.rootOf(dst) == null || !dst.getParentFile().isDirectory()) {
            err = ERR_CONFLICT;
        } else if (dst.equals(src) || dst.getPath().startsWith(src.getPath() + File.separator)
                || disk.rootOf(src) == null || src.getParentFile().equals(disk.folder)) {
            err = ERR_FORBIDDEN;
        }
        if (err != 0) {
            t.status = 0;
            return fail(rec, RECALL_ERROR, err, "cannot " + (move ? "move " : "copy ") + WifiDisk.decode(srcPath)
                    + " to " + WifiDisk.decode(dstPath));
        }
        if (move) {
            if (dst.exists()) {
                deleteTree(dst);
            }
            try {
                Files.move(src.toPath(), dst.toPath());
            } catch (IOException e) {
                t.status = 0;
                return fail(rec, RECALL_ERROR, ERR_IO, String.valueOf(e.getMessage()));
            }
            t.process = 100;
            t.status = 1;
            return ok(rec, null);
        }
        Thread copy = new Thread(new Runnable() {
            @Override
            public void run() {
                long[] done = {0, sizeOf(src)};
                if (dst.exists()) {
                    deleteTree(dst);
                }
                boolean finished = copyTree(src, dst, t, done);
                if (finished) {
                    t.process = 100;
                    t.status = 1;
                } else {
                    deleteTree(dst);
                    t.status = 0;
                }
            }
        }, "wd-disk-copy");
        copy.setDaemon(true);
        copy.start();
        return ok(rec, null);
    }

    private static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += sizeOf(c);
            }
        }
        return size;
    }

    /**
     * @param done bytes copied so far and bytes in all
     * @return false when cancelled or failed
     */
    private static boolean copyTree(File src, File dst, Transfer t, long[] done) {
        if (src.isDirectory()) {
            if (!dst.mkdir()) {
                return false;
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (File c : children) {
                    if (!copyTree(c, new File(dst, c.getName()), t, done)) {
                        return false;
                    }
                }
            }
            return true;
        }
        try {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    byte[] buf = new byte[BUFFER];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (t.cancel) {
                            return false;
                        }
                        out.write(buf, 0, n);
                        done[0] += n;
                        t.process = done[1] == 0 ? 100 : (int) (done[0] * 100 / done[1]);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        dst.setLastModified(src.lastModified());
        return true;
    }

    // ---- media server ----

    /**
     * Object "0": a container per media class with the count of its files; "1" to "4": the files of music,
     * video, pictures or documents on every disk, sorted by the request's SortCriteria (by path without one),
     * the page of RequestedCount files (0: all) from StartingIndex.
     */
    private static int browse(WifiDisk disk, GetBrower b, TaskReceive rec) {
        List<List<File>> media = new ArrayList<List<File>>();
        for (int i = 0; i < MEDIA_TITLES.length; i++) {
            media.add(new ArrayList<File>());
        }
        for (String root : disk.getRoots()) {
            classify(new File(disk.folder, root), media);
        }
        List<DlnaBrowerItem> items = new ArrayList<DlnaBrowerItem>();
        if ("0".equals(b.getObjectID())) {
            for (int i = 0; i < MEDIA_TITLES.length; i++) {
                items.add(new DlnaBrowerItem(String.valueOf(i + 1), MEDIA_TITLES[i], media.get(i).size(), "", "", 0));
            }
            return ok(rec, new DlnaBrowerList(items));
        }
        int index;
        try {
            index = Integer.parseInt(b.getObjectID()) - 1;
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (index < 0 || index >= MEDIA_TITLES.length) {
            return fail(rec, RECALL_ERROR, ERR_NOT_FOUND, "no object " + b.getObjectID());
        }
        List<File> files = media.get(index);
        Collections.sort(files);
        Collections.sort(files, criteriaComparator(b.getSortCriteria()));
        int from = Math.min(Math.max(b.getStartingIndex(), 0), files.size());
        int to = b.getRequestedCount() > 0 ? Math.min(from + b.getRequestedCount(), files.size()) : files.size();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (File f : files.subList(from, to)) {
            String path = disk.toDevicePath(f);
            items.add(new DlnaBrowerItem(path, f.getName(), 0, path, dateFormat.format(new Date(f.lastModified())),
                    f.length()));
        }
        return ok(rec, new DlnaBrowerList(items));
    }

    /**
     * DLNA SortCriteria: "+" or "-" (ascending, descending) and dc:title, dc:date or dc:size; anything else
     * keeps the order by path.
     */
    private static Comparator<File> criteriaComparator(String criteria) {
        final boolean descending = criteria.trim().startsWith("-");
        final String key = criteria.contains("title") ? "title" : criteria.contains("date") ? "date"
                : criteria.contains("size") ? "size" : "";
        return new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c;
                if (key.equals("title")) {
                    c = a.getName().compareToIgnoreCase(b.getName());
                } else if (key.equals("date")) {
                    c = Long.compare(a.lastModified(), b.lastModified());
                } else if (key.equals("size")) {
                    c = Long.compare(a.length(), b.length());
                } else {
                    c = 0;
                }
                return descending ? -c : c;
            }
        };
    }

    private static void classify(File dir, List<List<File>> media) {
        for (File f : visibleChildren(dir)) {
            if (f.isDirectory()) {
                classify(f, media);
            } else {
                String ext = extension(f.getName());
                int index = MUSIC.contains(ext) ? 0 : VIDEO.contains(ext) ? 1 : PICTURE.contains(ext) ? 2
                        : DOCUMENT.contains(ext) ? 3 : -1;
                if (index >= 0) {
                    media.get(index).add(f);
                }
            }
        }
    }
}
