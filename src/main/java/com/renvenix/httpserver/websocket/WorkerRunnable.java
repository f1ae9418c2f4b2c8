/*
 * Serves one accepted socket, reading each request head and then the body, or for an upload just
 * the file part's own head. The text goes to HttpParserInstence under that singleton's lock, and
 * the worker acts on the command string it returns. A result starting with "get: " streams a
 * device file, one starting with "post: " streams the rest of the upload body into a device file,
 * an empty result becomes 400, and any other text is written back as is. The worker sits in the
 * shared mapRunnables under its remote address while the loop runs and is removed, with the socket
 * closed, however the loop ends.
 */
package com.renvenix.httpserver.websocket;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.httpserver.HttpserverInstanse;
import com.renvenix.httpserver.commandhandler.GetData2TaskInstence;
import com.renvenix.httpserver.commandhandler.GetXmlData;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.UtilTools;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;
import java.util.Map;

/**
 * 处理一个http连接：读请求，交给HttpParserInstence解析，写回复；GET发送设备上的文件，
 * 上传把请求体写成设备上的文件。Requests on one connection are served one after another until the
 * client closes it or stays idle for 60 s.
 */
public class WorkerRunnable implements Runnable {

    /**
     * Chunk size for file reads and upload writes: 256 KiB.
     */
    private static final int BUFFER_SIZE = 256 * 1024;
    /**
     * Heads and bodies are decoded as ISO-8859-1 so each byte maps to one char and back with
     * nothing lost.
     */
    private static final String ISO_8859_1 = "iso8859-1";

    private final Socket socket;
    private final Map<String, WorkerRunnable> mapRunnables;
    private final String key;

    /**
     * @param webRoot      root of the server's paths; paths are device paths here, so the server passes ""
     * @param mapRunnables the server's running workers, which this one joins while it runs
     */
    public WorkerRunnable(Socket socket, String webRoot, Map<String, WorkerRunnable> mapRunnables) {
        this.socket = socket;
        this.mapRunnables = mapRunnables;
        this.key = "" + socket.getRemoteSocketAddress();
    }

    @Override
    public void run() {
        // Both registration and removal lock the shared map, since other workers' threads change
        // it too.
        synchronized (mapRunnables) {
            mapRunnables.put(key, this);
        }
        try {
            // A read that waits this long throws SocketTimeoutException, an IOException, which
            // ends the loop through the catch below.
            socket.setSoTimeout(60 * 1000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String head;
            while ((head = readHead(in)) != null) {
                HttpserverInstanse.getInstance().setCurrentTime(System.currentTimeMillis());
                long length = getContentLength(head);
                String boundary = null;
                String request = head;
                // An upload is recognised as a POST whose request line mentions uploadpath, and
                // its body is not buffered here.
                if (head.startsWith("POST") && head.split("\r\n")[0].contains("uploadpath")) {
                    // 上传：解析时要带上文件部分的头（filename），文件内容随后边读边写
                    boundary = getBoundary(head);
                    if (boundary != null) {
                        String partHead = readHead(in);
                        if (partHead == null) {
                            break;
                        }
                        // length now counts what is left of the body after the part head; that
                        // head was read one char per byte, so its String length equals its byte
                        // count.
                        length -= partHead.length();
                        request = head + partHead;
                    }
                } else if (length > 0) {
                    // Other bodies are read whole and appended to the head so the parser sees the
                    // full request text.
                    byte[] body = new byte[(int) length];
                    readFully(in, body);
                    request = head + new String(body, ISO_8859_1);
                }
                String data;
                // The parser is a shared singleton, so requests from all connections are parsed
                // one at a time under its lock.
                synchronized (HttpParserInstence.getInstance()) {
                    data = HttpParserInstence.getInstance().getParserData(request);
                }
                // Logs the request line and at most the first 80 chars of the result.
                LogWD.writeMsg(this, 1, "request: " + head.split("\r\n")[0] + " -> " + (data.length() > 80 ? data.substring(0, 80) : data));
                if (data.startsWith("get: ")) {
                    sendFile(out, getValue(data, "path"), getValue(data, "range"));
                } else if (data.startsWith("post: ")) {
                    // The rest of the upload body is consumed here, so the stream sits at the next
                    // request when the reply goes out.
                    int errCode = receiveFile(in, length, boundary, getValue(data, "path"), getValue(data, "optType"));
                    out.write(GetData2TaskInstence.getInstance().getUploadData(getValue(data, "cookie"), errCode).getBytes("UTF-8"));
                } else if (data.length() == 0) {
                    out.write(GetData2TaskInstence.getInstance().getStatusReply("400 Bad Request").getBytes("UTF-8"));
                } else {
                    out.write(data.getBytes("UTF-8"));
                }
                out.flush();
            }
        } catch (IOException e) {
            LogWD.writeMsg(this, 1, "connection ends: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
            synchronized (mapRunnables) {
                mapRunnables.remove(key);
            }
        }
    }

    /**
     * Sends the device file from the range offset on, as a 206 reply.
     */
    private void sendFile(OutputStream out, String path, String range) throws IOException {
        UStorageDeviceCommandAPI api = UStorageDeviceCommandAPI.getInstance();
        FileInfo fileInfo = api.getFileInfoForPath(path);
        // A folder, a missing path and a file that fails to open all give 404.
        Object pf = (fileInfo == null || fileInfo.isFolder()) ? null : api.openFile(path, 1);
        if (pf == null) {
            out.write(GetData2TaskInstence.getInstance().getStatusReply("404 Not Found").getBytes("UTF-8"));
            return;
        }
        try {
            long total = fileInfo.getFileSize();
            // range is the start offset in decimal, clamped to the file size; e.g. size 1000 and
            // range 400 sends bytes 400-999/1000 with length 600.
            long offset = Math.min(Long.parseLong(range), total);
            api.seekFile(pf, offset);
            String name = fileInfo.getFileName();
            String suffix = name.contains(".") ? name.substring(name.lastIndexOf(".")).toLowerCase(Locale.ENGLISH) : "";
            // The max keeps the range well-formed for an empty file, which gives 0-0/0 and length
            // 0.
            String header = GetXmlData.openHeader.replace("%type%", UtilTools.getContentType(suffix))
                    .replace("%bytes%", offset + "-" + Math.max(total - 1, offset) + "/" + total)
                    .replace("%length%", "" + (total - offset));
            out.write(header.getBytes("UTF-8"));
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            // Streams until readFile returns 0 or less, and the handle is closed even when a
            // socket write throws.
            while ((len = api.readFile(pf, buf, BUFFER_SIZE)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            api.closeFile(pf);
        }
    }

    /**
     * Writes the upload body to the device file path: the file part up to the closing boundary, or
     * the whole body without one.
     *
     * @param optType "newfile" writes the file afresh, anything else adds to its end
     * @return 0 when the whole file is written
     */
    private int receiveFile(InputStream in, long length, String boundary, String path, String optType) throws IOException {
        UStorageDeviceCommandAPI api = UStorageDeviceCommandAPI.getInstance();
        // "newfile" skips the lookup so the file is opened in mode 0; otherwise an existing file
        // is opened in mode 2 and its write position moved to its end, so the upload is appended.
        FileInfo fileInfo = "newfile".equals(optType) ? null : api.getFileInfoForPath(path);
        // 0: write (made or emptied), 2: read and write
        Object pf = api.openFile(path, fileInfo == null ? 0 : 2);
        if (pf != null && fileInfo != null) {
            api.seekFile(pf, fileInfo.getFileSize());
        }
        int errCode = 0;
        // The file part ends at the CRLF before the next boundary line, so that CRLF is not
        // written into the file.
        byte[] delimiter = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        // Room for one read plus the bytes held back from the last read, which number fewer than
        // the delimiter's length.
        byte[] buf = new byte[BUFFER_SIZE + delimiter.length];
        int kept = 0;
        boolean isEnd = false;
        // Every byte of the body is read, even after the delimiter or a failed open, so the next
        // request starts at the right place.
        long left = length;
        while (left > 0) {
            int len = in.read(buf, kept, (int) Math.min(BUFFER_SIZE, left));
            if (len < 0) {
                throw new IOException("upload body ends early");
            }
            left -= len;
            int size = kept + len;
            // After the delimiter, the rest (the closing boundary and any trailing part) is read
            // and dropped.
            if (isEnd) {
                kept = 0;
                continue;
            }
            // 找到分界线时写到它之前为止；没找到时留下可能是分界线开头的几个字节
            int end = boundary == null ? -1 : indexOf(buf, size, delimiter);
            // Without a match, the last delimiter.length - 1 bytes are held back since a delimiter
            // could start there and finish in the next read; e.g. a 40-byte delimiter with 1000
            // bytes in buf writes 961 and keeps 39.
            int writeLen = end >= 0 ? end : (boundary == null ? size : Math.max(size - delimiter.length + 1, 0));
            // A short write sets the error, but the loop goes on draining the body.
            if (pf != null && writeLen > 0 && api.writeFile(pf, buf, writeLen) != writeLen) {
                errCode = -1;
            }
            if (end >= 0) {
                isEnd = true;
                kept = 0;
            } else {
                kept = size - writeLen;
                System.arraycopy(buf, writeLen, buf, 0, kept);
            }
        }
        // A file that could not be opened fails only after its body is drained.
        if (pf == null) {
            return -1;
        }
        api.closeFile(pf);
        // With a boundary, the upload counts only if its delimiter was found.
        return (boundary == null || isEnd) ? errCode : -1;
    }

    private static int indexOf(byte[] data, int size, byte[] pattern) {
        // Scans only the first size bytes and returns the start of the first match.
        for (int i = 0; i + pattern.length <= size; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads up to and with the empty line that ends a head, as ISO-8859-1 text.
     *
     * @return null when the connection ends first
     */
    private static String readHead(InputStream in) throws IOException {
        // Reads one byte at a time so no body bytes past the blank line are taken from the stream.
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            head.write(c);
            int size = head.size();
            if (size >= 4 && c == '\n') {
                byte[] bytes = head.toByteArray();
                // The head ends only on CR LF CR LF, so a head with bare LF line ends is read on
                // until the stream ends.
                if (bytes[size - 4] == '\r' && bytes[size - 3] == '\n' && bytes[size - 2] == '\r') {
                    return head.toString(ISO_8859_1);
                }
            }
        }
        return null;
    }

    private static void readFully(InputStream in, byte[] data) throws IOException {
        int done = 0;
        while (done < data.length) {
            int len = in.read(data, done, data.length - done);
            if (len < 0) {
                throw new IOException("request body ends early");
            }
            done += len;
        }
    }

    private static long getContentLength(String head) {
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase(Locale.ENGLISH).startsWith("content-length:")) {
                // 15 is the length of "content-length:".
                return Long.parseLong(line.substring(15).trim());
            }
        }
        return 0;
    }

    private static String getBoundary(String head) {
        for (String line : head.split("\r\n")) {
            int index = line.indexOf("boundary=");
            // The header name is matched case-insensitively, but "boundary=" must be lowercase,
            // and quotes around the value are dropped.
            if (line.toLowerCase(Locale.ENGLISH).startsWith("content-type:") && index > 0) {
                return line.substring(index + 9).replace("\"", "").trim();
            }
        }
        return null;
    }

    /**
     * A value of HttpParserInstence's "get: path%=...;%;range=...;%;cookie=..." commands.
     */
    private static String getValue(String data, String name) {
        // Skips the command word before the first space and splits on ";%;"; an item may use
        // "name%=" or "name=", the first match wins, and a missing name gives "".
        for (String item : data.substring(data.indexOf(' ') + 1).split(";%;")) {
            if (item.startsWith(name + "%=")) {
                return item.substring(name.length() + 2);
            } else if (item.startsWith(name + "=")) {
                return item.substring(name.length() + 1);
            }
        }
        return "";
    }
}
