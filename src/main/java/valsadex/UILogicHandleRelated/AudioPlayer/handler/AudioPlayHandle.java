/*
 * Runs on the main looper, so player commands posted from any thread reach MusicPlayerInstance on
 * the main thread. That is the same thread as the player's progress handler. Each of the codes 55
 * to 58 calls one player method, and other codes are ignored.
 */
package valsadex.UILogicHandleRelated.AudioPlayer.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 音频播放命令的句柄（MainFrameHandleInstance.getmAudioHandle()）：播放界面发来的命令交给MusicPlayerInstance
 */
public class AudioPlayHandle extends Handler {
    public static final int MSG_CHANGE_PLAY_MODE = 55;// 切换播放模式
    public static final int MSG_PLAY_PRE = 56;// 上一首
    public static final int MSG_PLAY_OR_PAUSE = 57;// 播放/暂停
    public static final int MSG_PLAY_NEXT = 58;// 下一首

    public AudioPlayHandle() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHANGE_PLAY_MODE:
                MusicPlayerInstance.getInstance().changePlayMode();
                break;
            case MSG_PLAY_PRE:
                MusicPlayerInstance.getInstance().playPre();
                break;
            case MSG_PLAY_OR_PAUSE:
                MusicPlayerInstance.getInstance().playOrPause();
                break;
            case MSG_PLAY_NEXT:
                MusicPlayerInstance.getInstance().playNext();
                break;
            default:
                break;
        }
    }
}
