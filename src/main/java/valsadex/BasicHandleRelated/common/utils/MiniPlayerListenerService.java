/*
 * Each start command posts the notification again under the same id, which replaces the old one;
 * destroying the service removes it.
 */
package valsadex.BasicHandleRelated.common.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 迷你播放器的服务：播放期间以通知栏的迷你播放器作为前台服务，使音乐在后台继续播放；
 * 每次MiniPlayerUtils.showMiniPlayer都会启动它以刷新通知
 */
public class MiniPlayerListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients get no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(MiniPlayerUtils.MINI_PLAYER_NOTIFY_ID, MiniPlayerUtils.buildNotification(this));
        // If the system kills the service, it is not restarted until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
