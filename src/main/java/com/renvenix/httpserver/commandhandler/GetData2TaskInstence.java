/*
 * Turns each parsed command into work on the device through UStorageDeviceCommandAPI and into a
 * complete HTTP reply string. Most methods look up a FileInfo or list, fill the %…% placeholders
 * of a GetXmlData template, and hand the body to getReply, which puts a header with the cookie and
 * the body's byte length in front of it. Failures return getStatusReply instead: a header with no
 * body. COPY and cross-folder MOVE run a TransFileRunnable on a new thread and record it in
 * mTransTasks under "source\ntarget", the key that transinfo and canceltrans later look up.
 */
package com.renvenix.httpserver.commandhandler;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.httpserver.HttpserverInstanse;
import com.renvenix.utils.Constants;
import com.renvenix.utils.UtilTools;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单例模式 为HttpParserInstence解析出的每个命令，通过UStorageDeviceCommandAPI完成设备上的操作，
 * 并按GetXmlData的模板拼出完整的http回复（头加XML）。
 * Calls come one at a time: WorkerRunnable holds the HttpParserInstence lock around each request.
 */
public class GetData2TaskInstence {

    private static GetData2TaskInstence instance;
    private static Lock mLock = new ReentrantLock();

    /**
     * Content-Length must count bytes, not chars: "文件" is 2 chars but 6 UTF-8 bytes.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * getFileItem swaps this exact text for an empty resourcetype on files, so it must match the
     * fileItem template character for character.
     */
    private static final String COLLECTION = "<D:resourcetype><D:collection/></D:resourcetype>";

    /**
     * COPY and MOVE transfers by source and target path, for transinfo and canceltrans.
     */
    private Map<String, TransTask> mTransTasks = new HashMap<String, TransTask>();

    /**
     * startTime and totalSize are set before the thread starts; getTransinfoData divides by the
     * elapsed time and reports totalSize once the runnable reports 100.
     */
    private static class TransTask {
        TransFileRunnable runnable;
        long startTime;
        long totalSize;
    }

    private GetData2TaskInstence() {

    }

    public static GetData2TaskInstence getInstance() {
        if (instance == null) {
            mLock.lock();
            // Checked again under the lock so that two first callers cannot both create an
            // instance.
            if (instance == null) {
                instance = new GetData2TaskInstence();
            }
            mLock.unlock();
        }
        return instance;
    }

    /**
     * 登录：设备不设密码，总是成功；没有会话号时发一个新的
     */
    public String getPwdchk(String cookie) {
        if ("".equals(cookie)) {
            // A random UUID without its dashes gives 32 hex digits as the new session id.
            cookie = UUID.randomUUID().toString().replace("-", "");
        }
        return getReply(cookie, GetXmlData.loginXml);
    }

    public String getCpu(String cookie) {
        return getReply(cookie, GetXmlData.cpuXml);
    }

    /**
     * 根目录：在线的每张卡一项
     */
    public String getDirlistData(String cookie) {
        StringBuilder items = new StringBuilder();
        // Only cards 0 and 1 are probed; getDiskInfo returning 0 means the card is present, and
        // the filled UsbDiskInfo is thrown away.
        for (int card = 0; card < 2; card++) {
            if (UStorageDeviceCommandAPI.getInstance().getDiskInfo(new UsbDiskInfo(), card) == 0) {
                items.append(GetXmlData.rootItem.replace("%name%", "USBDISK" + card).replace("%path%", "/card" + card));
            }
        }
        return getReply(cookie, GetXmlData.rootXml.replace("%item%", items.toString()));
    }

    public String getDlnaAudioData(String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        return getDlnaData(cookie, Constants.FileClassifiesType.FileTypeWithMusic, sortCriteria, startingIndex, requestedCount);
    }

    public String getDlnaVideoData(String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        return getDlnaData(cookie, Constants.FileClassifiesType.FileTypeWithMovie, sortCriteria, startingIndex, requestedCount);
    }

    public String getDlnaPicData(String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        return getDlnaData(cookie, Constants.FileClassifiesType.FileTypeWithPic, sortCriteria, startingIndex, requestedCount);
    }

    public String getDlnaDocData(String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        return getDlnaData(cookie, Constants.FileClassifiesType.FileTypeWithDocument, sortCriteria, startingIndex, requestedCount);
    }

    /**
     * One page of the files of a type on all cards. The first page walks the cards; later pages
     * (StartingIndex > 0) reuse that walk, so the pages fit together. RequestedCount 0 asks for all.
     */
    private String getDlnaData(String cookie, Constants.FileClassifiesType type, String sortCriteria, String startingIndex, String requestedCount) {
        int start = getInt(startingIndex, 0);
        int count = getInt(requestedCount, 0);
        // Every match is fetched (the accept-all count) and paged here, so i stays the item's
        // index in the whole list and serves as its DLNA id.
        List<FileInfo> fileInfos = UStorageDeviceCommandAPI.getInstance().getFileListForType(type.getFileType(), 0,
                Constants.FILE_LIST_PAGE_ACCEPT_ALL_COUNT, getDlnaSortType(sortCriteria), start > 0);
        if (fileInfos == null) {
            return getStatusReply("503 Service Unavailable");
        }
        // With 25 files, start 20 and count 10 give end 25 and five items; start 30 gives end 25,
        // the loop does not run and %num% becomes max(-5, 0) = 0.
        int end = count <= 0 ? fileInfos.size() : Math.min(start + count, fileInfos.size());
        StringBuilder items = new StringBuilder();
        for (int i = start; i < end; i++) {
            FileInfo fileInfo = fileInfos.get(i);
            // Items are separated by a newline, with none before the first.
            if (items.length() > 0) {
                items.append("\n");
            }
            items.append(GetXmlData.dlnaFileItem.replace("%id%", "" + i)
                    .replace("%name%", getXmlText(fileInfo.getFileName()))
                    .replace("%path%", getXmlText(fileInfo.getFilePath()))
                    .replace("%time%", UtilTools.dateFormat(new Date(fileInfo.getFileMotifyTime())))
                    .replace("%size%", "" + fileInfo.getFileSize()));
        }
        // %num% is the count on this page, %total% the size of the whole list.
        String body = GetXmlData.dlnaFileXml.replace("%item%", items.toString())
                .replace("%num%", "" + Math.max(end - start, 0))
                .replace("%total%", "" + fileInfos.size());
        return getReply(cookie, body);
    }

    /**
     * 卡的剩余空间（字节），path为"/card0"或"/card1"
     */
    public String getDirfreesData(String cookie, String path) {
        UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
        int errCode = -1;
        // Only exactly "/card0" or "/card1" is accepted; charAt(5) is the digit, and minus '0'
        // turns it into the card index. Any other path keeps errCode -1 and reports size 0.
        if (path.matches("/card[01]")) {
            errCode = UStorageDeviceCommandAPI.getInstance().getDiskInfo(usbDiskInfo, path.charAt(5) - '0');
        }
        String body = GetXmlData.diskInfo.replace("%size%", "" + (errCode == 0 ? usbDiskInfo.getDiskAvailSize() : 0))
                .replace("%error%", "" + errCode);
        return getReply(cookie, body);
    }

    /**
     * 传输进度。status: 0 running, 1 finished, 2 failed; total and curl in bytes, speed in bytes/s.
     */
    public String getTransinfoData(String cookie, String sourcefilePath, String targetFilePath) {
        // An unknown source/target pair is reported as failed (status 2, error -1) with all
        // numbers 0.
        TransTask task = mTransTasks.get(sourcefilePath + "\n" + targetFilePath);
        String body;
        if (task == null) {
            body = GetXmlData.transinfo.replace("%status%", "2").replace("%process%", "0").replace("%total%", "0")
                    .replace("%curl%", "0").replace("%speed%", "0").replace("%error%", "-1");
        } else {
            String process = task.runnable.process();
            // process() gives "-1" for failure and "100" when done; any other value counts as
            // still running.
            String status = "-1".equals(process) ? "2" : ("100".equals(process) ? "1" : "0");
            // A finished task reports totalSize, so curl equals total at 100%.
            long curl = "1".equals(status) ? task.totalSize : task.runnable.getCulSize();
            // At least 1 ms, so the division below never divides by zero; 5,000,000 bytes after
            // 2000 ms give 2,500,000 bytes/s.
            long time = Math.max(System.currentTimeMillis() - task.startTime, 1);
            body = GetXmlData.transinfo.replace("%status%", status).replace("%process%", process)
                    .replace("%total%", "" + task.totalSize).replace("%curl%", "" + curl)
                    .replace("%speed%", "" + curl * 1000 / time).replace("%error%", "2".equals(status) ? "-1" : "0");
        }
        return getReply(cookie, body);
    }

    public String getDeleteData(String cookie, String path) {
        FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(path);
        if (fileInfo == null) {
            return getStatusReply("404 Not Found");
        }
        // Any nonzero result from deleteFile becomes 403.
        if (UStorageDeviceCommandAPI.getInstance().deleteFile(path, fileInfo.isFolder()) != 0) {
            return getStatusReply("403 Forbidden");
        }
        return getReply(cookie, "");
    }

    /**
     * 复制：在后台开始，进度由transinfo查询。Every COPY copies afresh (the range is not used).
     */
    public String getCopyData(String cookie, String sourcefilePath, String targetFilePath, String range) {
        return startTransTask(cookie, sourcefilePath, targetFilePath, false);
    }

    /**
     * 移动：同一文件夹内即改名，立即完成；其它在后台进行，进度由transinfo查询
     */
    public String getMoveData(String cookie, String sourcefilePath, String targetFilePath) {
        // The same parent means a rename: "/card0/a/x.txt" to "/card0/a/y.txt" both have parent
        // "/card0/a" and complete at once.
        if (getParentPath(sourcefilePath).equals(getParentPath(targetFilePath))) {
            if (UStorageDeviceCommandAPI.getInstance().renameFile(sourcefilePath, targetFilePath) != 0) {
                return getStatusReply("409 Conflict");
            }
            return getReply(cookie, "");
        }
        return startTransTask(cookie, sourcefilePath, targetFilePath, true);
    }

    private String startTransTask(String cookie, String sourcefilePath, String targetFilePath, boolean isDelete) {
        FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(sourcefilePath);
        if (fileInfo == null) {
            return getStatusReply("404 Not Found");
        }
        TransTask task = new TransTask();
        // isDelete is true only for MOVE; COPY passes false.
        task.runnable = new TransFileRunnable(sourcefilePath, targetFilePath, isDelete, HttpserverInstanse.getInstance().getFileMangerProtol());
        task.startTime = System.currentTimeMillis();
        // Computed before the thread starts; a folder is walked recursively, which can take a
        // while for large trees.
        task.totalSize = getTotalSize(fileInfo);
        // A second transfer of the same pair replaces the earlier entry, so queries see the latest
        // one.
        mTransTasks.put(sourcefilePath + "\n" + targetFilePath, task);
        new Thread(task.runnable).start();
        // The reply goes out at once, while the transfer still runs; the client polls transinfo.
        return getReply(cookie, "");
    }

    /**
     * WebDAV列表：先是所请求的路径本身，是文件夹时再加它的一页内容。
     * start counts from 1, count -1 asks for all; sort is name, time, type or size, order asc or desc.
     */
    public String getPropfindData(String cookie, String path, String sort, String order, String start, String count) {
        FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(path);
        if (fileInfo == null) {
            return getStatusReply("404 Not Found");
        }
        // The requested path's own entry always comes first, for files as well as folders.
        StringBuilder items = new StringBuilder(getFileItem(path, fileInfo));
        if (fileInfo.isFolder()) {
            // start counts from 1 in the request and from 0 here: start "1" with count "20" asks
            // for offset 0 and 20 items; a missing count asks for all.
            List<FileInfo> fileInfos = UStorageDeviceCommandAPI.getInstance().getFileListForPath(path,
                    getInt(start, 1) - 1, getInt(count, Constants.FILE_LIST_PAGE_ACCEPT_ALL_COUNT), getSortType(sort, order), false);
            // If the listing fails, the reply still holds the folder's own entry.
            if (fileInfos != null) {
                for (FileInfo info : fileInfos) {
                    items.append(getFileItem(info.getFilePath(), info));
                }
            }
        }
        return getReply(cookie, GetXmlData.fileXml.replace("%item%", items.toString()));
    }

    public String getMkcolData(String cookie, String path) {
        // An existing path is refused with 405 before createFile is tried.
        if (UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(path)) {
            return getStatusReply("405 Method Not Allowed");
        }
        if (UStorageDeviceCommandAPI.getInstance().createFile(path, true, System.currentTimeMillis()) != 0) {
            return getStatusReply("409 Conflict");
        }
        return getReply(cookie, "");
    }

    public String getCancelData(String cookie, String sourcefilePath, String targetFilePath) {
        TransTask task = mTransTasks.get(sourcefilePath + "\n" + targetFilePath);
        if (task != null) {
            // The entry stays in mTransTasks, so transinfo can still report the cancelled task
            // afterwards.
            task.runnable.setCancel(true);
        }
        // The error is 0 when a task was found and flagged, and -1 for an unknown pair.
        return getReply(cookie, GetXmlData.cancel.replace("%error%", task != null ? "0" : "-1"));
    }

    /**
     * 上传文件的信息。Uploads are written in place, so there is never a temporary file.
     */
    public String getUpfinfoData(String cookie, String path) {
        FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(path);
        // filestu is 1 and filebyte the stored size when the path exists; otherwise both are 0.
        String body = GetXmlData.upinfo.replace("%tmpstu%", "0").replace("%tmbyte%", "0")
                .replace("%filestu%", fileInfo != null ? "1" : "0")
                .replace("%filebyte%", "" + (fileInfo != null ? fileInfo.getFileSize() : 0))
                .replace("%error%", "0");
        return getReply(cookie, body);
    }

    public String getHead(String path) {
        FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(path);
        if (fileInfo == null) {
            return getStatusReply("404 Not Found");
        }
        // The HEAD reply is the header alone, with the file's size as Content-Length and no body.
        return GetXmlData.headHeader.replace("%length%", "" + fileInfo.getFileSize());
    }

    /**
     * 文件是否已存在。fileflag 1 when the name is taken; with incre "1" the name given back is then
     * the first free one of "name(1).ext", "name(2).ext" and so on.
     */
    public String getFileExist(String cookie, String path, String filesize, String isFolder, String incre) {
        boolean isExist = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(path);
        String freePath = path;
        if (isExist && getInt(incre, 0) == 1) {
            // A dot counts as the extension only if it comes after the last slash: "/a.b/readme"
            // has none, so the candidates are "/a.b/readme(1)", "/a.b/readme(2)" and so on.
            int dot = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length();
            // freePath starts at a taken path, so the first pass always tries "(1)";
            // "/card0/x.txt" becomes "x(1).txt", then "x(2).txt" while each is taken.
            for (int i = 1; UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(freePath); i++) {
                freePath = path.substring(0, dot) + "(" + i + ")" + path.substring(dot);
            }
        }
        // Only the name after the last slash is returned, escaped for XML.
        String body = GetXmlData.fileExist.replace("%filename%", getXmlText(freePath.substring(freePath.lastIndexOf("/") + 1)))
                .replace("%fileexist%", isExist ? "1" : "0").replace("%error%", "0");
        return getReply(cookie, body);
    }

    /**
     * 上传结果
     */
    public String getUploadData(String cookie, int errCode) {
        return errCode == 0 ? getReply(cookie, "") : getStatusReply("500 Internal Server Error");
    }

    /**
     * A reply with no body and the given status, for example "404 Not Found".
     */
    public String getStatusReply(String status) {
        // Relies on headHeader holding the text "200 OK"; that text is replaced with the given
        // status, and the length is 0.
        return GetXmlData.headHeader.replace("200 OK", status).replace("%length%", "0");
    }

    private String getReply(String cookie, String body) {
        // The length counts the body's UTF-8 bytes, matching what follows the header.
        return GetXmlData.header.replace("%length%", "" + body.getBytes(UTF8).length).replace("%cookie%", cookie) + body;
    }

    private String getFileItem(String path, FileInfo fileInfo) {
        String name = fileInfo.getFileName();
        // The extension is looked up with its dot and in lower case: "Song.MP3" gives ".mp3"; a
        // name with no dot gives "".
        String type = fileInfo.isFolder() ? "httpd/unix-directory"
                : UtilTools.getContentType(name.contains(".") ? name.substring(name.lastIndexOf(".")).toLowerCase(Locale.ENGLISH) : "");
        // An HTTP date in GMT with English day and month names, whatever the device's locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The href is URL-encoded from UTF-8, while the name and size are inserted as they are.
        String item = GetXmlData.fileItem.replace("%path%", UtilTools.getURLCodeInfoFromUTF8(path))
                .replace("%size%", "" + fileInfo.getFileSize())
                .replace("%type%", type)
                .replace("%time%", sdf.format(new Date(fileInfo.getFileMotifyTime())));
        if (!fileInfo.isFolder()) {
            item = item.replace(COLLECTION, "<D:resourcetype/>");
        }
        return item;
    }

    private long getTotalSize(FileInfo fileInfo) {
        // A file counts its own size; a folder counts the sum over its contents, recursively. An
        // empty folder, or one whose listing fails, counts 0.
        if (!fileInfo.isFolder()) {
            return fileInfo.getFileSize();
        }
        long totalSize = 0;
        List<FileInfo> fileInfos = UStorageDeviceCommandAPI.getInstance().getFileListForPath(fileInfo.getFilePath(), 0,
                Constants.FILE_LIST_PAGE_ACCEPT_ALL_COUNT, 0, false);
        if (fileInfos != null) {
            for (FileInfo info : fileInfos) {
                totalSize += getTotalSize(info);
            }
        }
        return totalSize;
    }

    private static String getParentPath(String path) {
        // A trailing slash is dropped first, so "/card0/a/" gives "/card0"; a path with no slash
        // gives "".
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(0, Math.max(path.lastIndexOf("/"), 0));
    }

    /**
     * PROPFIND: sort name, time, type or size; order desc, else ascending.
     */
    private static int getSortType(String sort, String order) {
        int sortType;
        if ("name".equals(sort)) {
            sortType = Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType();
        } else if ("time".equals(sort)) {
            sortType = Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType();
        } else if ("type".equals(sort)) {
            sortType = Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType();
        } else if ("size".equals(sort)) {
            sortType = Constants.FileListSortType.FileListSortTypeWithSizeAscending.getSortType();
        } else {
            // An unknown or missing sort ignores the order.
            return Constants.FileListSortType.FileListSortTypeWithNone.getSortType();
        }
        // the descending codes are the ascending ones plus 4
        return "desc".equalsIgnoreCase(order) ? sortType + 4 : sortType;
    }

    /**
     * DLNA SortCriteria such as "+dc:title" or "-dc:date": title, date or size; "-" descending.
     */
    private static int getDlnaSortType(String sortCriteria) {
        String criteria = sortCriteria.trim();
        // "%2D" is the URL-encoded "-", for criteria that arrive still encoded.
        String order = criteria.startsWith("-") || criteria.startsWith("%2D") ? "desc" : "asc";
        // The first key found wins, checked in the order title, date, size; "+dc:title,-dc:date"
        // sorts by name ascending.
        if (criteria.contains("title")) {
            return getSortType("name", order);
        } else if (criteria.contains("date")) {
            return getSortType("time", order);
        } else if (criteria.contains("size")) {
            return getSortType("size", order);
        }
        return Constants.FileListSortType.FileListSortTypeWithNone.getSortType();
    }

    /**
     * The number at the start of value (a query value can carry the rest of the request line, as
     * in "20 HTTP/1.1"); defValue when there is none.
     */
    private static int getInt(String value, int defValue) {
        // "20 HTTP/1.1" gives 20, "-1" gives -1, and "abc" or "" gives defValue; digits too large
        // for an int make parseInt throw NumberFormatException.
        Matcher matcher = Pattern.compile("^\\s*(-?\\d+)").matcher(value);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : defValue;
    }

    private static String getXmlText(String text) {
        // "&" is replaced first so that the entities added after it are not escaped again: "a<b"
        // becomes "a&lt;b", not "a&amp;lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
