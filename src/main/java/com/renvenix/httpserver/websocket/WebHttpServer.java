/*
 * Runs a listening thread that binds a server socket and starts one WorkerRunnable thread per
 * accepted connection, all sharing the same mapRunnables map. If the port is taken it adds 1000
 * and tries again until a bind succeeds, then reports the chosen port to HttpserverInstanse. close
 * stops the loop by clearing isLoop and closing the socket, which makes a blocked accept throw and
 * ends run.
 */
package com.renvenix.httpserver.websocket;

import com.renvenix.httpserver.HttpserverInstanse;
import com.renvenix.logmanage.LogWD;

import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class WebHttpServer extends Thread {

    /**
     * Handed to every WorkerRunnable and cleared by close.
     */
    private Map<String, WorkerRunnable> mapRunnables = new HashMap<String, WorkerRunnable>();
    private int port;
    private volatile boolean isLoop = false;
    private volatile ServerSocket serverSocket = null;

    public WebHttpServer(int port, String wwwroot) {
        this.port = port;
    }

    public Map<String, WorkerRunnable> getMapRunnables() {
        return mapRunnables;
    }

    public void setMapRunnables(Map<String, WorkerRunnable> mapRunnables) {
        this.mapRunnables = mapRunnables;
    }

    @Override
    public void run() {
        Socket socket = null;
        try {
            try {
                LogWD.writeMsg(this, 1, "端口号开始绑定--- port: " + port);
                serverSocket = new ServerSocket(port);
            } catch (BindException e) {
                LogWD.writeMsg(this, 1, "端口号绑定失败--- port: " + port);
                // 端口被占用时每次加1000重新绑定
                while (true) {
                    // On the first pass serverSocket is still null, so the port is bumped before
                    // any retry; e.g. a busy 8080 is followed by 9080, and the next pass breaks
                    // once that bind holds.
                    if (serverSocket != null && serverSocket.isBound()) {
                        LogWD.writeMsg(this, 1, "端口号重新绑定成功--- port: " + port);
                        break;
                    }
                    port += 1000;
                    try {
                        serverSocket = new ServerSocket(port);
                    } catch (BindException e1) {
                        // 仍被占用，下一轮再加1000
                    }
                    LogWD.writeMsg(this, 1, "端口号重新绑定--- port: " + port);
                }
            }

            // Other components read the port from HttpserverInstanse, so it must be set after the
            // retries settle.
            HttpserverInstanse.getInstance().setPort(port);
            serverSocket.setReuseAddress(true);
            isLoop = true;
            while (isLoop && !Thread.interrupted()) {

                socket = serverSocket.accept();

                if (!socket.getTcpNoDelay())
                    socket.setTcpNoDelay(true);
                // A close on the accepted socket waits up to 5 seconds to send queued data; both
                // buffers are 256 KiB (262144 bytes).
                socket.setSoLinger(true, 5);
                socket.setSendBufferSize(1024 * 256);
                socket.setReceiveBufferSize(1024 * 256);
                socket.setKeepAlive(true);
                WorkerRunnable task = new WorkerRunnable(socket, "", mapRunnables);
                Thread th = new Thread(task);
                th.start();

                System.gc();
            }

        } catch (Exception e) {
            // Also reached when close shuts the socket during accept, which ends the loop.
            isLoop = false;
        } catch (OutOfMemoryError err) {
            System.out.println("11111111");
        } finally {
            try {
                if (serverSocket != null)
                    serverSocket.close();
                if (socket != null)
                    socket.close();
            } catch (Exception e) {
            }
        }
    }

    public void close() {
        isLoop = false;
        // Closing the socket makes a blocked accept in run throw.
        try { // 结束阻塞在accept中的run
            if (serverSocket != null)
                serverSocket.close();
        } catch (Exception e) {
        }
        for (int i = 0; i < mapRunnables.size(); i++) {
            mapRunnables.clear();
        }

    }
}
