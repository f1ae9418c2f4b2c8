// Stand-in for the P2P remote-tunnel SDK: reaches a device by its SN and maps a local port to the device's HTTP port.
package p2ptunnel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A tunnel to one device. The devices this machine can reach are listed (by SN, comma-separated) in
 * the system property "p2p.devices" (default: none). Every listed device is the local Wi-Fi disk
 * stand-in at "wd.disk.address" (default 127.0.0.1) : "wd.disk.port" (default 80); the tunnel forwards
 * each connection made to 127.0.0.1:localPort there.
 */
public class P2PTunnel {

    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_DEVICE_OFFLINE = -2;
    public static final int ERROR_PORT_MAPPING = -3;

    private static boolean isInit;

    private final String deviceSN;
    private volatile ServerSocket localServer;
    private Thread acceptThread;

    public static synchronized int init() {
        isInit = true;
        return 0;
    }

    public static synchronized void deInit() {
        isInit = false;
    }

    public P2PTunnel(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    /**
     * Connects to the device and maps 127.0.0.1:localPort to its HTTP port.
     *
     * @return 0, or ERROR_NOT_INITIALIZED, ERROR_DEVICE_OFFLINE, ERROR_PORT_MAPPING
     */
    public int connect(int localPort) {
        synchronized (P2PTunnel.class) {
            if (!isInit) {
                return ERROR_NOT_INITIALIZED;
            }
        }
        String devices = System.getProperty("p2p.devices", "");
        if (!Arrays.asList(devices.split("\\s*,\\s*")).contains(deviceSN)) {
            return ERROR_DEVICE_OFFLINE;
        }
        try {
            localServer = new ServerSocket(localPort, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            return ERROR_PORT_MAPPING;
        }
        final String diskIp = System.getProperty("wd.disk.address", "127.0.0.1");
        final int diskPort = Integer.parseInt(System.getProperty("wd.disk.port", "80"));
        final ServerSocket server = localServer;
        acceptThread = startThread("P2PTunnel-" + deviceSN, new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket client = server.accept();
                        forward(client, diskIp, diskPort);
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        });
        return 0;
    }

    public boolean isConnected() {
        return localServer != null && !localServer.isClosed();
    }

    public void close() {
        if (localServer != null) {
            try {
                localServer.close();
                // The port is free only once the accept thread has left accept().
                acceptThread.join();
            } catch (IOException e) {
                // already closed
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void forward(final Socket client, String diskIp, int diskPort) {
        final Socket disk;
        try {
            disk = new Socket(diskIp, diskPort);
        } catch (IOException e) {
            closeQuietly(client);
            return;
        }
        // Both sockets are closed once both directions have ended.
        final AtomicInteger openDirections = new AtomicInteger(2);
        startThread("P2PTunnel-up", new Runnable() {
            @Override
            public void run() {
                pump(client, disk, openDirections);
            }
        });
        startThread("P2PTunnel-down", new Runnable() {
            @Override
            public void run() {
                pump(disk, client, openDirections);
            }
        });
    }

    private static void pump(Socket from, Socket to, AtomicInteger openDirections) {
        byte[] buffer = new byte[16 * 1024];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            openDirections.set(1);
        }
        if (openDirections.decrementAndGet() <= 0) {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static Thread startThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
