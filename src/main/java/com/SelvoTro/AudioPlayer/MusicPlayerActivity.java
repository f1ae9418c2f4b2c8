/*
 * Shows the current play queue in a CurrentPlayFragment, with a bar underneath for the playing
 * song, and keeps both in step with the player. onCreate loads the saved queue, builds the views
 * and adds the fragment. Each onResume registers this screen's handler with MusicDatarTempSave, so
 * song, singer, thumbnail and play-state updates land in handleMessage, and then repaints the bar
 * and the list. Play/pause and next are not carried out here: they go as messages to the shared
 * audio handler from MainFrameHandleInstance. The play mode and the resume-after-seek flag are
 * static, so every user of the class shares them without an instance.
 */
package com.SelvoTro.AudioPlayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.newmusicplayer.Fragment.CurrentPlayFragment;
import com.SelvoTro.newmusicplayer.MusicDetailPlayActicity;
import com.SelvoTro.newmusicplayer.utils.MusicConstants;
import com.SelvoTro.newmusicplayer.utils.MusicDatarTempSave;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.UILogicHandleRelated.AudioPlayer.handler.AudioPlayHandle;
import valsadex.UILogicHandleRelated.AudioPlayer.handler.MusicPlayerInstance;

/**
 * 音乐播放界面：当前播放队列（CurrentPlayFragment）和底部的播放栏，点击播放栏进入播放详情
 */
public class MusicPlayerActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 播放模式：1 单曲循环，2 顺序播放，3 列表循环，4 随机播放
     */
    public static int controlplaystatus = MusicConstants.PLAY_MODE_ORDER;
    /**
     * 拖动进度超过了缓冲进度时为1，跳转完成后接着播放
     */
    public static int need_resume_play = 0;

    private ImageView mBtnBack;
    private TextView mTitleName;
    private TextView mMultiSelect;
    private View mPlayBar;
    private ImageView mBarThumb;
    private TextView mBarSongName;
    private TextView mBarSingerName;
    private ImageView mBarPlayOrPause;
    private ImageView mBarNext;
    private CurrentPlayFragment mCurrentPlayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because requesting it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_music_player);
        // 从首页打开时播放器可能还没有队列，读取上次的队列
        MusicPlayerInstance.getInstance().initPlayList();
        initView();
        // The fragment is kept in a field because the bar's handler, the multi-select button and
        // onResume call it directly instead of looking it up.
        mCurrentPlayFragment = new CurrentPlayFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_music_player_content, mCurrentPlayFragment).commit();
    }

    private void initView() {
        mBtnBack = (ImageView) findViewById(R.id.iv_topBar_backbtn);
        mTitleName = (TextView) findViewById(R.id.tv_topBar_showTitle);
        mMultiSelect = (TextView) findViewById(R.id.tv_topBar_multi_select);
        mPlayBar = findViewById(R.id.ll_music_player_bar);
        mBarThumb = (ImageView) findViewById(R.id.iv_music_bar_thumb);
        mBarSongName = (TextView) findViewById(R.id.tv_music_bar_songname);
        mBarSingerName = (TextView) findViewById(R.id.tv_music_bar_singer);
        mBarPlayOrPause = (ImageView) findViewById(R.id.iv_music_bar_playorpause);
        mBarNext = (ImageView) findViewById(R.id.iv_music_bar_next);
        mTitleName.setText(Strings.getString(R.string.MusicPlay_Label_CurrentPlay, this));
        mMultiSelect.setText(Strings.getString(R.string.MusicPlay_Label_MultiSelect, this));
        mBtnBack.setOnClickListener(this);
        mMultiSelect.setOnClickListener(this);
        mPlayBar.setOnClickListener(this);
        mBarPlayOrPause.setOnClickListener(this);
        mBarNext.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity the current context on MainFrameHandleInstance each time it comes to
        // the front.
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
        // 从播放详情返回后由本界面接收播放器的更新
        MusicDatarTempSave.getInstance().setmHandler(mHandler);
        // The bar and the list are repainted on every resume, because updates sent while another
        // screen held the handler never reached this one.
        updataPlayBar();
        updataPlayStatus();
        mCurrentPlayFragment.refreshPlayList();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared handler is cleared only while it is still this screen's, so a handler that
        // another screen has set since then stays in place.
        if (MusicDatarTempSave.getInstance().getmHandler() == mHandler) {
            MusicDatarTempSave.getInstance().setmHandler(null);
        }
    }

    /**
     * Fills the bar from MusicDatarTempSave; a null thumbnail falls back to the default album
     * picture.
     */
    private void updataPlayBar() {
        mBarSongName.setText(MusicDatarTempSave.getInstance().getmSongName());
        mBarSingerName.setText(MusicDatarTempSave.getInstance().getmSingerName());
        if (MusicDatarTempSave.getInstance().getmThumb() != null) {
            mBarThumb.setImageBitmap(MusicDatarTempSave.getInstance().getmThumb());
        } else {
            mBarThumb.setImageResource(R.drawable.ic_musicview_default_album);
        }
    }

    private void updataPlayStatus() {
        // The icon is chosen only from getMusicStatus(): true gives ic_music_play and false gives
        // ic_new_music_pouse.
        if (MusicPlayerInstance.getInstance().getMusicStatus()) {
            mBarPlayOrPause.setImageResource(R.drawable.ic_music_play);
        } else {
            mBarPlayOrPause.setImageResource(R.drawable.ic_new_music_pouse);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBar_backbtn:
                finish();
                break;
            case R.id.tv_topBar_multi_select:
                // The flag returned by changeEditStatus picks the label: true shows Cancel, and
                // false shows Multi-select again.
                boolean isEdit = mCurrentPlayFragment.changeEditStatus();
                mMultiSelect.setText(Strings.getString(isEdit ? R.string.App_Button_Cancel : R.string.MusicPlay_Label_MultiSelect, this));
                break;
            case R.id.ll_music_player_bar:
                // 播放详情页要用到当前歌曲
                if (MusicPlayerInstance.getInstance().getCurFileNode() != null) {
                    startActivity(new Intent(this, MusicDetailPlayActicity.class));
                    // The detail screen slides in from the bottom, and an exit animation of 0
                    // leaves this screen still.
                    overridePendingTransition(R.anim.slide_bottom_in, 0);
                }
                break;
            case R.id.iv_music_bar_playorpause:
                // Play/pause and next only post a message to the shared audio handler; the bar's
                // icon changes later, when UPDATA_PLAY_OR_POUSE_BACK comes back to mHandler.
                MainFrameHandleInstance.getInstance().getmAudioHandle().sendEmptyMessage(AudioPlayHandle.MSG_PLAY_OR_PAUSE);
                break;
            case R.id.iv_music_bar_next:
                MainFrameHandleInstance.getInstance().getmAudioHandle().sendEmptyMessage(AudioPlayHandle.MSG_PLAY_NEXT);
                break;
            default:
                break;
        }
    }

    /**
     * 播放器发来的更新（MusicDetailPlayActicity.UPDATA_*）
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The three song-info messages share one path: the whole bar is repainted and the
                // fragment refreshes its current song.
                case MusicDetailPlayActicity.UPDATA_SONG_NAME:
                case MusicDetailPlayActicity.UPDATA_SINGER_NAME:
                case MusicDetailPlayActicity.UPDATA_MUSIC_THUMB:
                    updataPlayBar();
                    mCurrentPlayFragment.refreshCurSong();
                    break;
                case MusicDetailPlayActicity.UPDATA_PLAY_OR_POUSE_BACK:
                    updataPlayStatus();
                    break;
                default:
                    break;
            }
        }
    };
}
