/*
 * Owns one MediaPlayer and the play queue. playMusic is the entry point that starts a song: it
 * records the song, resets the shared MusicDatarTempSave fields and the UI, then prepares
 * asynchronously. onPrepared starts playback if it is still wanted, onCompletion picks the next
 * song by the mode held in MusicPlayerActivity.controlplaystatus, and an error stops playback.
 * While playing, a main-looper runnable writes the position every second, and a background thread
 * fills in the song's tags and cover. Together, isPlaying and isPrepared tell whether the player
 * is playing, paused or loading.
 */
package valsadex.UILogicHandleRelated.AudioPlayer.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.SelvoTro.AudioPlayer.MusicPlayerActivity;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.newmusicplayer.MusicDetailPlayActicity;
import com.SelvoTro.newmusicplayer.bean.CurrentPlayMusicInfo;
import com.SelvoTro.newmusicplayer.bean.SongsInfo;
import com.SelvoTro.newmusicplayer.musichandler.MusicSQLManager;
import com.SelvoTro.newmusicplayer.utils.MusicConstants;
import com.SelvoTro.newmusicplayer.utils.MusicDatarTempSave;
import com.renvenix.utils.Constants;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.MiniPlayerUtils;
import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 音乐播放实例：播放队列、当前歌曲、按播放模式切歌、进度；歌曲信息写入MusicDatarTempSave并通知播放界面
 */
public class MusicPlayerInstance implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * Refresh period in milliseconds, so the elapsed-time label changes once per second.
     */
    private static final int PROGRESS_INTERVAL = 1000;
    private static MusicPlayerInstance instance;

    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private List<SongsInfo> mPlayList = new ArrayList<>();
    /**
     * Index into mPlayList of the current song; it is 0 when the queue is empty.
     */
    private int mCurIndex;
    /**
     * 播放状态：true 播放中（包括正在准备），false 暂停或停止
     */
    private boolean isPlaying;
    /**
     * True only between onPrepared and the next reset, release or error. Every MediaPlayer query
     * here is guarded by it, because those calls are only valid on a prepared player.
     */
    private boolean isPrepared;
    private Bitmap mDefaultThumb;
    private Random mRandom = new Random();
    /**
     * Uses the main looper; both the progress updates and the tag results posted by readSongInfo
     * run here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private MusicPlayerInstance() {
        mContext = WDApplication.getInstance();
    }

    public static synchronized MusicPlayerInstance getInstance() {
        if (instance == null) {
            instance = new MusicPlayerInstance();
        }
        return instance;
    }

    /**
     * @return 播放器已创建（播放过歌曲且没有停止）
     */
    public boolean isInitPlayer() {
        return mMediaPlayer != null;
    }

    public boolean getMusicStatus() {
        return isPlaying;
    }

    public List<SongsInfo> getPlayList() {
        return mPlayList;
    }

    public int getCurIndex() {
        return mCurIndex;
    }

    public SongsInfo getCurSong() {
        // Returns null for an empty queue, and callers use that as the test for nothing to play.
        return mPlayList.isEmpty() ? null : mPlayList.get(mCurIndex);
    }

    public FileNode getCurFileNode() {
        SongsInfo songsInfo = getCurSong();
        return songsInfo == null ? null : songsInfo.getFileNode();
    }

    /**
     * @return 当前歌曲的时长（毫秒），未准备好时为0
     */
    public int getDuration() {
        return isPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public void seekTo(int msec) {
        if (isPrepared) {
            // Seeks made before preparation are dropped, not queued.
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * 播放一组歌曲（在音乐列表中点击了第index首）：这组歌曲成为播放队列
     */
    public void playMusicList(List<FileNode> fileNodeList, int index) {
        // The saved queue returned by MusicSQLManager replaces the current one, so index must
        // refer to a position in that returned list.
        mPlayList = MusicSQLManager.getInstance().saveCurPlayList(fileNodeList);
        playMusic(index);
    }

    /**
     * 没有播放队列时读取上次保存的队列和当前歌曲（不播放）
     */
    public void initPlayList() {
        if (!mPlayList.isEmpty()) {
            return;
        }
        mPlayList = MusicSQLManager.getInstance().getCurPlayList();
        mCurIndex = 0;
        CurrentPlayMusicInfo curSong = MusicSQLManager.getInstance().getCurSong();
        // Without a saved current song, or if it is no longer in the queue, the first song is
        // selected; with duplicate ids, the last match wins.
        for (int i = 0; curSong != null && i < mPlayList.size(); i++) {
            if (mPlayList.get(i).getSongId() == curSong.getSongId()) {
                mCurIndex = i;
            }
        }
        // saveSongInfo reads getCurSong, so it runs only when something was loaded.
        if (!mPlayList.isEmpty()) {
            saveSongInfo();
        }
    }

    /**
     * 播放队列中的第index首
     */
    public void playMusic(int index) {
        mCurIndex = index;
        SongsInfo songsInfo = mPlayList.get(index);
        MusicSQLManager.getInstance().saveCurSong(songsInfo);
        saveSongInfo();
        // Set before prepareAsync, so onPrepared starts playback and a pause made during loading
        // is honoured there.
        isPlaying = true;
        // Cleared at once, because reset leaves the player unprepared until the next onPrepared.
        isPrepared = false;
        stopProgress();
        // One player is created lazily and reused. reset returns it to the idle state, so
        // setDataSource can be called again.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
        } else {
            mMediaPlayer.reset();
        }
        String path = getPlayPath(songsInfo.getFileNode());
        LogWD.writeMsg(this, 2, "playMusic() index = " + index + " path = " + path);
        // Sends every update code from song name through total time, so the UI redraws all the
        // fields saveSongInfo just reset.
        for (int what = MusicDetailPlayActicity.UPDATA_SONG_NAME; what <= MusicDetailPlayActicity.UPDATA_MUSIC_ALL; what++) {
            MusicDatarTempSave.getInstance().sendUpdataMsg(what);
        }
        // Runs after the player exists, so the mini player is shown from the first song on.
        notifyStatusChange();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogWD.writeMsg(e);
            playError();
            return;
        }
        // Tags are read only when preparation started; a failed setDataSource leaves the file-name
        // defaults in place.
        readSongInfo(songsInfo, path);
    }

    /**
     * 播放与暂停切换
     */
    public void playOrPause() {
        if (getCurSong() == null) {
            return;
        }
        if (isPlaying) {
            pauseMusic();
        } else if (isPrepared) {
            isPlaying = true;
            mMediaPlayer.start();
            startProgress();
            notifyStatusChange();
        } else {
            // 还没有播放过，或上次出错
            playMusic(mCurIndex);
        }
    }

    public void pauseMusic() {
        if (!isPlaying) {
            return;
        }
        isPlaying = false;
        // There is nothing to pause during loading; with isPlaying false, onPrepared leaves the
        // song paused once it is ready.
        if (isPrepared) {
            mMediaPlayer.pause();
        }
        stopProgress();
        notifyStatusChange();
    }

    /**
     * 下一首：随机模式随机选一首，其它模式播放队列中的下一首（最后一首时列表循环回到第一首，其它模式不动）
     */
    public void playNext() {
        if (mPlayList.isEmpty()) {
            return;
        }
        // Random mode ignores the end of the queue. For example, with 4 songs at index 3, order
        // mode does nothing and loop mode plays index 0.
        if (MusicPlayerActivity.controlplaystatus == MusicConstants.PLAY_MODE_RANDOM) {
            playMusic(getRandomIndex());
        } else if (mCurIndex < mPlayList.size() - 1) {
            playMusic(mCurIndex + 1);
        } else if (MusicPlayerActivity.controlplaystatus == MusicConstants.PLAY_MODE_LOOP) {
            playMusic(0);
        }
    }

    /**
     * 上一首（第一首时列表循环回到最后一首，其它模式不动）
     */
    public void playPre() {
        // For example, at index 0 in order or random mode, this call does nothing.
        if (mCurIndex > 0 && !mPlayList.isEmpty()) {
            playMusic(mCurIndex - 1);
        } else if (!mPlayList.isEmpty() && MusicPlayerActivity.controlplaystatus == MusicConstants.PLAY_MODE_LOOP) {
            playMusic(mPlayList.size() - 1);
        }
    }

    /**
     * 切换播放模式：顺序 → 列表循环 → 随机 → 单曲循环 → 顺序
     */
    public void changePlayMode() {
        // The mode lives in a static field of MusicPlayerActivity, so the screen and this player
        // share it; any unknown value resets to order.
        switch (MusicPlayerActivity.controlplaystatus) {
            case MusicConstants.PLAY_MODE_ORDER:
                MusicPlayerActivity.controlplaystatus = MusicConstants.PLAY_MODE_LOOP;
                break;
            case MusicConstants.PLAY_MODE_LOOP:
                MusicPlayerActivity.controlplaystatus = MusicConstants.PLAY_MODE_RANDOM;
                break;
            case MusicConstants.PLAY_MODE_RANDOM:
                MusicPlayerActivity.controlplaystatus = MusicConstants.PLAY_MODE_SINGLE_LOOP;
                break;
            default:
                MusicPlayerActivity.controlplaystatus = MusicConstants.PLAY_MODE_ORDER;
                break;
        }
        MusicDatarTempSave.getInstance().sendUpdataMsg(MusicDetailPlayActicity.UPDATA_CHANGE_MODEL);
    }

    /**
     * 停止播放并释放播放器，播放队列保留；迷你播放器随之关闭
     */
    public void stopMusic() {
        LogWD.writeMsg(this, 2, "stopMusic()");
        stopProgress();
        if (mMediaPlayer != null) {
            // release frees the native player. The next playMusic creates a new one, and
            // isInitPlayer stays false until then.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPlaying = false;
        isPrepared = false;
        MusicDatarTempSave.getInstance().sendUpdataMsg(MusicDetailPlayActicity.UPDATA_PLAY_OR_POUSE_BACK);
        MiniPlayerUtils.stopListenerService(mContext);
    }

    /**
     * 从播放队列中移除一首歌；移除的是当前歌曲时，正在播放就接着播放它后面的一首
     */
    public void removeSong(SongsInfo songsInfo) {
        int index = mPlayList.indexOf(songsInfo);
        MusicSQLManager.getInstance().deleteCurPlaySong(songsInfo);
        mPlayList.remove(index);
        if (mPlayList.isEmpty()) {
            mCurIndex = 0;
            MusicSQLManager.getInstance().clearCurSong();
            stopMusic();
            return;
        }
        // Removing a song before the current one shifts the current index down by one; for
        // example, with current 3 and song 1 removed, current becomes 2.
        if (index < mCurIndex) {
            mCurIndex--;
        } else if (index == mCurIndex) {
            // If the removed song was the last one, the index wraps to 0; for example, with 5
            // songs and current 4 removed, 4 songs are left and the index becomes 0.
            if (mCurIndex == mPlayList.size()) {
                mCurIndex = 0;
            }
            // Removing the current song while playing moves straight on to the song now at the
            // same index.
            if (isPlaying) {
                playMusic(mCurIndex);
            } else {
                // When paused, the player is reset, so a later playOrPause prepares the new
                // current song instead of resuming the removed one.
                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                }
                isPrepared = false;
                MusicSQLManager.getInstance().saveCurSong(mPlayList.get(mCurIndex));
                saveSongInfo();
                for (int what = MusicDetailPlayActicity.UPDATA_SONG_NAME; what <= MusicDetailPlayActicity.UPDATA_MUSIC_ALL; what++) {
                    MusicDatarTempSave.getInstance().sendUpdataMsg(what);
                }
                notifyStatusChange();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        // The real duration is known only now; saveSongInfo had set it to 00:00.
        MusicDatarTempSave.getInstance().setmAllTime(formatTime(mp.getDuration()));
        MusicDatarTempSave.getInstance().sendUpdataMsg(MusicDetailPlayActicity.UPDATA_MUSIC_ALL);
        // If the user paused during loading, the song stays prepared, and playOrPause later starts
        // it without preparing again.
        if (isPlaying) {
            mp.start();
            startProgress();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogWD.writeMsg(this, 2, "onCompletion() mode = " + MusicPlayerActivity.controlplaystatus);
        switch (MusicPlayerActivity.controlplaystatus) {
            // Single-loop mode replays the same index through playMusic, which prepares the file
            // again.
            case MusicConstants.PLAY_MODE_SINGLE_LOOP:
                playMusic(mCurIndex);
                break;
            case MusicConstants.PLAY_MODE_RANDOM:
                playMusic(getRandomIndex());
                break;
            default:
                if (mCurIndex < mPlayList.size() - 1) {
                    playMusic(mCurIndex + 1);
                } else if (MusicPlayerActivity.controlplaystatus == MusicConstants.PLAY_MODE_LOOP) {
                    playMusic(0);
                } else {
                    // 顺序播放到最后一首后停下
                    isPlaying = false;
                    stopProgress();
                    notifyStatusChange();
                }
                break;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogWD.writeMsg(this, 2, "onError() what = " + what + " extra = " + extra);
        // reset leaves the player idle. Returning true tells MediaPlayer the error is handled, so
        // onCompletion is not called.
        mp.reset();
        playError();
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // 拖过了缓冲的位置后播放可能停下，跳转完成时接着播放
        if (MusicPlayerActivity.need_resume_play == 1) {
            MusicPlayerActivity.need_resume_play = 0;
            // Restarts only when the user still wants playback and the player stopped during the
            // seek.
            if (isPlaying && !mp.isPlaying()) {
                mp.start();
            }
        }
        // The progress is written after every seek, even while paused, so the bar matches the new
        // position.
        updataProgress();
    }

    private void playError() {
        isPlaying = false;
        isPrepared = false;
        stopProgress();
        notifyStatusChange();
        Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_Msg_PlayError, mContext), Toast.LENGTH_SHORT).show();
    }

    /**
     * 播放状态变化：通知播放界面和迷你播放器（播放器创建后才有迷你播放器）
     */
    private void notifyStatusChange() {
        MusicDatarTempSave.getInstance().sendUpdataMsg(MusicDetailPlayActicity.UPDATA_PLAY_OR_POUSE_BACK);
        if (isInitPlayer()) {
            MiniPlayerUtils.showMiniPlayer(mContext);
        }
    }

    private int getRandomIndex() {
        if (mPlayList.size() == 1) {
            return 0;
        }
        // Draws from size - 1 values and shifts those at or above the current index up by one, so
        // the current song is never picked. For example, with size 5 and current 2, draws 0 to 3
        // map to 0, 1, 3 and 4.
        int index = mRandom.nextInt(mPlayList.size() - 1);
        // 跳过当前歌曲
        return index >= mCurIndex ? index + 1 : index;
    }

    /**
     * 本地文件为路径；U盘设备的文件为本地HTTP服务的地址；WiFi硬盘的文件为设备IP和端口加设备路径
     */
    private String getPlayPath(FileNode fileNode) {
        if (fileNode.isFileIsLocal()) {
            return fileNode.getFilePath();
        }
        // For these login types, the node's own path is played as it stands, as it is for local
        // files.
        if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE
                || Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE
                || Constants.loginDeviceType == Constants.LoginDdevice.DEFAULTDEVICE) {
            return fileNode.getFilePath();
        }
        DeviceInfoBean deviceInfoBean = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
        return fileNode.acceptFileThumbDeviceSavePathWithIP(deviceInfoBean.getDeviceIP(), deviceInfoBean.getPort());
    }

    /**
     * 当前歌曲的初始信息：歌名为文件名，封面为默认封面，歌手、专辑等待读取歌曲信息后更新
     */
    private void saveSongInfo() {
        MusicDatarTempSave save = MusicDatarTempSave.getInstance();
        // Requires a non-empty queue, because getCurSong is dereferenced here.
        save.setmSongName(getCurSong().getSongName());
        save.setmSingerName(Strings.getString(R.string.MusicPlay_Label_UnknownSinger, mContext));
        save.setmAlbumName("");
        save.setmArtName("");
        save.setmThumb(getDefaultThumb());
        save.setmUsed(formatTime(0));
        save.setProcess(0);
        save.setmAllTime(formatTime(0));
    }

    private Bitmap getDefaultThumb() {
        // Drawn once from the default album drawable at its intrinsic size, then reused for every
        // song without a cover.
        if (mDefaultThumb == null) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_musicview_default_album);
            mDefaultThumb = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mDefaultThumb);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return mDefaultThumb;
    }

    /**
     * 在后台读取歌曲的标题、歌手、专辑和封面，读到后更新当前歌曲的信息
     */
    private void readSongInfo(final SongsInfo songsInfo, final String path) {
        new Thread() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (songsInfo.getFileNode().isFileIsLocal()) {
                        retriever.setDataSource(path);
                    } else {
                        // Remote paths use the overload that takes a URI and a header map, which
                        // is passed empty here.
                        retriever.setDataSource(path, new HashMap<String, String>());
                    }
                    final String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    final String singer = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    final String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    final String art = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
                    byte[] picture = retriever.getEmbeddedPicture();
                    final Bitmap thumb = picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Results for a song that is no longer current are dropped, so a slow
                            // read cannot overwrite the next song's details.
                            if (songsInfo != getCurSong()) {
                                return;
                            }
                            MusicDatarTempSave save = MusicDatarTempSave.getInstance();
                            // Each missing tag keeps the default saveSongInfo wrote; for example,
                            // a missing title leaves the file name.
                            if (title != null) {
                                save.setmSongName(title);
                            }
                            if (singer != null) {
                                save.setmSingerName(singer);
                            }
                            if (album != null) {
                                save.setmAlbumName(album);
                            }
                            if (art != null) {
                                save.setmArtName(art);
                            }
                            if (thumb != null) {
                                save.setmThumb(thumb);
                            }
                            // Only the codes from song name through cover are sent; the progress
                            // and time fields are left alone.
                            for (int what = MusicDetailPlayActicity.UPDATA_SONG_NAME; what <= MusicDetailPlayActicity.UPDATA_MUSIC_THUMB; what++) {
                                save.sendUpdataMsg(what);
                            }
                            if (isInitPlayer()) {
                                MiniPlayerUtils.showMiniPlayer(mContext);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogWD.writeMsg(e);
                } finally {
                    try {
                        // release runs whether or not the read succeeded, and a failure in release
                        // is only logged.
                        retriever.release();
                    } catch (Exception e) {
                        LogWD.writeMsg(e);
                    }
                }
            }
        }.start();
    }

    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updataProgress();
            // Reschedules itself, so it runs every second until stopProgress removes it.
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private void startProgress() {
        // Removing first keeps at most one chain running; otherwise two startProgress calls would
        // give two updates per second.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
    }

    private void stopProgress() {
        mHandler.removeCallbacks(mProgressRunnable);
    }

    /**
     * 把已播放时间和进度（0-100）写入并通知播放界面
     */
    private void updataProgress() {
        if (!isPrepared) {
            return;
        }
        int position = mMediaPlayer.getCurrentPosition();
        int duration = mMediaPlayer.getDuration();
        MusicDatarTempSave.getInstance().setmUsed(formatTime(position));
        // Widened to long so position * 100 cannot overflow; for example, 90000 ms of 180000 ms
        // gives 50.
        MusicDatarTempSave.getInstance().setProcess(duration > 0 ? (int) (position * 100L / duration) : 0);
        MusicDatarTempSave.getInstance().sendUpdataMsg(MusicDetailPlayActicity.UPDATA_MUSIC_USED);
        MusicDatarTempSave.getInstance().sendUpdataMsg(MusicDetailPlayActicity.UPDATA_MUSIC_PROCESS);
    }

    private static String formatTime(int msec) {
        // Minutes are not capped at 59; for example, 3725000 ms gives 62:05.
        int second = msec / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", second / 60, second % 60);
    }
}
