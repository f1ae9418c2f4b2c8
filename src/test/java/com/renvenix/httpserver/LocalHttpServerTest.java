/*
 * Starts the local HTTP server through the USB attach, with WebService bound, and sends it a raw
 * WebDAV PROPFIND on loopback. The reply must list the card's folder and its file.
 */
package com.renvenix.httpserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.smartdisk2.application.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local HTTP server: the USB home page starts it on attach (its WebService, bound through
 * HttpserverInstanse) and it answers a real WebDAV listing on loopback with the device's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalHttpServerTest {

    @BeforeClass
    public static void device() throws Exception {
        File root = Files.createTempDirectory("ustorage").toFile();
        System.setProperty("ustorage.root", root.getPath());
        new File(root, "card0/DCIM").mkdirs();
        // The file name holds a space, and its 5 bytes are checked against the listing's length.
        Files.write(new File(root, "card0/a b.txt").toPath(), "hello".getBytes());
    }

    @Test
    public void listingOfACardOverLoopback() throws Exception {
        Host.serveBindings(WebService.class);
        Host.attachUsbAccessory();
        HttpserverInstanse server = HttpserverInstanse.getInstance();
        // The server is ready once its protocol and port are set; the bound connection is awaited
        // next.
        assertTrue(Host.runUntil(() -> server.getFileMangerProtol() != null && server.getPort() != 0, 5000));
        assertTrue(Host.runUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty(), 2000));

        // Depth 1 asks for the folder's direct children; the query gives sort order and paging.
        String reply = Host.loopback(server.getPort(), "PROPFIND /card0?sort=name&order=asc&start=1&count=10 HTTP/1.1\r\n"
                + "Host: 127.0.0.1\r\nDepth: 1\r\n\r\n");
        assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK"));
        // The listing includes the DCIM folder, and the space in "a b.txt" is sent as %20, with
        // length 5 and type text/plain.
        assertTrue(reply, reply.contains("<D:href>/card0/DCIM</D:href>"));
        assertTrue(reply, reply.contains("<D:href>/card0/a%20b.txt</D:href>\n<D:propstat>\n<D:prop>\n"
                + "<D:getcontentlength>5</D:getcontentlength>\n<D:getcontenttype>text/plain</D:getcontenttype>"));
    }
}
