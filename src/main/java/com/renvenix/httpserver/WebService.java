/*
 * Keeps a WebHttpServer running for the lifetime of this Android service: onCreate builds and
 * starts it, onDestroy closes it, and binding hands out a callback stub.
 */
package com.renvenix.httpserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.filemanager.httpserver.LocalHttpServerCallback;
import com.renvenix.httpserver.websocket.WebHttpServer;
import com.renvenix.utils.Constants;

/**
 * 本地http服务：运行WebHttpServer（端口5000，被占用时换端口，见HttpserverInstanse.getPort）
 */
public class WebService extends Service {

    private WebHttpServer mWebHttpServer;

    /**
     * The stub declares no methods of its own, and onBind hands this one instance to every client.
     */
    private final LocalHttpServerCallback.Stub mBinder = new LocalHttpServerCallback.Stub() {
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mWebHttpServer = new WebHttpServer(Constants.LOCAL_SERVER_DAFAULT_PORT, Constants.WEBROOT);
        mWebHttpServer.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The server is stopped before the service's own teardown runs.
        mWebHttpServer.close();
        super.onDestroy();
    }
}
