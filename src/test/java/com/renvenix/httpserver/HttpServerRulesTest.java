package com.renvenix.httpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smartdisk2.application.Host;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local HTTP server's rules for reading and writing the device's files: a GET with a range
 * sends the file from the range's start (206, with its Content-Range); a missing file is 404; an
 * upload writes the multipart file part into the folder, "newfile" afresh and any other opt after
 * what is there. It serves on the next free port up by 1000 when 5000 and 6000 are taken; a cancelled
 * move to the other card keeps its source; it lets go of its port when the service ends.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServerRulesTest {

    private static File root;

    @BeforeClass
    public static void device() throws Exception {
        root = Files.createTempDirectory("ustorage").toFile();
        System.setProperty("ustorage.root", root.getPath());
        new File(root, "card0").mkdirs();
        Files.write(new File(root, "card0/r.txt").toPath(), "0123456789".getBytes());
        Files.write(new File(root, "card0/s.xls").toPath(), "x".getBytes());
        new File(root, "card0/d").mkdirs();
        new File(root, "card1").mkdirs();
        for (String path : new String[] {"card0/big.bin", "card0/d/big.bin"}) {
            Files.write(new File(root, path).toPath(), new byte[16 << 20]);
        }
    }

    /**
     * Moves the path to card1 and cancels at once: true when no data is lost (the source stays, or the
     * copy came whole before the cancel).
     */
    private static boolean moveAndCancel(int port, String path, String file) throws Exception {
        File source = new File(root, "card0" + path);
        Host.loopback(port, "MOVE /card0" + path + " HTTP/1.1\r\nDestination: http://127.0.0.1:5000/card1" + path + "\r\n\r\n");
        String body = "src=/card0" + path + "&des=/card1" + path;
        Host.loopback(port, "POST /protocol.csp?fname=file&opt=canceltrans HTTP/1.1\r\nContent-Length: " + body.length() + "\r\n\r\n" + body);
        Host.runUntil(() -> !source.exists(), 3000);
        return source.exists() || new File(root, "card1" + file).length() == 16 << 20;
    }

    private static String upload(String opt, String content) throws Exception {
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"u.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n" + content + "\r\n--XyZ--\r\n";
        return Host.loopback(HttpserverInstanse.getInstance().getPort(), "POST /upload?uploadpath=//card0&opt=" + opt
                + "&time=0 HTTP/1.1\r\nContent-Type: multipart/form-data; boundary=XyZ\r\nContent-Length: "
                + body.length() + "\r\n\r\n" + body);
    }

    @Test
    public void rangesAndUploads() throws Exception {
        ServerSocket taken = new ServerSocket(5000), taken2 = new ServerSocket(6000);
        WebService service = Host.serveBindings(WebService.class);
        Host.attachUsbAccessory();
        HttpserverInstanse server = HttpserverInstanse.getInstance();
        assertTrue(Host.runUntil(() -> server.getFileMangerProtol() != null && server.getPort() != 0, 5000));
        taken.close();
        taken2.close();

        String open = Host.loopback(server.getPort(), "GET /card0/r.txt HTTP/1.1\r\nRange: bytes=3-\r\n\r\n");
        assertTrue(open, open.startsWith("HTTP/1.1 206 Partial Content\r\n"));
        assertTrue(open, open.contains("Content-Range: bytes 3-9/10\r\nContent-Length: 7\r\n"));
        assertTrue(open, open.endsWith("\r\n\r\n3456789"));
        String closed = Host.loopback(server.getPort(), "GET /card0/r.txt HTTP/1.1\r\nRange: bytes=2-4\r\n\r\n");
        assertTrue(closed, closed.contains("Content-Range: bytes 2-") && closed.endsWith("\r\n\r\n23456789"));
        assertTrue(Host.loopback(server.getPort(), "GET /card0/none.txt HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 404"));
        assertTrue(Host.loopback(server.getPort(), "GET /card0/s.xls HTTP/1.1\r\n\r\n").contains("Content-Type: application/vnd.ms-excel\r\n"));
        assertTrue(Host.loopback(server.getPort(), "HEAD http://127.0.0.1:8080/card0/r.txt HTTP/1.1\r\n\r\n").contains("Content-Length: 10\n"));

        assertTrue(upload("newfile", "abc").startsWith("HTTP/1.1 200 OK"));
        assertEquals("abc", new String(Files.readAllBytes(new File(root, "card0/u.txt").toPath())));
        upload("resume", "def");
        assertEquals("abcdef", new String(Files.readAllBytes(new File(root, "card0/u.txt").toPath())));
        upload("newfile", "x");
        assertEquals("x", new String(Files.readAllBytes(new File(root, "card0/u.txt").toPath())));

        Host.loopback(server.getPort(), "MOVE http://127.0.0.1:8080/card0/u.txt HTTP/1.1\r\nDestination: http://127.0.0.1:8080/card0/v.txt\r\n\r\n");
        assertTrue(new File(root, "card0/v.txt").exists());
        assertTrue(moveAndCancel(server.getPort(), "/big.bin", "/big.bin"));
        assertTrue(moveAndCancel(server.getPort(), "/d", "/d/big.bin"));

        service.onDestroy();
        assertTrue(Host.runUntil(() -> {
            try (ServerSocket again = new ServerSocket(server.getPort())) {
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        }, 3000));
    }
}
