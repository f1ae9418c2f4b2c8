/*
 * Holds the current song's display data in one shared instance. The player writes fields through
 * the setters and calls sendUpdataMsg, and the screen whose Handler is set reads them back when
 * the message arrives. The fields are plain, unsynchronized values, so a reader sees whatever was
 * last set.
 */
package com.SelvoTro.newmusicplayer.utils;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * 当前歌曲的界面数据：播放器写入后向mHandler发送MusicDetailPlayActicity.UPDATA_*消息，界面再从这里读取
 */
public class MusicDatarTempSave {
    /**
     * Created lazily by getInstance; the fields live as long as the process.
     */
    private static MusicDatarTempSave instance;

    private String mSongName;
    private String mSingerName;
    private String mArtName;
    private String mAlbumName;
    private Bitmap mThumb;
    private String mUsed;
    private int process;
    private String mAllTime;
    /**
     * The Handler of the screen on display; while it is null, update messages are dropped.
     */
    private Handler mHandler;

    private MusicDatarTempSave() {
    }

    /**
     * Synchronized so that only one instance is ever created.
     */
    public static synchronized MusicDatarTempSave getInstance() {
        if (instance == null) {
            instance = new MusicDatarTempSave();
        }
        return instance;
    }

    /**
     * 通知当前显示的播放界面更新
     */
    public void sendUpdataMsg(int what) {
        // Without a screen attached there is nothing to notify, so the call does nothing.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    public String getmSongName() {
        return mSongName;
    }

    public void setmSongName(String mSongName) {
        this.mSongName = mSongName;
    }

    public String getmSingerName() {
        return mSingerName;
    }

    public void setmSingerName(String mSingerName) {
        this.mSingerName = mSingerName;
    }

    public String getmArtName() {
        return mArtName;
    }

    public void setmArtName(String mArtName) {
        this.mArtName = mArtName;
    }

    public String getmAlbumName() {
        return mAlbumName;
    }

    public void setmAlbumName(String mAlbumName) {
        this.mAlbumName = mAlbumName;
    }

    public Bitmap getmThumb() {
        return mThumb;
    }

    public void setmThumb(Bitmap mThumb) {
        this.mThumb = mThumb;
    }

    public String getmUsed() {
        return mUsed;
    }

    public void setmUsed(String mUsed) {
        this.mUsed = mUsed;
    }

    /**
     * @return 播放进度 0-100
     */
    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public String getmAllTime() {
        return mAllTime;
    }

    public void setmAllTime(String mAllTime) {
        this.mAllTime = mAllTime;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Setting null detaches the screen and stops further update messages.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
