/*
 * Shows the detail screen for the current track and passes the user's playback commands to the
 * shared audio handler. It reads song, artist, album, cover and timing values from the
 * MusicDatarTempSave singleton and the current track and index from MusicPlayerInstance. It
 * registers its own Handler there so that UPDATA_* codes make it re-read those values and redraw.
 * The cover ViewPager drives track changes: the previous and next buttons only move its page, and
 * onPageSelected sends the play messages. Sharing either sends a local file straight away or
 * downloads it first through a progress popup. A device-status broadcast can stop playback and
 * close the screen.
 */
package com.SelvoTro.newmusicplayer;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SelvoTro.AudioPlayer.MusicPlayerActivity;
import com.SelvoTro.AudioPlayer.widget.MusicVoiceDialog;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.newmusicplayer.adapter.ThumbViewPagerAdapter;
import com.SelvoTro.newmusicplayer.utils.FastBlurUtil;
import com.SelvoTro.newmusicplayer.utils.MusicConstants;
import com.SelvoTro.newmusicplayer.utils.MusicDatarTempSave;
import com.SelvoTro.newmusicplayer.view.MarqueeText;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.renvenix.utils.Constants;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodeopen.pop.DownloadFileProgressPop;
import valsadex.BasicHandleRelated.filesourcemanage.filenodeopen.pop.IDownloadFileProgress;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.UILogicHandleRelated.AudioPlayer.handler.AudioPlayHandle;
import valsadex.UILogicHandleRelated.AudioPlayer.handler.MusicPlayerInstance;

import java.io.File;

/**
 * 音乐播放详情的Activity类
 *
 */
public class MusicDetailPlayActicity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Root view of the inflated layout; it is also the anchor view given to the download progress
	 * popup when a remote track is shared.
	 */
	private View parentView;
	private RelativeLayout topBgLayout;

	private ImageView mBtnBack = null;
	private ImageView mBtnSound = null;
	private MarqueeText mTitleName = null;
	private TextView mMmultiSelect = null;

	private ImageView mThumdImage = null;// 传给封面适配器的图片控件
	private ViewPager mViewPager = null;
	private RelativeLayout mBgFastBlur = null;
	private MarqueeText mSongName = null;
	private TextView mSingerName = null;
	private TextView mMusicArt = null;

	private SeekBar sekbarTime = null;
	private TextView tvTimeUsed = null;
	private TextView tvTimeAll = null;

	private ColorImageView imgBtnPlayMode = null;//播放模式按钮
	private ColorImageView imgBtnPlayPre = null;//上一首按钮
	private ColorImageView imgBtnPlayOrStop = null;//暂停、播放按钮
	private ColorImageView imgBtnPlayNext = null;//下一首按钮
	private ColorImageView mShareBtn = null;// 音乐播放中的分享按钮

	/**
	 * Taken from MainFrameHandleInstance in initData and stays null until then; onClick sends to
	 * it without a null check, while onPageSelected checks first.
	 */
	private Handler mAudioHandle = null;// 获得音频播放的句柄

	/**
	 * Latest values copied out of MusicDatarTempSave; each is re-read when the matching UPDATA_*
	 * message arrives.
	 */
	private String songName, singerName, artName, albumName;
	private Bitmap bitmap, blurBitmap;
	private String mUsed;
	private String mAllTime;
	private int process;

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView installs the layout, so this
		// call has to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		parentView = View.inflate(this, R.layout.acticty_music_detail_play, null);
		setContentView(parentView);
		// The status and navigation bars are made translucent so that the blurred cover background
		// can show beneath them.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// Views must be found before listeners are attached to them, and the Handler is handed to
		// the shared store only after the views it writes to exist.
		iniView();
		initListener();
		initData();
		registReceiver();
	}

	@Override
	public void finish() {
		super.finish();
		// The slide-out animation applies to every exit path, including the back button and the
		// device-status receiver.
		overridePendingTransition(R.anim.slide_bottom_in, R.anim.silde_bottom_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registReceiver in onCreate, so the receiver stays registered for exactly the
		// life of this activity.
		unregisterReceiver(deviceStatusReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is told about resume and pause in matching pairs.
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟统计
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys keep this true, so they are consumed here and are not passed to the default
		// key handling.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// 升高音量
			showVoice();
			// showVoice has just created and shown the dialog if needed, so this check normally
			// passes and the step is applied to the visible dialog.
			if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
				mVoiceDialog.addVoice();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// 降低音量
			showVoice();
			if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
				mVoiceDialog.subVoice();
			}
			break;
		default:
			// Keys other than volume up and down keep the default behaviour and its return value.
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * 初始化界面
	 */
	private void iniView() {
		// The top-bar controls are looked up inside the title layout rather than across the whole
		// window.
		topBgLayout = (RelativeLayout) findViewById(R.id.music_list_title);
		// 初始化topBar上面各个控件
		mBtnBack = (ImageView) topBgLayout.findViewById(R.id.iv_topBar_backbtn);
		mBtnSound = (ImageView) topBgLayout.findViewById(R.id.tv_topBar_image);
		mTitleName = (MarqueeText) topBgLayout.findViewById(R.id.tv_topBar_showTitle);
		mTitleName.setTextSize(18);
		mMmultiSelect = (TextView) topBgLayout.findViewById(R.id.tv_topBar_multi_select);
		mBtnSound.setVisibility(View.VISIBLE);
		mMmultiSelect.setVisibility(View.GONE);
		mBgFastBlur = (RelativeLayout) findViewById(R.id.detail_music_bg);
		mSongName = (MarqueeText) findViewById(R.id.music_name_tx);
		mSingerName = (TextView) findViewById(R.id.artist_name_tx);
		mMusicArt = (TextView) findViewById(R.id.album_name_tx);
		mViewPager = (ViewPager) findViewById(R.id.playing_music_photo_viewpage);
		sekbarTime = (SeekBar) findViewById(R.id.seekbar);
		tvTimeUsed = (TextView) findViewById(R.id.time_used_tx);
		tvTimeAll = (TextView) findViewById(R.id.all_time_tx);
		imgBtnPlayMode = (ColorImageView) findViewById(R.id.loop_bt);
		imgBtnPlayPre = (ColorImageView) findViewById(R.id.pre_bt);
		imgBtnPlayOrStop = (ColorImageView) findViewById(R.id.stop_or_start_bt);
		imgBtnPlayNext = (ColorImageView) findViewById(R.id.next_bt);
		mShareBtn = (ColorImageView) findViewById(R.id.share_bt);
		// Runs only after every view above is bound, because it writes into most of them.
		updataMusicData();
		draw_control_status();
	}

	/**
	 * 更新音乐信息
	 */
	private void updataMusicData() {
		songName = MusicDatarTempSave.getInstance().getmSongName();
		albumName = MusicDatarTempSave.getInstance().getmAlbumName();
		mMusicArt.setText(albumName);
		// Expects MusicPlayerInstance to already hold a current file node, since its file name is
		// read here without a null check.
		curFileNode = MusicPlayerInstance.getInstance().getCurFileNode();
		String name = UtilTools.getUTF8CodeInfoFromURL(curFileNode.getFileName());
		mSongName.setText(name);
		singerName = MusicDatarTempSave.getInstance().getmSingerName();
		mSingerName.setText(singerName);
		artName = MusicDatarTempSave.getInstance().getmArtName();
		mTitleName.setText(songName);
		bitmap = MusicDatarTempSave.getInstance().getmThumb();
		if (bitmap != null) {
			// Blur radius 5; when there is no cover, the background keeps whatever the layout
			// defines.
			blurBitmap = FastBlurUtil.toBlur(bitmap, 5);
			Drawable drawable = new BitmapDrawable(blurBitmap);
			mBgFastBlur.setBackgroundDrawable(drawable);
		}
		// The adapter is made whether or not the track has a cover: the previous and next buttons
		// change track through its pages.
		thumbViewPagerAdapter = new ThumbViewPagerAdapter(this, mThumdImage);
		mViewPager.setAdapter(thumbViewPagerAdapter);
		// Opening on the player's index keeps the page and the track in step; onPageSelected
		// compares against this same index, so the setup does not start another track.
		int index = MusicPlayerInstance.getInstance().getCurIndex();
		mViewPager.setCurrentItem(index);
		// true means playing: it shows the play icon and starts the cover animation; false shows
		// the pause icon and stops it.
		boolean status = MusicPlayerInstance.getInstance().getMusicStatus();
		if (status) {
			imgBtnPlayOrStop.setImageResource(R.drawable.ic_music_play);
			if (thumbViewPagerAdapter != null) {
				thumbViewPagerAdapter.startAnimation();
			}
		} else {
			imgBtnPlayOrStop.setImageResource(R.drawable.ic_new_music_pouse);
			if (thumbViewPagerAdapter != null) {
				thumbViewPagerAdapter.clearAnimation();
			}
		}
	}

	/**
	 * 画出当前播放状态（即播放模式按钮）
	 */
	private void draw_control_status() {
		// Any other value falls back to the order icon.
		switch (MusicPlayerActivity.controlplaystatus) {
		// Also redrawn on UPDATA_CHANGE_MODEL, so the icon always follows the static mode value in
		// MusicPlayerActivity.
		case MusicConstants.PLAY_MODE_SINGLE_LOOP:
			imgBtnPlayMode.setImageResource(R.drawable.ic_musicview_singleloopbtn_normal_new);
			break;
		case MusicConstants.PLAY_MODE_ORDER:
			// 显示顺序播放图片
			imgBtnPlayMode.setImageResource(R.drawable.ic_musicview_orderbtn_normal_new);
			break;
		case MusicConstants.PLAY_MODE_LOOP:
			imgBtnPlayMode.setImageResource(R.drawable.ic_new_music_loop);
			break;
		case MusicConstants.PLAY_MODE_RANDOM:
			// 显示随机播放图片
			imgBtnPlayMode.setImageResource(R.drawable.ic_musicview_randombtn_normal_new);
			break;
		default:
			// 未知模式时显示顺序播放的图片
			imgBtnPlayMode.setImageResource(R.drawable.ic_musicview_orderbtn_normal_new);
			break;
		}
	}

	/**
	 * 设置该页面控件监听
	 */
	private void initListener() {
		// Every button shares onClick, which tells them apart by view id.
		mBtnBack.setOnClickListener(this);//返回按钮
		mBtnSound.setOnClickListener(this);//调节音量按钮
		imgBtnPlayMode.setOnClickListener(this);//播放模式按钮
		imgBtnPlayPre.setOnClickListener(this);//上一首按钮
		imgBtnPlayOrStop.setOnClickListener(this);//播放与暂停按钮
		imgBtnPlayNext.setOnClickListener(this);//下一首按钮
		mShareBtn.setOnClickListener(this);//分享按钮
		mViewPager.addOnPageChangeListener(this);//滑动专辑封面，实际用于切换上一首或下一首
		sekbarTime.setOnSeekBarChangeListener(audioplay_skbListen);//进度条监听
	}

	/**
	 * 初始数据
	 */
	private void initData() {
		// From here on the shared store can post UPDATA_* codes to this screen's Handler.
		MusicDatarTempSave.getInstance().setmHandler(mHandler);
		mAudioHandle = MainFrameHandleInstance.getInstance().getmAudioHandle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loop_bt:// 循环方式按钮
			// The icon is not changed here; it is redrawn only when the Handler receives
			// UPDATA_CHANGE_MODEL.
			mAudioHandle.sendEmptyMessage(AudioPlayHandle.MSG_CHANGE_PLAY_MODE);//事件编号
			break;
		case R.id.stop_or_start_bt:// 播放/暂停 按钮
			// The button image is left alone here; it is set when UPDATA_PLAY_OR_POUSE_BACK
			// arrives and the status is read again.
			mAudioHandle.sendEmptyMessage(AudioPlayHandle.MSG_PLAY_OR_PAUSE);//事件编号
			break;
		case R.id.pre_bt:// 前一首 按钮
			// Moves the pager one page back, for example from index 3 to 2; from index 1 or 0 it
			// goes to 0, and on page 0 nothing changes, so no track message is sent.
			int preIndex = MusicPlayerInstance.getInstance().getCurIndex();
			if ((preIndex - 1) <= 0) {
				preIndex = 0;
			} else {
				preIndex--;
			}
			mViewPager.setCurrentItem(preIndex);
			break;
		case R.id.next_bt:// 下一首 按钮
			// 没有封面适配器时无法翻页
			if (thumbViewPagerAdapter == null) {
				break;
			}
			// Moves the pager one page forward, for example from index 2 of 5 pages to 3; the
			// play-next message itself comes from onPageSelected.
			int nextIndex = MusicPlayerInstance.getInstance().getCurIndex();
			int count = thumbViewPagerAdapter.getCount();
			if ((nextIndex + 1) >= count) {
				nextIndex = count;
			} else {
				nextIndex++;
			}
			mViewPager.setCurrentItem(nextIndex);
			break;
		case R.id.share_bt:
			// With no current node the share button does nothing.
			FileNode fileNode = MusicPlayerInstance.getInstance().getCurFileNode();
			if (fileNode != null) {
				shareMusic(fileNode);
			}
			break;
		case R.id.iv_topBar_backbtn:// 返回按钮
			// Goes through the overridden finish, so the slide animation is applied.
			finish();
			break;
		case R.id.tv_topBar_image:// 音量调节按钮
			showVoice();
			break;
		default:
			break;
		}

	}

	private MusicVoiceDialog mVoiceDialog;// 声音控制对话框

	private void showVoice() {
		// The dialog is built once, placed at the top centre, and reused on later presses.
		if (mVoiceDialog == null) {
			mVoiceDialog = new MusicVoiceDialog(this);
			Window dialogWindow = mVoiceDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			dialogWindow.setAttributes(lp);
		}
		if (!mVoiceDialog.isShowing()) {
			mVoiceDialog.show();
		}
	}

	/**
	 * Built in updataMusicData; the next button, the cover update and the play-state update all
	 * use it.
	 */
	private ThumbViewPagerAdapter thumbViewPagerAdapter;
	/**
	 * Codes read from msg.what by mHandler; each one names which cached value to reload from
	 * MusicDatarTempSave.
	 */
	public static final int UPDATA_SONG_NAME = 0;
	public static final int UPDATA_SINGER_NAME = 1;
	public static final int UPDATA_ART_NAME = 2;
	public static final int UPDATA_MUSIC_THUMB = 3;
	public static final int UPDATA_MUSIC_USED = 4;
	public static final int UPDATA_MUSIC_PROCESS = 5;
	public static final int UPDATA_MUSIC_ALL = 6;
	public static final int UPDATA_CHANGE_MODEL = 7;
	public static final int UPDATA_PLAY_OR_POUSE_BACK = 8;

	/**
	 * dispatchMessage is overridden, so every message goes through this switch; the message
	 * carries only the code, and the data is always read back from the shared singletons.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_SONG_NAME:
				songName = MusicDatarTempSave.getInstance().getmSongName();
				// The song label shows the current file's name, while songName itself is shown in
				// the title bar on UPDATA_ART_NAME.
				curFileNode = MusicPlayerInstance.getInstance().getCurFileNode();
				String name = UtilTools.getUTF8CodeInfoFromURL(curFileNode.getFileName());
				mSongName.setText(name);
				break;
			case UPDATA_SINGER_NAME:
				singerName = MusicDatarTempSave.getInstance().getmSingerName();
				mSingerName.setText(singerName);
				albumName = MusicDatarTempSave.getInstance().getmAlbumName();
				mMusicArt.setText(albumName);
				break;
			case UPDATA_ART_NAME:
				artName = MusicDatarTempSave.getInstance().getmArtName();
				songName = MusicDatarTempSave.getInstance().getmSongName();
				mTitleName.setText(songName);
				break;
			case UPDATA_MUSIC_THUMB:
				// A null cover leaves both the pages and the blurred background as they were.
				bitmap = MusicDatarTempSave.getInstance().getmThumb();
				if (bitmap != null) {
					if (thumbViewPagerAdapter != null) {
						// Refreshes the pages so the new cover is drawn, then reselects the
						// player's index before restarting the animation.
						thumbViewPagerAdapter.notifyDataSetChanged();
						int index = MusicPlayerInstance.getInstance().getCurIndex();
						mViewPager.setCurrentItem(index);
						thumbViewPagerAdapter.startAnimation();
					}
					blurBitmap = FastBlurUtil.toBlur(bitmap, 5);
					Drawable drawable = new BitmapDrawable(blurBitmap);
					mBgFastBlur.setBackgroundDrawable(drawable);
				}

				break;
			case UPDATA_MUSIC_USED:
				mUsed = MusicDatarTempSave.getInstance().getmUsed();
				tvTimeUsed.setText(mUsed);
				break;
			case UPDATA_MUSIC_PROCESS:
				// The value goes straight onto the seek bar, so it is on the bar's own scale and
				// not in milliseconds.
				process = MusicDatarTempSave.getInstance().getProcess();
				sekbarTime.setProgress(process);
				break;
			case UPDATA_MUSIC_ALL:
				mAllTime = MusicDatarTempSave.getInstance().getmAllTime();
				tvTimeAll.setText(mAllTime);
				break;
			case UPDATA_CHANGE_MODEL:
				draw_control_status();
				break;
			case UPDATA_PLAY_OR_POUSE_BACK:
				// Same icon and animation rule as in updataMusicData, applied after the player
				// reports a play or pause.
				boolean status = MusicPlayerInstance.getInstance().getMusicStatus();
				if (status) {
					imgBtnPlayOrStop.setImageResource(R.drawable.ic_music_play);
					if (thumbViewPagerAdapter != null) {
						thumbViewPagerAdapter.startAnimation();
					}
				} else {
					imgBtnPlayOrStop.setImageResource(R.drawable.ic_new_music_pouse);
					if (thumbViewPagerAdapter != null) {
						thumbViewPagerAdapter.clearAnimation();
					}
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Track changes are driven by page selection rather than by the buttons: a page right of
		// the current index sends MSG_PLAY_NEXT and a page left sends MSG_PLAY_PRE, and the play
		// icon is set before the player confirms. Selecting the current index sends nothing.
		if (mAudioHandle != null) {
			// Compared against the player's index before any message is sent, so one page move
			// makes exactly one next or previous request.
			int index = MusicPlayerInstance.getInstance().getCurIndex();
			imgBtnPlayOrStop.setImageResource(R.drawable.ic_music_play);
			if (position > index) {
				mAudioHandle.sendEmptyMessage(AudioPlayHandle.MSG_PLAY_NEXT);
			} else if (position < index) {
				mAudioHandle.sendEmptyMessage(AudioPlayHandle.MSG_PLAY_PRE);
			}
		}
	}

	private SeekBar.OnSeekBarChangeListener audioplay_skbListen = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek is sent only when the finger lifts, not during the drag.
			int user_curposition = sekbarTime.getProgress();
			int allduration = MusicPlayerInstance.getInstance().getDuration();
			// Scales the bar position onto the track length; for example, progress 50 of max 100
			// on a duration of 200000 seeks to 100000.
			long vey_curpositon = user_curposition * allduration / sekbarTime.getMax();
			MusicPlayerInstance.getInstance().seekTo((int) vey_curpositon);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.seekbar:
				// The secondary progress is whatever the player code sets on the bar; this screen
				// only reads it.
				int secProgress = sekbarTime.getSecondaryProgress();
				int firstProgress = sekbarTime.getProgress();
				// Dragging past the secondary (buffered) progress sets the shared resume flag to 1
				// in MusicPlayerActivity.
				if (firstProgress > secProgress)
					MusicPlayerActivity.need_resume_play = 1;
				break;
			}
		}
	};

	// 当前播放的音乐文件
	private FileNode curFileNode;

	/**
	 * 分享音乐
	 */
	private void shareMusic(FileNode fileNode) {
		// Local tracks are shared straight away; others are downloaded first and shared from
		// downloadFileSuccess.
		if (fileNode.isFileIsLocal()) {
			// The node path goes through UtilTools.getUTF8CodeInfoFromURL before it becomes a
			// file, the same as the displayed file name.
			String path = UtilTools.getUTF8CodeInfoFromURL(fileNode.getFilePath());
			File file = new File(path);
			Uri uri = Uri.fromFile(file);
			// 调用系统的分享功能
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("audio/*");
			// 设置标题
			intent.putExtra(Intent.EXTRA_SUBJECT, Strings.getString(R.string.EditModel_Share_Title, this));
			// 设置文本内容
			intent.putExtra(Intent.EXTRA_TEXT, Strings.getString(R.string.EditModel_Share_Extre, this));
			// 在新的task中启动activity
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, Strings.getString(R.string.EditModel_ToolBtn_Title_Share, this)));
		} else {
			// A new popup is made for each share, and the field keeps the latest one so the
			// callbacks can close it.
			downloadFileProgressPop = new DownloadFileProgressPop(parentView, iDownloadFileProgress, fileNode);
			downloadFileProgressPop.Open_Menu_PopWin();
		}
	}

	/**
	 * Set in shareMusic before the popup opens, so the download callbacks below find it in place.
	 */
	DownloadFileProgressPop downloadFileProgressPop;

	IDownloadFileProgress iDownloadFileProgress = new IDownloadFileProgress() {
		@Override
		public void downloadFileSuccess(String path) {
			// The popup is closed first; then the downloaded file is shared with the same intent
			// as a local track.
			downloadFileProgressPop.Close_Menu_PopWin();
			Uri uri = Uri.fromFile(new File(path));
			// 调用系统的分享功能
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("audio/*");
			// 设置标题
			intent.putExtra(Intent.EXTRA_SUBJECT, Strings.getString(R.string.EditModel_Share_Title, MusicDetailPlayActicity.this));
			// 设置文本内容
			intent.putExtra(Intent.EXTRA_TEXT, Strings.getString(R.string.EditModel_Share_Extre, MusicDetailPlayActicity.this));
			// 在新的task中启动activity
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, Strings.getString(R.string.EditModel_ToolBtn_Title_Share, MusicDetailPlayActicity.this)));
		}

		@Override
		public void downloadFileFailed() {
			// On failure the popup is only closed, and nothing is shared.
			downloadFileProgressPop.Close_Menu_PopWin();
		}
	};
	/**
	 * 监听设备状态变化
	 */
	private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("DeviceStatusChangeNotifyReflash")) {
				// A missing extra reads as 0, so it is treated like any other status that is not
				// 1.
				int state = intent.getIntExtra("DeviceStatus", 0);
				if (state != 1) {
					// 设备状态异常时停止播放并退出
					if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE
							|| Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE || Constants.loginDeviceType == Constants.LoginDdevice.DEFAULTDEVICE) {
						// Only the three listed login device types stop playback and close the
						// screen; for any other type the broadcast is ignored.
						MusicPlayerInstance.getInstance().stopMusic();
						finish();
					}
				}
			}
		}
	};

	private void registReceiver() {
		// The filter matches only the device-status action that onReceive checks.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("DeviceStatusChangeNotifyReflash");
		registerReceiver(deviceStatusReceiver, intentfilter);
	}
}
