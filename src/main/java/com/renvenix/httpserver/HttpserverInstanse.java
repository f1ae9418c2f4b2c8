/*
 * Keeps one process-wide handle on the local HTTP web service. startHttpServer binds WebService,
 * stores the file-manager interface for other code to fetch, and starts a background thread that
 * marks the server as asleep once no activity has been reported for a minute. The service binder
 * arrives later through the connection callback, so localHttpServerCallback stays null until
 * onServiceConnected runs, and becomes null again after a disconnect or stopHttpServer. Port, IP
 * and the sleep flags are plain fields, written by callers and by the monitor thread.
 */
package com.renvenix.httpserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;

import com.filemanager.httpserver.LocalHttpServerCallback;
import com.renvenix.filemanager.IFileMangerProtol;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HttpserverInstanse {
    private static HttpserverInstanse instance = null;
    /**
     * Guards the creation step in getInstance.
     */
    private static Lock mLock = new ReentrantLock();
    private int port;
    private String ip = "127.0.0.1";
    private Context context;
    private Intent httpServerIntent;
    private IFileMangerProtol fileMangerProtol;
    private LocalHttpServerCallback localHttpServerCallback;
    private long currentTime;
    private long sleepTime;
    private long intervalTime;
    /**
     * Starts true, so the server reads as asleep until setCurrentTime first reports activity.
     */
    private boolean isJoinSleep = true;
    private boolean isJoinSleepCanAble = true;
    /**
     * Volatile because the monitor thread loops only while this field still points at itself;
     * clearing it from another thread ends that loop.
     */
    private volatile Thread joinSleepThread;

    private HttpserverInstanse() {

    }

    /**
     * Checks instance without the lock, then again under it, so two threads that both pass the
     * first check still create only one object.
     */
    public static HttpserverInstanse getInstance() {
        if (instance == null) {
            mLock.lock();
            if (instance == null) {
                instance = new HttpserverInstanse();
            }
            mLock.unlock();
        }
        return instance;
    }

    /**
     * 开启Http服务
     * startHttpServer
     */
    public void startHttpServer(Context context, IFileMangerProtol fileMangerProtol) {
        this.fileMangerProtol = fileMangerProtol;
        this.context = context;
        httpServerIntent = new Intent(context, WebService.class);
        httpServerIntent.setAction("com.renvenix.httpserver.WebService");
        // Binding completes asynchronously; BIND_AUTO_CREATE creates the service if it is not
        // already running.
        context.bindService(httpServerIntent, httpServiceConnection,
                Context.BIND_AUTO_CREATE);
        // A repeated start does not add a second monitor thread while the current one is still
        // referenced.
        httpIsJoinSleep();
    }

    /**
     * 关闭Http服务
     * stopHttpServer
     */
    public void stopHttpServer() {
        // Makes stop a no-op before any start or after an earlier stop, so unbindService is not
        // called on a connection that is not bound.
        if (null != httpServerIntent && null != context) {
            context.unbindService(httpServiceConnection);
            httpServerIntent = null;
            localHttpServerCallback = null;
            // The monitor thread sees this at its next loop check and exits within about one
            // second.
            joinSleepThread = null;
        }
    }

    private ServiceConnection httpServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            localHttpServerCallback = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            localHttpServerCallback = LocalHttpServerCallback.Stub
                    .asInterface(service);
        }
    };


    private void httpIsJoinSleep() {
        if (joinSleepThread != null)
            return;
        joinSleepThread = new Thread() { //判断同步服务是否进入休眠和断开了连接，直到stopHttpServer
            public void run() {
                synchronized (this) {
                    // Each second compares now with the last activity time; with activity reported
                    // at T, the flag is false until T + 60,000 ms and true from then on.
                    while (joinSleepThread == this) {
                        SystemClock.sleep(1000);
                        sleepTime = System.currentTimeMillis();
                        intervalTime = sleepTime - currentTime;
                        if (intervalTime >= 60 * 1000) {
                            isJoinSleep = true;
                        } else {
                            isJoinSleep = false;
                        }

                    }
                }
            }
        };
        joinSleepThread.start();
    }

    public IFileMangerProtol getFileMangerProtol() {
        return fileMangerProtol;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Clears the flag at once rather than waiting up to a second for the monitor thread to notice
     * the new time.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
        isJoinSleep = false;
    }

    public boolean isJoinSleep() {
        return isJoinSleep;
    }

    public boolean isJoinSleepCanAble() {
        return isJoinSleepCanAble;
    }

    public void setJoinSleepCanAble(boolean joinSleepCanAble) {
        isJoinSleepCanAble = joinSleepCanAble;
    }

}
