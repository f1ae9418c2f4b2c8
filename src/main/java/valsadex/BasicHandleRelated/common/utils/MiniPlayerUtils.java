/*
 * Drives the notification-bar mini player from the MusicPlayerInstance singleton. The playback
 * methods forward straight to it, and buildNotification draws its state, together with the song
 * and singer held by MusicDatarTempSave, into a RemoteViews layout. showMiniPlayer posts that
 * notification and starts MiniPlayerListenerService. stopListenerService stops the service and
 * cancels the same notification id. Calling showMiniPlayer again replaces the notification in
 * place, which is how the song text and play/pause icon get refreshed.
 */
package valsadex.BasicHandleRelated.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.SelvoTro.AudioPlayer.MusicPlayerActivity;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.newmusicplayer.utils.MusicDatarTempSave;
import com.smartdisk2.application.R;

import valsadex.UILogicHandleRelated.AudioPlayer.handler.MusicPlayerInstance;

/**
 * 通知栏的迷你播放器：显示当前歌曲，上一首、播放/暂停、下一首和关闭按钮发出ActionMiniPlayer*广播（由首页接收）
 */
public class MiniPlayerUtils {
    /**
     * Shared by notify and cancel; posting again under the same id replaces the shown notification
     * instead of adding a second one.
     */
    public static final int MINI_PLAYER_NOTIFY_ID = 7;
    /**
     * buildNotification re-creates this channel on every call on Android 8.0 and later, which the
     * platform allows; an existing channel keeps the importance it already has.
     */
    private static final String CHANNEL_ID = "MiniPlayer";

    /**
     * @param next true 下一首，false 上一首
     */
    public static void playMusic(boolean next, Context context) {
        if (next) {
            MusicPlayerInstance.getInstance().playNext();
        } else {
            MusicPlayerInstance.getInstance().playPre();
        }
    }

    /**
     * 播放与暂停切换（播放器未创建时不动）
     */
    public static void playpause(Context context) {
        if (MusicPlayerInstance.getInstance().isInitPlayer()) {
            MusicPlayerInstance.getInstance().playOrPause();
        }
    }

    public static void pauseMusicPlay(Context context) {
        MusicPlayerInstance.getInstance().pauseMusic();
    }

    /**
     * 停止播放，迷你播放器随之关闭
     */
    public static void stop() {
        MusicPlayerInstance.getInstance().stopMusic();
    }

    /**
     * 显示或刷新迷你播放器，并启动让播放在后台继续的服务
     */
    public static void showMiniPlayer(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(MINI_PLAYER_NOTIFY_ID, buildNotification(context));
        // Called on every refresh; when the service is already running, Android delivers another
        // start to it rather than creating a second instance.
        context.startService(new Intent(context, MiniPlayerListenerService.class));
    }

    public static void stopListenerService(Context context) {
        // The service is stopped first, then the ongoing notification is removed; cancel is the
        // only way it goes, since the user cannot swipe it away.
        context.stopService(new Intent(context, MiniPlayerListenerService.class));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(MINI_PLAYER_NOTIFY_ID);
    }

    static Notification buildNotification(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mini_player_notification);
        views.setTextViewText(R.id.tv_miniplayer_songname, MusicDatarTempSave.getInstance().getmSongName());
        views.setTextViewText(R.id.tv_miniplayer_singer, MusicDatarTempSave.getInstance().getmSingerName());
        // When getMusicStatus() is true the button shows ic_music_play, otherwise
        // ic_new_music_pouse; the icon changes only when the notification is rebuilt.
        views.setImageViewResource(R.id.iv_miniplayer_playorpause, MusicPlayerInstance.getInstance().getMusicStatus()
                ? R.drawable.ic_music_play : R.drawable.ic_new_music_pouse);
        views.setOnClickPendingIntent(R.id.iv_miniplayer_last, getActionIntent(context, "ActionMiniPlayerLast"));
        views.setOnClickPendingIntent(R.id.iv_miniplayer_playorpause, getActionIntent(context, "ActionMiniPlayerPlayOrPause"));
        views.setOnClickPendingIntent(R.id.iv_miniplayer_next, getActionIntent(context, "ActionMiniPlayerNext"));
        views.setOnClickPendingIntent(R.id.iv_miniplayer_close, getActionIntent(context, "ActionMiniPlayerClose"));
        // 点击通知打开播放界面
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MusicPlayerActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | getImmutableFlag());
        Notification.Builder builder;
        // From Android 8.0 a notification without a channel is not shown, so the channel is
        // created before the builder that names it; IMPORTANCE_LOW posts it without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    Strings.getString(R.string.MusicPlay_Label_MiniPlayer, context), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // setOngoing(true) keeps the notification until stopListenerService cancels it.
        builder.setSmallIcon(R.drawable.ic_music_play)
                .setContent(views)
                .setContentIntent(contentIntent)
                .setOngoing(true);
        return builder.build();
    }

    /**
     * All four buttons use request code 0, but their actions differ, so Android keeps four
     * separate PendingIntents; FLAG_UPDATE_CURRENT reuses each one across rebuilds.
     */
    private static PendingIntent getActionIntent(Context context, String action) {
        Intent intent = new Intent(action);
        // Limits delivery to receivers inside this app's package.
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | getImmutableFlag());
    }

    private static int getImmutableFlag() {
        // FLAG_IMMUTABLE exists from Android 6.0, and Android 12 requires every PendingIntent to
        // state its mutability; older versions get 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
}
