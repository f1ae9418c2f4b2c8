// Stand-in for the Wi-Fi disk's web server (the maker's device): serves the disk folder's files over HTTP on this machine.
package com.wd.jni;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * GET and HEAD of http://address:port/devicepath (URL-encoded), with byte ranges, as the app loads thumbnails,
 * pictures, music and video from the disk.
 */
final class WifiDiskHttpServer implements HttpHandler {

    private final WifiDisk disk;

    private WifiDiskHttpServer(WifiDisk disk) {
        this.disk = disk;
    }

    /**
     * Binds the disk's address and port. The server's threads are daemons (they take that from the thread that
     * starts the server), so they never keep the process alive. A port that cannot be bound is reported and the
     * disk goes on without its web server.
     */
    static void start(final WifiDisk disk) {
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpServer server = HttpServer.create(
                            new InetSocketAddress(InetAddress.getByName(disk.address), disk.port), 16);
                    server.createContext("/", new WifiDiskHttpServer(disk));
                    server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "wd-disk-http");
                            t.setDaemon(true);
                            return t;
                        }
                    }));
                    server.start();
                } catch (IOException e) {
                    System.err.println("Wi-Fi disk stand-in: no web server for " + disk + ": " + e);
                }
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            File f = disk.toFile(exchange.getRequestURI().getRawPath());
            if (f == null || !f.isFile() || f.getName().startsWith(".")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long length = f.length();
            long from = 0;
            long to = length - 1;
            int status = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && length > 0) {
                String[] r = range.substring(6).split("-", -1);
                try {
                    if (r[0].isEmpty()) {
                        from = Math.max(0, length - Long.parseLong(r[1]));
                    } else {
                        from = Long.parseLong(r[0]);
                        if (r.length > 1 && !r[1].isEmpty()) {
                            to = Math.min(Long.parseLong(r[1]), length - 1);
                        }
                    }
                } catch (NumberFormatException e) {
                    from = 0;
                }
                if (from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
            exchange.getResponseHeaders().set("Content-Type", WifiDiskFiles.contentType(f.getName()));
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            long count = to - from + 1;
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            exchange.sendResponseHeaders(status, count == 0 ? -1 : count);
            if (count == 0) {
                return;
            }
            RandomAccessFile in = new RandomAccessFile(f, "r");
            OutputStream out = exchange.getResponseBody();
            try {
                in.seek(from);
                byte[] buf = new byte[64 * 1024];
                while (count > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    count -= n;
                }
            } finally {
                in.close();
                out.close();
            }
        } finally {
            exchange.close();
        }
    }
}
