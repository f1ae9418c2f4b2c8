// Stand-in for the Wi-Fi disk SDK's HTTP side (com.wd, the maker's JNI): a device that is no in-process disk (the app's own local HTTP server for the USB storage device) gets the login and each task as the device protocol's HTTP requests, and its XML answers are read into the same receive structs.
package com.wd.jni;

import com.wd.jnibean.recallhandle.RecallHandle;
import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaBrowerItem;
import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaBrowerList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindList;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.sendstruct.SendStruct;
import com.wd.jnibean.sendstruct.senddlnastruct.GetBrower;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MkcolFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.UploadFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.wd.jni.DeviceCommunicate.ERR_BAD_TASK;
import static com.wd.jni.DeviceCommunicate.ERR_NO_DEVICE;
import static com.wd.jni.DeviceCommunicate.ERR_PASSWORD;
import static com.wd.jni.DeviceCommunicate.RECALL_ERROR;
import static com.wd.jni.DeviceCommunicate.RECALL_EXCEPTION;
import static com.wd.jni.DeviceCommunicate.fail;
import static com.wd.jni.DeviceCommunicate.ok;

/**
 * One request a connection. Paths in the send structs are URL-encoded, and go on the request line as they are.
 * A reply other than 200 or 206 fails the task with its HTTP status as the error code, an XML errno other than 0
 * with that errno; no answer at the address is "no device".
 */
final class HttpDevice {

    private static final int BUFFER = 64 * 1024;
    private static final String BOUNDARY = "----sdkupload";

    /** The session cookie the device set at the login, by "address:port". */
    private static final Map<String, String> sCookies = new HashMap<String, String>();

    private static final class Reply {
        int status;
        String head;
        byte[] body;

        String text() throws IOException {
            return new String(body, "UTF-8");
        }
    }

    private HttpDevice() {
    }

    static int login(RegisterInfo info, TaskReceive rec) {
        String key = info.getIP() + ":" + info.getPort();
        try {
            Reply reply = send(info.getIP(), info.getPort(), "POST /protocol.csp?fname=security&opt=pwdchk&name="
                    + WifiDisk.encode(info.getUser()) + " HTTP/1.1", null, null);
            if (reply.status != 200 || errno(reply.text()) != 0) {
                return fail(rec, RECALL_ERROR, ERR_PASSWORD, "login refused");
            }
            Matcher cookie = Pattern.compile("(?im)^Set-cookie: *SESSID=(\\S*)").matcher(reply.head);
            synchronized (sCookies) {
                sCookies.put(key, cookie.find() ? cookie.group(1) : "");
            }
        } catch (IOException e) {
            return fail(rec, RECALL_EXCEPTION, ERR_NO_DEVICE, "no device at " + key + ": " + e.getMessage());
        }
        rec.setRecallType(DeviceCommunicate.RECALL_SUCCESS);
        return DeviceCommunicate.RECALL_SUCCESS;
    }

    static int task(TaskSend taskSend, SendStruct struct, TaskReceive rec, RecallHandle recall) {
        String ip = struct.getIp();
        int port = struct.getPort();
        try {
            switch (taskSend.getTaskSendInfo().getTaskTypeID()) {
                case 410:
                    return userDirList(send(ip, port, "POST /protocol.csp?fname=security&opt=dirlist HTTP/1.1", null, null), rec);
                case 2301:
                    return browse((GetBrower) struct, rec);
                case 2101:
                    return propFind((PropFindFile) struct, rec);
                case 2115:
                    return done(send(ip, port, "MKCOL " + ((MkcolFile) struct).getPath() + " HTTP/1.1", null, null), rec);
                case 2112:
                    return upload((UploadFile) struct, rec, taskSend, recall);
                case 2111:
                    return download((DownloadFile) struct, rec, taskSend, recall);
                default:
                    return fail(rec, RECALL_ERROR, ERR_BAD_TASK, "unknown task " + taskSend.getTaskSendInfo().getTaskTypeID());
            }
        } catch (IOException e) {
            return fail(rec, RECALL_EXCEPTION, ERR_NO_DEVICE, "no device at " + ip + ":" + port + ": " + e.getMessage());
        }
    }

    private static int userDirList(Reply reply, TaskReceive rec) throws IOException {
        if (failed(reply, rec)) {
            return RECALL_ERROR;
        }
        List<AclPathInfo> all = new ArrayList<AclPathInfo>();
        List<AclPathInfo> write = new ArrayList<AclPathInfo>();
        for (String item : items(reply.text(), "item")) {
            AclPathInfo info = new AclPathInfo(tag(item, "name"), tag(item, "path"));
            all.add(info);
            if ("rw".equals(tag(item, "limit"))) {
                write.add(info);
            }
        }
        return ok(rec, new AclDirList(all, write));
    }

    /**
     * The media server's objects "1" to "4" (music, video, pictures, documents); the items' paths come back
     * encoded, as the disks give them.
     */
    private static int browse(GetBrower b, TaskReceive rec) throws IOException {
        String sort = b.getSortCriteria().trim().isEmpty() ? "" : "&SortCriteria=" + b.getSortCriteria().trim();
        Reply reply = send(b.getIp(), b.getPort(), "POST /protocol.csp?fname=dlna&opt=GetBrower" + sort
                + "&StartingIndex=" + b.getStartingIndex() + "&RequestedCount="
                + b.getRequestedCount() + " HTTP/1.1", "&ObjectID=" + b.getObjectID(), null);
        if (failed(reply, rec)) {
            return RECALL_ERROR;
        }
        List<DlnaBrowerItem> items = new ArrayList<DlnaBrowerItem>();
        for (String item : items(reply.text(), "item")) {
            String path = WifiDisk.encode(tag(item, "path"));
            items.add(new DlnaBrowerItem(path, tag(item, "title"), 0, path, tag(item, "date"),
                    Long.parseLong(tag(item, "size"))));
        }
        return ok(rec, new DlnaBrowerList(items));
    }

    /**
     * Depth 0: the path itself; else its children, the page from start (0 first) of count (0 all), in the sort
     * type of the app's FileListSortType (1 name, 2 time, 3 type, 4 size ascending, 5-8 descending).
     */
    private static int propFind(PropFindFile pf, TaskReceive rec) throws IOException {
        int key = pf.getSortType() >= 5 ? pf.getSortType() - 4 : pf.getSortType();
        String sort = key == 2 ? "time" : key == 3 ? "type" : key == 4 ? "size" : "name";
        Reply reply = send(pf.getIp(), pf.getPort(), "PROPFIND " + pf.getPath() + "?sort=" + sort + "&order="
                + (pf.getSortType() >= 5 ? "desc" : "asc") + "&start=" + (pf.getStart() + 1) + "&count="
                + (pf.getCount() > 0 ? pf.getCount() : -1) + " HTTP/1.1", null, null);
        if (failed(reply, rec)) {
            return RECALL_ERROR;
        }
        List<ReceiveWebdavProfindFileInfo> list = new ArrayList<ReceiveWebdavProfindFileInfo>();
        List<String> entries = items(reply.text(), "D:response");
        for (String entry : pf.getDepth() == 0 ? entries.subList(0, 1) : entries.subList(1, entries.size())) {
            String href = tag(entry, "D:href");
            boolean folder = entry.contains("<D:collection/>");
            list.add(new ReceiveWebdavProfindFileInfo(href, WifiDisk.decode(href.substring(href.lastIndexOf('/') + 1)),
                    folder ? "0" : tag(entry, "D:getcontentlength"), tag(entry, "D:getcontenttype"),
                    tag(entry, "D:getlastmodified"), folder));
        }
        return ok(rec, new ReceiveWebdavProfindList(list));
    }

    /**
     * The local file as the file part of a form, to the device folder.
     */
    private static int upload(UploadFile u, TaskReceive rec, TaskSend taskSend, RecallHandle recall) throws IOException {
        File src = new File(u.getLocalPath());
        if (!src.isFile()) {
            return fail(rec, RECALL_ERROR, DeviceCommunicate.ERR_NOT_FOUND, "no local file " + src);
        }
        String partHead = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + WifiDisk.decode(u.getFileName()) + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        byte[] part = partHead.getBytes("UTF-8");
        byte[] end = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
        String dir = u.getDeviceDir().endsWith("/") ? u.getDeviceDir().substring(0, u.getDeviceDir().length() - 1) : u.getDeviceDir();
        Socket socket = connect(u.getIp(), u.getPort());
        try {
            OutputStream out = socket.getOutputStream();
            out.write(head("POST /upload.csp?uploadpath=/" + dir + "&opt=newfile&time=" + src.lastModified() + " HTTP/1.1",
                    u.getIp(), u.getPort(), part.length + src.length() + end.length,
                    "multipart/form-data; boundary=" + BOUNDARY).getBytes("UTF-8"));
            out.write(part);
            InputStream in = new FileInputStream(src);
            try {
                copy(in, out, src.length(), taskSend, recall);
            } finally {
                in.close();
            }
            out.write(end);
            out.flush();
            return done(read(socket.getInputStream()), rec);
        } finally {
            socket.close();
        }
    }

    /**
     * The device file from its start, to the save path; a failed download leaves no partial file.
     */
    private static int download(DownloadFile d, TaskReceive rec, TaskSend taskSend, RecallHandle recall) throws IOException {
        Socket socket = connect(d.getIp(), d.getPort());
        File dst = new File(d.getSavePath());
        try {
            OutputStream out = socket.getOutputStream();
            out.write((head("GET " + d.getDevicePath() + " HTTP/1.1", d.getIp(), d.getPort(), -1, null)
                    .replace("\r\n\r\n", "\r\nRange: bytes=0-\r\n\r\n")).getBytes("UTF-8"));
            out.flush();
            InputStream in = socket.getInputStream();
            String head = readHead(in);
            int status = status(head);
            if (status != 206 && status != 200) {
                return fail(rec, RECALL_ERROR, status, "download refused: " + status);
            }
            if (dst.getParentFile() != null) {
                dst.getParentFile().mkdirs();
            }
            OutputStream file = new FileOutputStream(dst);
            try {
                long length = contentLength(head);
                if (copy(in, file, length, taskSend, recall) < length) {
                    throw new IOException("download ends early");
                }
            } finally {
                file.close();
            }
        } catch (IOException e) {
            dst.delete();
            throw e;
        } finally {
            socket.close();
        }
        return ok(rec, null);
    }

    /**
     * Copies length bytes (or to the end), telling recall each new percent.
     *
     * @return the bytes copied
     */
    private static long copy(InputStream in, OutputStream out, long length, TaskSend taskSend, RecallHandle recall)
            throws IOException {
        byte[] buf = new byte[BUFFER];
        long done = 0;
        int percent = -1;
        int n;
        while (done < length && (n = in.read(buf, 0, (int) Math.min(buf.length, length - done))) > 0) {
            out.write(buf, 0, n);
            done += n;
            int p = (int) (done * 100 / length);
            if (p != percent && recall != null) {
                percent = p;
                DeviceCommunicate.progress(recall, taskSend, p);
            }
        }
        return done;
    }

    private static int done(Reply reply, TaskReceive rec) throws IOException {
        return failed(reply, rec) ? RECALL_ERROR : ok(rec, null);
    }

    /**
     * Writes the reply's failure (an HTTP status, else the XML errno) to rec.
     */
    private static boolean failed(Reply reply, TaskReceive rec) throws IOException {
        if (reply.status != 200) {
            fail(rec, RECALL_ERROR, reply.status, reply.head.split("\r?\n")[0]);
            return true;
        }
        int errno = errno(reply.text());
        if (errno != 0) {
            fail(rec, RECALL_ERROR, errno, "errno " + errno);
            return true;
        }
        return false;
    }

    private static int errno(String xml) {
        String errno = tag(xml, "errno");
        return errno.isEmpty() ? 0 : Integer.parseInt(errno.trim());
    }

    private static Reply send(String ip, int port, String requestLine, String body, String contentType) throws IOException {
        Socket socket = connect(ip, port);
        try {
            byte[] data = body == null ? new byte[0] : body.getBytes("UTF-8");
            OutputStream out = socket.getOutputStream();
            out.write(head(requestLine, ip, port, body == null ? -1 : data.length, contentType).getBytes("UTF-8"));
            out.write(data);
            out.flush();
            return read(socket.getInputStream());
        } finally {
            socket.close();
        }
    }

    private static Socket connect(String ip, int port) throws IOException {
        if (ip == null) {
            throw new IOException("no address");
        }
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(ip, port), 2000);
        socket.setSoTimeout(30000);
        return socket;
    }

    private static String head(String requestLine, String ip, int port, long length, String contentType) {
        String cookie;
        synchronized (sCookies) {
            cookie = sCookies.get(ip + ":" + port);
        }
        return requestLine + "\r\nHost: " + ip + ":" + port + "\r\n"
                + (cookie != null ? "Cookie: SESSID=" + cookie + "\r\n" : "")
                + (contentType != null ? "Content-Type: " + contentType + "\r\n" : "")
                + (length >= 0 ? "Content-Length: " + length + "\r\n" : "") + "\r\n";
    }

    private static Reply read(InputStream in) throws IOException {
        Reply reply = new Reply();
        reply.head = readHead(in);
        reply.status = status(reply.head);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(in, body, contentLength(reply.head), null, null);
        reply.body = body.toByteArray();
        return reply;
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // the last four bytes read: the head ends with an empty line, "\r\n\r\n"
        int last4 = 0;
        int c;
        while ((c = in.read()) >= 0) {
            head.write(c);
            last4 = (last4 << 8) | c;
            if (last4 == 0x0d0a0d0a) {
                return head.toString("UTF-8");
            }
        }
        throw new IOException("the device closed the connection");
    }

    private static int status(String head) {
        return Integer.parseInt(head.split(" ")[1].trim());
    }

    private static long contentLength(String head) {
        Matcher m = Pattern.compile("(?im)^Content-Length: *(\\d+)").matcher(head);
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    /** The text of the first element of that name, XML entities resolved; "" when there is none. */
    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(?: [^>]*)?>([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
    }

    /** The contents of every element of that name. */
    private static List<String> items(String xml, String name) {
        List<String> items = new ArrayList<String>();
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            items.add(m.group(1));
        }
        return items;
    }
}
