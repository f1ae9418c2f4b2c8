/*
 * Runs the app's home screen: a two-row, sideways-scrolling grid of feature tiles, a top bar with
 * title, music and settings icons, and up to three storage panels (phone storage and two external
 * cards) showing used and free space. The native storage layer reports attach and detach events
 * through iFileSystemInitSucc, and these update the global card counter and online flags, run the
 * license check and auto login, and start background disk queries. Each query posts its result to
 * mHandler, which refreshes a panel and enables or disables tiles. Broadcast receivers registered
 * in onCreate and removed in onDestroy feed device-status, language, format, mini-player and
 * auto-backup events into the same UI methods. A second handler, handler, drives the auto-backup
 * chain: scan phone data, load the camera list, then show a countdown dialog when unbacked files
 * exist. Several fields are written by worker threads and read on the UI thread, and the Constants
 * card state is shared with other screens.
 */
package com.SelvoTro.HomePage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SelvoTro.AudioPlayer.MusicPlayerActivity;
import com.SelvoTro.AutoBackup.Dialog.AutoBackupPointDialog;
import com.SelvoTro.AutoBackup.Util.InitBackupDataInstance;
import com.SelvoTro.HomePage.FirmUpgrade.HomeAutoUpgradeLogic;
import com.SelvoTro.HomePage.LicenseCheck.LicenseCheckInstance;
import com.SelvoTro.HomePage.adapter.LinearHolder;
import com.SelvoTro.HomePage.adapter.RecyclerAdapter;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.AppExitDialog;
import com.SelvoTro.dialog.CenterProgressDialog;
import com.SelvoTro.dialog.StorageUpdataDialog;
import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.SelvoTro.dialog.basedialog.IBtnClickListenerRecall;
import com.SelvoTro.initframe.UstorageDeviceInstance;
import com.SelvoTro.newCamera.utils.FileUtil;
import com.SelvoTro.newmusicplayer.bean.CurrentPlayMusicInfo;
import com.SelvoTro.newmusicplayer.musichandler.MusicSQLManager;
import com.SelvoTro.newphonebackup.activity.InitPhoneBackupActivity;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.utils.AutoPhoneBackupUtil;
import com.SelvoTro.sharetowifidisk.ShareToWifiDiskActivity;
import com.SelvoTro.umengEvent.UMengEventUtil;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.filemanager.localfilemanager.LocalFileDevices;
import com.renvenix.utils.Constants;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.application.FunctionSwitchFolder.FunctionSwitch;
import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.cache.CacheSetHandle;
import valsadex.BasicHandleRelated.common.utils.MiniPlayerUtils;
import valsadex.BasicHandleRelated.common.utils.SpUtils;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.searchmodule.DeviceSearchStorageInstance;
import valsadex.UILogicHandleRelated.AudioPlayer.handler.MusicPlayerInstance;
import valsadex.UILogicHandleRelated.VideoPlayer.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 主界面Activity
 */
public class HomePageActivity extends Activity implements
		ISuperHomePageActivity, View.OnClickListener, RecyclerAdapter.RecyclerViewItemClickListener {

	/**
	 * Message codes for mHandler and handler. Some values repeat (4 for CAMLIST_GET_FINIS and
	 * CMD_RESULT_BATTERY_FAIL, 100 for SHOW_COUNT_DOWN_DIALOG and SHOW_OR__PROCESS_FORMAT). They
	 * stay apart only because SHOW_COUNT_DOWN_DIALOG, LOAD_DATA_FINISH and CAMLIST_GET_FINIS are
	 * handled by handler, and the rest by mHandler.
	 */
	public static final int LOAD_DATA_FINISH = 0;
	public static final int CAMLIST_GET_FINIS = 4;
	public static final int CMD_RESULT_BATTERY_FAIL = 4;
	public static final int CMD_RESULT_BATTERY_SUCCESS = 3;
	public static final int HANDLER_MESSAGE_GET_LED_STATUS = 1;
	public static final int HANDLER_MESSAGE_GET_POWER_STATUS = 12;
	public static final int HANDLER_MESSAGE_NOTIFY_DEVICE_LOW_POWER = 13;
	public static final int HANDLER_MESSAGE_REFRESH_LED_OFFLINE = 2;
	public static final int HANDLER_MESSAGE_REFRESH_LED_STATUS = 0;
	public static final int HANDLER_MESSAGE_REFRESH_POWER_STATUS = 11;
	public static final int HANDLER_MESSAGE_TEMP_HIGH = 14;
	public static final int HANDLER_MESSAGE_TEMP_LOW = 15;
	public static final int MSG_SDCARD_USB_FINISH_REMOVE_DEVICE = 10;
	public static final int MSG_SDCARD_USB_GET_DISK_INFO = 5;
	public static final int MSG_SDCARD_USB_REFRUSH_UI = 7;
	public static final int MSG_SDCARD_USB_REMOVE_SDCARD = 8;
	public static final int MSG_SDCARD_USB_REMOVE_USB = 9;
	public static final int MSG_SDCARD_USB_SET_OFFLINE = 6;
	/**
	 * Posted by the disk-query threads for card 0 and card 1. arg1 carries the query result code
	 * and obj the filled UsbDiskInfo.
	 */
	private static final int REFLASH_CARD0_STORAGE = 20;
	private static final int REFLASH_CARD1_STORAGE = 21;
	public static final int SHOW_COUNT_DOWN_DIALOG = 100;
	public static final int SHOW_OR__PROCESS_FORMAT = 100;
	public static final int SHOW_TOAST_FORMAT = 102;
	/**
	 * Event types passed as the first argument of fileSystemInitType. They come in start/end
	 * pairs, for the whole device and for a single card inserted or removed.
	 */
	private static final int USBDEVICE_DEVICE_INPUT = 0;
	private static final int USBDEVICE_DEVICE_INPUT_END = 1;
	private static final int USBDEVICE_DEVICE_OUTPUT = 2;
	private static final int USBDEVICE_DEVICE_OUTPUT_END = 3;
	private static final int USBDEVICE_CARD_INPUT = 4;
	private static final int USBDEVICE_CARD_INPUT_END = 5;
	private static final int USBDEVICE_CARD_OUTPUT = 6;
	private static final int USBDEVICE_CARD_OUTPUT_END = 7;
	private RecyclerAdapter mRecyclerAdapter;
	private RecyclerView mRecyclerView;
	private RelativeLayout topBarLayout;

	// 顶部栏相关
	private TextView homeTitleTV;
	private ImageView mMusicIcon;
	private ImageView homeSettingBtn;

	// 底部容器布局相关
	private RelativeLayout insideStorageLayoutRL;
	private RelativeLayout externalStorageLayoutRL;
	private RelativeLayout externalStorageLayoutRLSD;

	// 底部布局容器之下子控件相关
	private ImageView insideStorageIconIV;
	private ProgressBar insideStoragePB;
	private TextView insideStorageTitleTV;
	private TextView insideStorageUsedContentTV;
	private TextView insideStorageAvaliableContentTV;

	private ImageView externalStorageIconIV;
	private ProgressBar externalStoragePB;
	private TextView externalStorageTitleTV;
	private TextView externalStorageUsedContentTV;
	private TextView externalStorageAvaliableContentTV;

	private ImageView externalSDStorageIconIV;
	private ProgressBar externalStoragePBSD;
	private TextView externalStorageTitleTVSD;
	private TextView externalStorageUsedContentTVSD;
	private TextView externalStorageAvaliableContentTVSD;
	
	/**
	 * Counts taps on the title. The tenth tap toggles debug logging and resets the count to zero.
	 */
	private int logNum;
	private SpUtils spUtil;
	/**
	 * Preference key for the persisted logging switch. setLogOff reads it at start-up, so a toggle
	 * survives restarts.
	 */
	private final String IS_OPEN_OR_OFF = "IS_OPEN_OR_OFF";
	/**
	 * Preference key set on the first camera refusal. That first refusal is silent; only later
	 * refusals show the no-permission dialog.
	 */
	private final String IS_CAMERA_NO_PERMISSION_FIRST = "IS_CAMERA_NO_PERMISSION_FIRST";

	/**
	 * Gate for the external disk queries in isShowExternalStorageView and
	 * isShowExternalStorageSDView. The license check sets it, or it is forced true when
	 * FunctionSwitch.lincese_check_switch is off.
	 */
	private boolean isCheck = false;//判断校验是否通过

	private ImageView iconBackup;
	// 动画
	private Animation rotateAnimation;
	/**
	 * True while an auto backup is running. It blocks entering the backup tile in onItemClick, and
	 * reStartAnimation uses it to decide whether the backup icon spins.
	 */
	public boolean isBackup = false;

	private HomePageRegisterReceiver mRegisterBoadcastReceiver = null;
	private BroadcastReceiver mNotificationClickReceiver;
	private StorageUpdataDialog updataDialog;

	private View mCircleOne;
	private View mCircleTwo;
	/**
	 * Running total of horizontal scroll dx since the grid was built. mWidth is one third of the
	 * screen width, and the scroll listener compares the two to pick which page dot is red.
	 */
	private int mCurWidth;//当前屏幕偏移像素值
	private int mWidth;
	/**
	 * UI-thread handler. Worker threads, the status logic handlers and the dialogs post here so
	 * that views are only touched on the main thread.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogWD.writeMsg(this, 2, "mHandler handleMessage() msgWhat = " + msg.what);
			switch (msg.what) {
			case HANDLER_MESSAGE_GET_POWER_STATUS:
				// 获取设备电量状态
				mPowerStatusLogic.sendGetPowerStatus();
				break;
			case HANDLER_MESSAGE_GET_LED_STATUS:
				mNetStatusLogic.sendGetLedStatus();
				break;
			case MSG_SDCARD_USB_GET_DISK_INFO:// 如果获取SDCard或者USB信息
				// The null check covers messages that arrive before initLogic has run.
				if (mSdcardLogic != null) {
					mSdcardLogic.sendGetDiskInfoCmd();
				}
				break;
			case MSG_SDCARD_USB_REMOVE_SDCARD:// 移除SDCard
				if (mSdcardLogic != null) {
					// The centered progress dialog stays up until
					// MSG_SDCARD_USB_FINISH_REMOVE_DEVICE hides it.
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(
							true);
					mSdcardLogic.sendRemoveSDCard();
				}
				break;
			case MSG_SDCARD_USB_REMOVE_USB:// 移除USB
				if (mSdcardLogic != null) {
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(
							true);
					mSdcardLogic.SendRemoveUsb();
				}
				break;
			case MSG_SDCARD_USB_FINISH_REMOVE_DEVICE:// 移除设备完成，移除progressdialog
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(
						false);
				break;
			case 16:// 显示存储升级对话框
				// A new upgrade dialog is built only when none is showing, so repeated notices do
				// not stack. msg.obj carries the version string shown in it.
				if (updataDialog == null || !updataDialog.isShowing()) {
					updataDialog = new StorageUpdataDialog(HomePageActivity.this, mHandler);
					updataDialog.setVersion((String) msg.obj);
					updataDialog.show();
				}
				break;
			case 18:// 升级失败
				// Both the failure and success results close the dialog only if it is still up. If
				// it was already dismissed, no toast is shown.
				if (updataDialog != null && updataDialog.isShowing()) {
					updataDialog.dismiss();
					UtilTools.showToast(HomePageActivity.this,
							Strings.getString(R.string.Settings_MSG_Updata_Fail, HomePageActivity.this));
				}
				break;
			case 19:// 升级成功
				if (updataDialog != null && updataDialog.isShowing()) {
					updataDialog.dismiss();
					UtilTools.showToast(HomePageActivity.this,
							Strings.getString(R.string.Settings_MSG_Updata_Success, HomePageActivity.this));
				}
				break;

			case REFLASH_CARD0_STORAGE:
				// Unpacks what the card 0 query thread in isShowExternalStorageView packed: the
				// result code in arg1 and the disk info in obj.
				int	externalResult = msg.arg1;
				UsbDiskInfo valsadexDeviceInfo = (UsbDiskInfo) msg.obj;
				reflashCard0STorage(valsadexDeviceInfo, externalResult);

				break;

			case REFLASH_CARD1_STORAGE:
				int	external1Result = msg.arg1;
				UsbDiskInfo valsadexDevice1Info = (UsbDiskInfo) msg.obj;
				reflashCard1STorage(valsadexDevice1Info, external1Result);

				break;
			case SHOW_OR__PROCESS_FORMAT:
				// msg.obj is the Boolean boxed by sendFoamatMessage. True shows the centered
				// progress dialog and false hides it.
				boolean isShow = (boolean) msg.obj;
				MainFrameHandleInstance.getInstance()
						.showCenterProgressDialog(isShow);
				break;

			case SHOW_TOAST_FORMAT:
				String data = (String) msg.obj;
				Toast.makeText(HomePageActivity.this, data, Toast.LENGTH_SHORT)
						.show();
				break;
			// Posted by the camera probe thread started from tile 6 in onItemClick, once
			// Camera.open and a parameter round trip have succeeded.
			case CAMERA_PERMISSION_OK:
                MainFrameHandleInstance.getInstance().showCameraAndTakePictureActivity(HomePageActivity.this);
                UMengEventUtil.onCameraModulEvent(HomePageActivity.this, UMengEventUtil.newMap("Click", "点击"));
                break;
                
            case CAMERA_PERMISSION_NO:
                LogWD.writeMsg(this, 2, "没有获取相机权限_检查权限: " + spUtil.getBoolean(IS_CAMERA_NO_PERMISSION_FIRST, false));
                // On the first refusal only the flag is stored. From the second refusal on the
                // dialog is shown, and it is dismissed first if already visible, so it reopens
                // fresh.
                if (!spUtil.getBoolean(IS_CAMERA_NO_PERMISSION_FIRST, false)) {
                    spUtil.putBoolean(IS_CAMERA_NO_PERMISSION_FIRST, true);
                } else {
                    if (mCameraNoPermissionDialog.isShowing()) {
                        mCameraNoPermissionDialog.dismiss();
                    }
                    mCameraNoPermissionDialog.show();
                }
                break;

			default:
				break;
			}
		}
	};

	/**
	 * Cached music state for the top-bar icon. NULL means the player is not initialized, and
	 * musicPlayerIsOpen maps the player state into these values.
	 */
	private static final int MUSIC_PLAY_STATUS_NULL = 1;
	private static final int MUSIC_PLAY_STATUS_PLAY = 2;
	private static final int MUSIC_PLAY_STATUS_PAUSE = 3;
	private int musicStaus = MUSIC_PLAY_STATUS_NULL;
	// 退出对话框
	private AppExitDialog mAppExitdDialog = null;

	// 首页icons相关，每一个Item点击事件
	public static int[] namesId = { R.string.Main_Label_Photo,
			R.string.Settings_Main_Label_Backup, R.string.Main_Label_Vedio,
			R.string.Main_Label_Explorer, R.string.Main_Label_Music,
			R.string.ContactsBackupVC_title, R.string.Backup_Label_Albums_Android};
	/**
	 * Parallel to namesId. Index i gives tile i's label and icon, and onItemClick and getItemDatas
	 * rely on these positions (1, 5 and 6 are the tiles disabled without external storage).
	 * getItemDatas loops over iconsId.length and reads namesId with the same index, so both arrays
	 * must keep the same length.
	 */
	public static int[] iconsId = { R.drawable.homeview_vertical_picturebtn_selecter,
			R.drawable.homeview_vertical_backupbtn_selecter,
			R.drawable.homeview_vertical_videobtn_selecter,
			R.drawable.homeview_vertical_explorerbtn_selecter,
			R.drawable.homeview_vertical_musicbtn_selecter,
			R.drawable.homeview_contact_backup_selector,
			R.drawable.homeview_vertical_cammerabtn_selecter};

	/**
	 * Logic helpers that send device commands and report back through mHandler. initLogic creates
	 * them again after a configuration change.
	 */
	private SdcardUsbStatusLogicHandler mSdcardLogic;
	private PowerStatusLogicHandler mPowerStatusLogic = null;
	private NetworkStatusLogicHandler mNetStatusLogic = null;

	/**
	 * Built in initChildViewControlValue. Its OK button opens the system app-details settings
	 * screen.
	 */
	private CenterDialog mCameraNoPermissionDialog;

	// 正在初始化文件系统的设备数
	private int showPage = 0;

	/**
	 * The order here matters. spUtil must exist before setLogOff reads the preference; getWidth
	 * must run before the scroll listener compares against mWidth; views, dialogs and the adapter
	 * must be created before bandingClickListener attaches listeners to them. Receivers are
	 * registered before the device attach thread starts, so attach events are not missed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogWD.writeMsg(this, 2, "onCreate()");
		setContentView(R.layout.activity_homepage_rv);
		UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);
		spUtil = new SpUtils(this);
		// homeTitleTV is still null here, so only the static log switches change; the title color
		// is set on the second call inside initChildViewControlValue.
		setLogOff();
		registerBoadcastReceiverHandle();
		initDeviceSDK();
		initUstorageManager();
		getWidth();
		initChildViewControlValue();
		bandingClickListener();
		initLogic();
		autoClearCache();
		initTelephonyManager();
		
		MainFrameHandleInstance.getInstance().setmContext(this);
		MusicSQLManager.getInstance().initDao(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogWD.writeMsg(this, 2, "onNewIntent()");
		// When the activity is reused with a new intent, it tries again to attach the storage
		// device on a background thread.
		initDeviceSDK();
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogWD.writeMsg(this, 2, "onStart()");
		// Read by the showCountDownDialog thread, so the auto-backup dialog only appears while
		// this screen is in the foreground.
		Constant.isHomepageShow = true;
		
		int deviceStatus = RegistDeviceUserInfoInStance.getInstance().getDeviceStatus();
		
		// Status 1 is treated as logged in throughout this class. Otherwise both external panels
		// are hidden: card 0 with GONE, card 1 with INVISIBLE so its slot keeps its space.
		if (deviceStatus == 1) {
			setCompanentValue();
		} else {
			externalStorageLayoutRL.setVisibility(View.GONE);
			externalStorageLayoutRLSD.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		Constant.isHomepageShow = false;
	}

	@Override
	protected void onResume() {
		LogWD.writeMsg(this, 2, "onResume()");
		musicPlayerIsOpen();
		MainFrameHandleInstance.getInstance().setCurrentContext(this);
		MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
		
		// Paths queued for sharing open the share screen only while a device is logged in.
		// Otherwise they stay queued for a later resume.
		if (WDApplication.getInstance().getSharePaths().size() != 0
				&& RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1) {
			Intent intent = new Intent(this, ShareToWifiDiskActivity.class);
			startActivity(intent);
		}

		// Restores the spinning backup icon, since the grid's child views may have changed while
		// paused.
		reStartAnimation();
		super.onResume();
		MobclickAgent.onResume(this);
		FileUtil.checkAndClearFile(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onDestroy() {
		LogWD.writeMsg(this, 2, "onDestroy()");
		unRegisterBoadcastReceiverHandle();
		stopClearCache();
		UstorageDeviceInstance.getInstance().dectoryDeviceModule();
		super.onDestroy();
	}

	/**
	 * super.onKeyDown is not called, so handling of every key stops here. Back only opens the exit
	 * confirmation dialog and menu is ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 菜单键不做处理
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			mAppExitdDialog.dialogshow(R.string.Login_MSG_Exit_Info);
		}
		return false;
	}

	/**
	 * Rebuilds the layout in place. Receivers are unregistered before being registered again so
	 * that each is registered only once, views and listeners are bound again, and initLogic
	 * recreates the logic handlers.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogWD.writeMsg(this, 2, "onConfigurationChanged()");
		setContentView(R.layout.activity_homepage_rv);
		unRegisterBoadcastReceiverHandle();
		registerBoadcastReceiverHandle();
		initChildViewControlValue();
		bandingClickListener();
		initLogic();
	}

	/**
	 * Registers the three receivers of this class plus the storage hot-plug receiver. Every one
	 * must be removed in unRegisterBoadcastReceiverHandle, because unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	@Override
	public void registerBoadcastReceiverHandle() {
		LogWD.writeMsg(this, 2, "registerBoadcastReceiverHandle()");

		// 注册更新状态广播
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("DeviceStatusChangeNotifyReflash");
		intentFilter.addAction("ClearCacheFileNotify");
		intentFilter.addAction("languageChangeNotify");
		intentFilter.addAction("updata dialog dismiss");
		intentFilter.addAction("ustorageformathome");
		// The USB detach actions and ClearCacheFileNotify have no case in
		// HomePageRegisterReceiver, so they reach its default branch.
		intentFilter.addAction("android.hardware.usb.action.USB_ACCESSORY_DETACHED");
		intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
		// 注册刷新广播
		mRegisterBoadcastReceiver = new HomePageRegisterReceiver();
		// 格式化等广播只收持有本应用签名权限的发送者（本应用）发出的
		registerReceiver(mRegisterBoadcastReceiver, intentFilter, getPackageName() + ".permission.BROADCAST", null);

		// 注册MiniPlayer广播
		registerNotificationClickReciver();
		// 注册热插拔U盘/SDCard广播
		UstorageDeviceInstance.getInstance().registerReceiver(this);
		// 注册自动备份广播
		registerAutoBackup();
	}

	@Override
	public void languageChange() {
		LogWD.writeMsg(this, 2, "languageChange()");
		setCompanentValue();
	}

	// 更新设备状态通知
	@Override
	public void deviceStatusChange(Intent intent) {
		// Handles a login or logout broadcast. loginStatusChange starts disk queries and refreshes
		// the UI before the new status is stored. The queries post back later through mHandler, so
		// reflashCard0STorage and reflashCard1STorage read the stored status only after it has
		// been updated.
		LogWD.writeMsg(this, 2, "deviceStatusChange()");
		int nDeviceStatus = intent.getIntExtra("DeviceStatus", 0);
		loginStatusChange(nDeviceStatus);
		musicPlayerIsOpen();
		RegistDeviceUserInfoInStance.getInstance().setDeviceStatus(
				nDeviceStatus);
		// With auto backup on, login (1) starts a scan of phone data that can end in the countdown
		// dialog. stopAutoBackup acts only on status 2.
		boolean isOpen = spUtil.getBoolean("AUTO_BACKUP_IS_OPEN_OR_OFF", false);
		if (isOpen) {
			if (nDeviceStatus == 1) {
				// 设备已登录：扫描手机数据，有未备份的就弹出自动备份倒计时
				InitBackupDataInstance.getInstance().initBackupData(HomePageActivity.this, handler);
			}
			stopAutoBackup(nDeviceStatus);
		}
	}

	/**
	 * Status 1 shows the external panels (subject to isCheck) and starts a firmware upgrade query
	 * whose dialog messages arrive on mHandler. Any other status hides them. CurShowStatus 1 or 2
	 * is also stored, and the explorer and other screens read it.
	 */
	private void loginStatusChange(int nDeviceStatus) {
		LogWD.writeMsg(this, 2, "loginStatusChange() nDeviceStatus = " + nDeviceStatus);
		boolean isLogin = false;
		if (nDeviceStatus == 1) {
			isLogin = true;
		}

		isShowExternalStorageView(isLogin);
		isShowExternalStorageSDView(isLogin);

		if (isLogin) {
			RegistDeviceUserInfoInStance.getInstance().setCurShowStatus(1);
			new HomeAutoUpgradeLogic(mHandler).sendGetUpgrade();
		} else {
			RegistDeviceUserInfoInStance.getInstance().setCurShowStatus(2);
		}
	}

	@Override
	public void registerNotificationClickReciver() {
		LogWD.writeMsg(this, 2, "registerNotificationClickReciver()");
		IntentFilter mNotificationIntentFilter = new IntentFilter();
		mNotificationIntentFilter.addAction("ActionMiniPlayerLast");
		mNotificationIntentFilter.addAction("ActionMiniPlayerNext");
		mNotificationIntentFilter.addAction("ActionMiniPlayerPlayOrPause");
		mNotificationIntentFilter.addAction("ActionMiniPlayerClose");
		mNotificationClickReceiver = new NotificationInforReceiver();
		// 注册Boadcast
		registerReceiver(mNotificationClickReceiver, mNotificationIntentFilter);
	}

	// 取消订阅
	@Override
	public void unRegisterBoadcastReceiverHandle() {
		// Removes the receivers in the same groups as the register step. Calling this twice
		// without registering in between would throw from unregisterReceiver.
		LogWD.writeMsg(this, 2, "unRegisterBoadcastReceiverHandle()");
		// 取消注册更新状态广播
		unregisterReceiver(mRegisterBoadcastReceiver);

		// 取消注册MiniPlayer广播
		unregisterReceiver(mNotificationClickReceiver);

		// 取消注册热插拔U盘/SDCard广播
		UstorageDeviceInstance.getInstance().unRegisterReceiver(this);

		// 取消注册自动备份广播
		unregisterReceiver(uploadReciver);
	}

	private void initGlSdk() {
		LogWD.writeMsg(this, 2, "initGlSdk()");
	}

	/**
	 * Dispatches app-internal broadcasts by action string. Registration requires the sender to
	 * hold the package's BROADCAST permission.
	 */
	private class HomePageRegisterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionCode = intent.getAction();
			LogWD.writeMsg(this, 2, "HomePageRegisterReceiver onReceive() action = " + actionCode);
			switch (actionCode) {
			case "DeviceStatusChangeNotifyReflash":
				deviceStatusChange(intent);
				break;
			case "languageChangeNotify":
				languageChange();
				break;
			case "updata dialog dismiss":// 更新的dialog销毁
				if (updataDialog != null && updataDialog.isShowing()) {
					updataDialog.dismiss();
				}
				break;
			case "ustorageformathome":
				MainFrameHandleInstance.getInstance().initCenterProgressDialog(
						HomePageActivity.this, Strings.getString(
								R.string.Settings_Label_Formatting_ProgerssLable, HomePageActivity.this));
				// The card to format comes from the intent's int extra, defaulting to 0 (the first
				// card) when it is missing.
				startFoematUStorage(intent.getIntExtra("BroadcastDefaultIntKey1", 0));
				break;
			default:
				break;
			}

		}
	}

	// 通知栏点击事件广播接收器
	class NotificationInforReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogWD.writeMsg(this, 2, "NotificationInforReceiver onReceive() action = " + action);
			// Previous and next map to playMusic(false) and playMusic(true). After play/pause or
			// close, the top-bar icon is refreshed to match the player.
			switch (action) {
			case "ActionMiniPlayerLast":
				MiniPlayerUtils.playMusic(false, HomePageActivity.this);
				break;
			case "ActionMiniPlayerNext":
				MiniPlayerUtils.playMusic(true, HomePageActivity.this);
				break;
			case "ActionMiniPlayerPlayOrPause":
				MiniPlayerUtils.playpause(HomePageActivity.this);
				musicPlayerIsOpen();
				break;
			case "ActionMiniPlayerClose":
				NotificationManager manger = (NotificationManager) HomePageActivity.this
						.getSystemService(NOTIFICATION_SERVICE);
				manger.cancel(7);
				// If the music player screen is in front, it is closed before playback stops so it
				// does not show a stopped player.
				if (MainFrameHandleInstance.getInstance().getCurrentContext() instanceof MusicPlayerActivity) {
					MainFrameHandleInstance.getInstance().finishCurrActivity();
				}
				MiniPlayerUtils.stop();
				musicPlayerIsOpen();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Attaches the storage device on a new thread. Results come back through iFileSystemInitSucc,
	 * whose handlers switch to the UI thread with runOnUiThread before touching views.
	 */
	private void initDeviceSDK() {
		LogWD.writeMsg(this, 2, "initDeviceSDK()");
		new Thread() {
			@RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void run() {
				UstorageDeviceInstance.getInstance().tryAttcheDeviceHandle(HomePageActivity.this, iFileSystemInitSucc);
			}
		}.start();
	}

	/**
	 * Initializes the native storage command manager on its own thread, so onCreate is not
	 * blocked.
	 */
	private void initUstorageManager() {
		LogWD.writeMsg(this, 2, "initUstorageManager()");
		new Thread() {
			@Override
			public void run() {
				UStorageDeviceCommandAPI.getInstance().initiStorageDeviceManagerDll(HomePageActivity.this);
			}
		}.start();
	}

	@Override
	public void autoRegisterDevice() {
	}

	/**
	 * Pauses music when a call rings and resumes it when the line goes idle, but only if it was
	 * playing at ring time.
	 */
	private class PhoneCallStateListener extends PhoneStateListener {
		/**
		 * Set only when music was playing as the phone rang. Without it, idle would toggle
		 * playback and start music that was paused before the call.
		 */
		private boolean isPausedByCall = false;// 来电响铃时音乐正在播放

		/**
		 * 通话结束时恢复来电暂停的音乐，来电响铃时暂停音乐
		 */
		@Override
		public void onCallStateChanged(int state, String number) {
			LogWD.writeMsg(this, 2, "PhoneCallStateListener onCallStateChanged() state = " + state);
			switch (state) {
			// playpause toggles, so resuming here assumes the player is still in the paused state
			// left by the ringing branch.
			case TelephonyManager.CALL_STATE_IDLE: // 空闲
				if (isPausedByCall) {
					isPausedByCall = false;
					MiniPlayerUtils.playpause(HomePageActivity.this);
				}
				musicPlayerIsOpen();
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 电话响铃
				// The playing state is read before pausing, because after pauseMusicPlay it would
				// always read as stopped.
				if (MusicPlayerInstance.getInstance().getMusicStatus()) {
					isPausedByCall = true;
				}
				MiniPlayerUtils.pauseMusicPlay(HomePageActivity.this);
				musicPlayerIsOpen();
				break;
			}
			super.onCallStateChanged(state, number);
		}

	}

	/**
	 * Registers a new call-state listener. The listener is not kept in a field, so it stays active
	 * for as long as the telephony service holds it.
	 */
	@Override
	public void initTelephonyManager() {
		LogWD.writeMsg(this, 2, "initTelephonyManager()");
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(new PhoneCallStateListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void initUpdataApk() { 
		LogWD.writeMsg(this, 2, "initUpdataApk()");
	}

	/**
	 * Binds every view after setContentView. The three storage panels share one child layout, so
	 * the same child ids are looked up inside each container. The grid starts with all tiles
	 * enabled, and setCompanentValue at the end may replace them with disabled ones.
	 */
	@Override
	public void initChildViewControlValue() {
		LogWD.writeMsg(this, 2, "initChildViewControlValue()");
		mRecyclerView = (RecyclerView) findViewById(R.id.rv_home_honrizontalgrid);
		topBarLayout = (RelativeLayout) findViewById(R.id.include_home_topbar);
		homeTitleTV = (TextView) topBarLayout.findViewById(R.id.tv_topBar_showTitle);
		mMusicIcon = (ImageView) topBarLayout.findViewById(R.id.iv_music_icon);
		homeSettingBtn = (ImageView) topBarLayout.findViewById(R.id.iv_topBar_otherFuncBtn);

		insideStorageLayoutRL = (RelativeLayout) findViewById(R.id.rl_homeView_internalStorage);
		externalStorageLayoutRL = (RelativeLayout) findViewById(R.id.rl_homeView_externalStorage);
		externalStorageLayoutRLSD = (RelativeLayout) findViewById(R.id.rl_homeView_externalStorage_sd);

		insideStorageIconIV = (ImageView) insideStorageLayoutRL.findViewById(R.id.iv_homeView_Storage_icon);
		insideStoragePB = (ProgressBar) insideStorageLayoutRL.findViewById(R.id.pb_homeView_Storage);
		insideStorageTitleTV = (TextView) insideStorageLayoutRL.findViewById(R.id.tv_homeView_Storage_title);
		insideStorageUsedContentTV = (TextView) insideStorageLayoutRL.findViewById(R.id.tv_homeView_Storage_used_content);
		insideStorageAvaliableContentTV = (TextView) insideStorageLayoutRL.findViewById(R.id.tv_homeView_Storage_available_content);

		externalStorageIconIV = (ImageView) externalStorageLayoutRL.findViewById(R.id.iv_homeView_Storage_icon);
		externalStoragePB = (ProgressBar) externalStorageLayoutRL.findViewById(R.id.pb_homeView_Storage);
		externalStorageTitleTV = (TextView) externalStorageLayoutRL.findViewById(R.id.tv_homeView_Storage_title);
		externalStorageUsedContentTV = (TextView) externalStorageLayoutRL.findViewById(R.id.tv_homeView_Storage_used_content);
		externalStorageAvaliableContentTV = (TextView) externalStorageLayoutRL.findViewById(R.id.tv_homeView_Storage_available_content);

		externalSDStorageIconIV = (ImageView) externalStorageLayoutRLSD.findViewById(R.id.iv_homeView_Storage_icon);
		externalStoragePBSD = (ProgressBar) externalStorageLayoutRLSD.findViewById(R.id.pb_homeView_Storage);
		externalStorageTitleTVSD = (TextView) externalStorageLayoutRLSD.findViewById(R.id.tv_homeView_Storage_title);
		externalStorageUsedContentTVSD = (TextView) externalStorageLayoutRLSD.findViewById(R.id.tv_homeView_Storage_used_content);
		externalStorageAvaliableContentTVSD = (TextView) externalStorageLayoutRLSD.findViewById(R.id.tv_homeView_Storage_available_content);

		insideStorageIconIV.setImageResource(R.drawable.ic_homeview_insidestorage);
		externalStorageIconIV.setImageResource(R.drawable.ic_homeview_externalstorage);
		externalSDStorageIconIV.setImageResource(R.drawable.ic_homeview_externalstorage);
		
		mCircleOne = findViewById(R.id.circle_one);
		mCircleTwo = findViewById(R.id.circle_two);
		
		topBarLayout.setBackgroundColor(getResources().getColor(R.color.apptopbgcolor));
		homeTitleTV.setTextColor(Color.WHITE);
		// Called again now that homeTitleTV exists, so the title turns blue when persisted logging
		// is on.
		setLogOff();
		homeTitleTV.setTextSize(18);

		mRecyclerAdapter = new RecyclerAdapter(HomePageActivity.this, getItemDatas(true));
		// Two rows laid out in columns that scroll sideways. Adapter positions follow namesId
		// order.
		mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
		mRecyclerView.setAdapter(mRecyclerAdapter);
		
		mAppExitdDialog = new AppExitDialog(this);
		mCameraNoPermissionDialog = new CenterDialog(this, Strings.getString(R.string.HomePage_Msg_NoCameraPermission, this));
		
		// 强制竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Fills text and storage values now that the adapter exists, because setCompanentValue may
		// call updateDatas on it.
		setCompanentValue();
	}

	/**
	 * Applies the persisted logging flag to the title color and to the app, native and library log
	 * switches. Toasts and colors are skipped when the title view is not yet bound.
	 */
	private void setLogOff() {
		LogWD.writeMsg(this, 2, "setLogOff()");
		boolean isOpen = spUtil.getBoolean(IS_OPEN_OR_OFF, false);
		if (isOpen) {
			if (homeTitleTV != null) {
				homeTitleTV.setTextColor(Color.BLUE);
				Toast.makeText(HomePageActivity.this, "日志已打开",
						Toast.LENGTH_SHORT).show();
			}
			UStorageDeviceModule.getInstance().sdk_switch = 1;
			LogManagerWD.LOG_SWITCH = 0xffffff;
			com.renvenix.logmanage.LogManagerWD.LOG_SWITCH = 0xffffff;
		} else {
			if (homeTitleTV != null) {
				homeTitleTV.setTextColor(getResources().getColor(R.color.appwhite));
				UStorageDeviceModule.getInstance().sdk_switch = 0;
			}
			LogManagerWD.LOG_SWITCH = 0;
			com.renvenix.logmanage.LogManagerWD.LOG_SWITCH = 0;
		}

	}

	/**
	 * Must run after initChildViewControlValue, since it uses the views, adapter and camera dialog
	 * created there.
	 */
	@Override
	public void bandingClickListener() {
		LogWD.writeMsg(this, 2, "bandingClickListener()");
		homeSettingBtn.setOnClickListener(this);
		insideStorageLayoutRL.setOnClickListener(this);
		externalStorageLayoutRL.setOnClickListener(this);
		externalStorageLayoutRLSD.setOnClickListener(this);
		mMusicIcon.setOnClickListener(this);

		mRecyclerAdapter.setOnItemClickListener(this);
		homeTitleTV.setOnClickListener(this);
	
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Example: on a 1080-pixel-wide screen mWidth is 360. Scrolling 400 pixels right
				// gives 400 ≥ 360 and the second dot turns red; scrolling back 100 gives 300 and
				// the first dot is red again.
				mCurWidth+=dx;
				if(mCurWidth>=mWidth){
					mCircleOne.setBackgroundResource(R.drawable.circle_gray);
					mCircleTwo.setBackgroundResource(R.drawable.circle_red);
				}else{
					mCircleOne.setBackgroundResource(R.drawable.circle_red);
					mCircleTwo.setBackgroundResource(R.drawable.circle_gray);
				}
			}
		});
		// OK sends the user to the app's system settings page to grant the camera; cancel only
		// closes the dialog.
		mCameraNoPermissionDialog.setBtnClickListener(new IBtnClickListenerRecall() {
			
			@Override
			public void okBtnClickListener() {
				mCameraNoPermissionDialog.dismiss();
				startActivity(getAppDetailSettingIntent());
			}
			
			@Override
			public void cancelBtnClickListener() {
				mCameraNoPermissionDialog.dismiss();
			}
		});
	}

	/**
	 * Builds a fresh tile list in namesId order. With false, the tiles at positions 1, 5 and 6
	 * (backup, contacts backup and camera by their resources) are disabled; all others stay
	 * enabled. Each call returns new beans, so the adapter gets a new list every time.
	 */
	private ArrayList<HomeItemBean> getItemDatas(boolean isShowExternalStorage) {
		LogWD.writeMsg(this, 2, "getItemDatas() isShowExternalStorage = " + isShowExternalStorage);
		ArrayList<HomeItemBean> datas = new ArrayList<HomeItemBean>();
		HomeItemBean bean;
		for (int i = 0; i < iconsId.length; i++) {
			bean = new HomeItemBean();
			bean.setNameID(namesId[i]);
			bean.setResourceID(iconsId[i]);
			if (isShowExternalStorage) {
				bean.setEnable(true);
			} else if(i == 1 || i ==5 || i ==6) {
				bean.setEnable(false);
			} else {
				bean.setEnable(true);
			}
			datas.add(bean);
		}
		return datas;
	}

	// 设置字符串相关
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setCompanentValue() {
		// Sets the title and icons and fills the phone storage panel synchronously from
		// LocalFileDevices. The external panels are refreshed through asynchronous queries, or
		// hidden when the global online flag for that card is false. Language changes and onStart
		// call it again to redraw in the current language.
		LogWD.writeMsg(this, 2, "setCompanentValue()");
		homeTitleTV.setText(Strings.getString(R.string.App_Name, this));
		homeSettingBtn.setImageResource(R.drawable.homeview_settingbtn_selecter);
		mMusicIcon.setImageResource(R.drawable.ic_homeview_muiscstatus_plag3_red);
		
		insideStorageTitleTV.setText(Strings.getString(R.string.Home_insideStorage_title, this));
		
		UsbDiskInfo valsadexDeviceInfo = new UsbDiskInfo();
		int localResult = LocalFileDevices.getDiskInfo(valsadexDeviceInfo);
		LogWD.writeMsg(this, 2,"设置磁盘容量, 查询Local的结果为: "+localResult);
		// A result of 0 means the local disk info was filled. Any other value shows zero sizes and
		// hides and disables the phone storage panel.
		if (localResult == 0) {
			String valsadexUsedStorage = UtilTools
					.FormetFileSize(String.valueOf(valsadexDeviceInfo.getDiskUsedSize()));
			String valsadexAvaliableStorage = UtilTools
					.FormetFileSize(String.valueOf(valsadexDeviceInfo.getDiskAvailSize()));
			insideStorageUsedContentTV.setText(Strings.getString(
					R.string.baidu_used_capacity, this)
					+ valsadexUsedStorage);
			insideStorageAvaliableContentTV.setText(Strings.getString(
					R.string.baidu_available_capacity, this)
					+ valsadexAvaliableStorage);
			// Percent used, computed in long with the multiply first so no fraction is lost before
			// dividing. Example: used 32 000 000 000 and total 128 000 000 000 bytes gives 3 200
			// 000 000 000 / 128 000 000 000 = 25. Integer division truncates, so 25.9 would show
			// as 25.
			long externalProgressValue = valsadexDeviceInfo.getDiskUsedSize() * 100L
					/ valsadexDeviceInfo.getDiskAllSize();
			LogWD.writeMsg(this, 2,"设置磁盘容量, 计算后的进度值为: "+externalProgressValue);
			insideStoragePB.setProgress((int) externalProgressValue);
			insideStorageLayoutRL.setEnabled(true);
		} else {
			insideStorageUsedContentTV.setText(Strings.getString(R.string.baidu_used_capacity, this)+"0 G");
			insideStorageAvaliableContentTV.setText(Strings.getString(R.string.baidu_available_capacity, this)+"0 G");
			
			insideStoragePB.setProgress(0);
			insideStorageLayoutRL.setEnabled(false);
			insideStorageLayoutRL.setVisibility(View.GONE);
		}
		
		boolean isLogin = false;
		if(RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1){
			isLogin = true;
		}
		// Both cards can call updateDatas in turn, and the last call decides the tiles until an
		// asynchronous query result replaces them. So an offline card 1 disables the tiles even
		// when card 0 is online, until card 0's query returns.
		if (Constants.CARD0_IS_ONLINE) {
			isShowExternalStorageView(isLogin);
		}else{
			externalStorageLayoutRL.setVisibility(View.GONE);
			mRecyclerAdapter.updateDatas(getItemDatas(false));
		}
		if (Constants.CARD1_IS_ONLINE) {
			isShowExternalStorageSDView(isLogin);
		}else{
			externalStorageLayoutRLSD.setVisibility(View.INVISIBLE);
			mRecyclerAdapter.updateDatas(getItemDatas(false));
		}
	}

	/**
	 * Queries card 0's disk info on a worker thread, because the native call blocks. The result
	 * goes to mHandler as REFLASH_CARD0_STORAGE. Without login or a passed check (isCheck), the
	 * panel is hidden and the tiles disabled at once.
	 */
	private void isShowExternalStorageView(boolean isShow) {
		LogWD.writeMsg(this, 2, "isShowExternalStorageView() isShow = " + isShow);
		if (isShow && isCheck) {
			new Thread() {
				@Override
				public void run() {
					UsbDiskInfo valsadexDeviceInfo = new UsbDiskInfo();
					LogWD.writeMsg(this, 1,"isShowExternalStorageView() 开始获取磁盘容量");
					int externalResult = UStorageDeviceCommandAPI.getInstance()
							.getDiskInfo(valsadexDeviceInfo, 0);
					LogWD.writeMsg(this, 1, "isShowExternalStorageView() 获取磁盘容量结果为: "+externalResult);
					
					Message msg = Message.obtain();
					msg.obj = valsadexDeviceInfo;
					msg.arg1 = externalResult;
					msg.what = REFLASH_CARD0_STORAGE;
					mHandler.sendMessage(msg);
				}
			}.start();
		} else {
			externalStorageLayoutRL.setVisibility(View.GONE);
			mRecyclerAdapter.updateDatas(getItemDatas(false));
		}
	}

	/**
	 * Runs on the UI thread from mHandler. Success fills text and the percentage bar like the
	 * local panel. Tiles are re-enabled only if the device is still logged in when the result
	 * arrives, so a logout during the query leaves them disabled. Failure hides the panel and
	 * disables the tiles.
	 */
	private void reflashCard0STorage(UsbDiskInfo valsadexDeviceInfo,
			int externalResult) {
		LogWD.writeMsg(this, 2, "reflashCard0STorage() externalResult = " + externalResult);
		if (externalResult == 0) {
			externalStorageLayoutRL.setVisibility(android.view.View.VISIBLE);
			externalStorageTitleTV.setText(Strings.getString(
					R.string.Home_externalStorage_title, this));
			String valsadexUsedStorage = UtilTools
					.FormetFileSize(String.valueOf(valsadexDeviceInfo
							.getDiskUsedSize()));
			String valsadexAvaliableStorage = UtilTools
					.FormetFileSize(String.valueOf(valsadexDeviceInfo
							.getDiskAvailSize()));
			externalStorageUsedContentTV.setText(Strings.getString(
					R.string.baidu_used_capacity, this)
					+ valsadexUsedStorage);
			externalStorageAvaliableContentTV.setText(Strings.getString(
					R.string.baidu_available_capacity, this)
					+ valsadexAvaliableStorage);
			long externalProgressValue = valsadexDeviceInfo.getDiskUsedSize() * 100L
					/ valsadexDeviceInfo.getDiskAllSize();
			externalStoragePB.setProgress((int) externalProgressValue);
			externalStorageLayoutRL.setEnabled(true);
			com.renvenix.logmanage.LogWD.writeMsg(this, 1, "显示磁盘容量---");
			externalStorageLayoutRL.setVisibility(android.view.View.VISIBLE);
			if(RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1){
				mRecyclerAdapter.updateDatas(getItemDatas(true));
			}
		} else {
			externalStorageUsedContentTV.setText(Strings.getString(
					R.string.baidu_used_capacity, this) + "0 G");
			externalStorageAvaliableContentTV.setText(Strings.getString(
					R.string.baidu_available_capacity, this) + "0 G");
			externalStoragePB.setProgress(0);
			externalStorageLayoutRL.setEnabled(false);
			externalStorageLayoutRL.setVisibility(android.view.View.GONE);
			mRecyclerAdapter.updateDatas(getItemDatas(false));
		}
	}

	/**
	 * Same flow as the card 0 query, but for card index 1. When hidden, the panel uses INVISIBLE
	 * instead of GONE, so it keeps its place in the layout.
	 */
	private void isShowExternalStorageSDView(boolean isShow) {
		LogWD.writeMsg(this, 2, "isShowExternalStorageSDView() isShow = " + isShow);
		if (isShow && isCheck) {
			new Thread() {
				@Override
				public void run() {
					UsbDiskInfo valsadexDeviceInfo = new UsbDiskInfo();
					LogWD.writeMsg(this, 1,"isShowExternalStorageSDView() 开始获取磁盘容量");
					int externalResult = UStorageDeviceCommandAPI.getInstance()
							.getDiskInfo(valsadexDeviceInfo, 1);
					LogWD.writeMsg(this, 1, "isShowExternalStorageSDView() 获取磁盘容量结果为: "+externalResult);

					Message msg = Message.obtain();
					msg.arg1 = externalResult;
					msg.obj = valsadexDeviceInfo;
					msg.what = REFLASH_CARD1_STORAGE;
					mHandler.sendMessage(msg);
				}
			}.start();
		} else {
			externalStorageLayoutRLSD.setVisibility(View.INVISIBLE);
			mRecyclerAdapter.updateDatas(getItemDatas(false));
		}
	}

	/**
	 * Card 1 counterpart of reflashCard0STorage. On failure it only blanks and hides the panel and
	 * leaves the tile state as it was.
	 */
	private void reflashCard1STorage(UsbDiskInfo valsaDexDeviceInfo,
			int externalResult) {
		LogWD.writeMsg(this, 2, "reflashCard1STorage() externalResult = " + externalResult);
		if (externalResult == 0) {
			externalStorageTitleTVSD.setText(Strings.getString(
					R.string.Home_externalStorage_title, this));
			externalStorageLayoutRLSD.setVisibility(View.VISIBLE);
			String valsadexUsedStorage = UtilTools
					.FormetFileSize(String.valueOf(valsaDexDeviceInfo
							.getDiskUsedSize()));
			String valsadexAvaliableStorage = UtilTools
					.FormetFileSize(String.valueOf(valsaDexDeviceInfo
							.getDiskAvailSize()));
			externalStorageUsedContentTVSD.setText(Strings.getString(
					R.string.baidu_used_capacity, this)
					+ valsadexUsedStorage);
			externalStorageAvaliableContentTVSD.setText(Strings.getString(
					R.string.baidu_available_capacity, this)
					+ valsadexAvaliableStorage);
			long externalProgressValue = valsaDexDeviceInfo.getDiskUsedSize() * 100L
					/ valsaDexDeviceInfo.getDiskAllSize();
			externalStoragePBSD.setProgress((int) externalProgressValue);
			externalStorageLayoutRLSD.setEnabled(true);
			com.renvenix.logmanage.LogWD.writeMsg(this, 1, "显示磁盘容量---");
			externalStorageLayoutRLSD.setVisibility(android.view.View.VISIBLE);
			if(RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1){
				mRecyclerAdapter.updateDatas(getItemDatas(true));
			}
		} else {
			externalStorageUsedContentTVSD.setText(Strings.getString(
					R.string.baidu_used_capacity, this) + "0 G");
			externalStorageAvaliableContentTVSD.setText(Strings.getString(
					R.string.baidu_available_capacity, this) + "0 G");
			externalStoragePBSD.setProgress(0);
			externalStorageLayoutRLSD.setEnabled(false);
			externalStorageLayoutRLSD.setVisibility(android.view.View.INVISIBLE);
		}

	}

	/**
	 * Each logic helper gets mHandler, so its command replies come back as the mHandler messages
	 * above.
	 */
	private void initLogic() {
		LogWD.writeMsg(this, 2, "initLogic()");
		mPowerStatusLogic = new PowerStatusLogicHandler(mHandler);
		mNetStatusLogic = new NetworkStatusLogicHandler(mHandler);
		mSdcardLogic = new SdcardUsbStatusLogicHandler(this, mHandler);
	}

	/**
	 * On API 9 and up it opens the system application-details screen for this package. Older
	 * releases target the settings app's InstalledAppDetails component by class name. NEW_TASK
	 * lets it start as a separate task.
	 */
	private Intent getAppDetailSettingIntent() {
		LogWD.writeMsg(this, 2, "getAppDetailSettingIntent()");
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 9) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName",
					getPackageName());
		}
		return localIntent;
	}

	/**
	 * 启动自动清理缓存资源线程
	 */
	@Override
	public void autoClearCache() {
		// Starts the cache watcher that clears cached files in the background. stopClearCache in
		// onDestroy ends it by clearing its running flag.
		LogWD.writeMsg(this, 2, "autoClearCache()");
		// 启动线程，在预置时间后开始清理缓存文件，要求该线程不影响UI线程的执行。
		CacheSetHandle.getInstance(this).startWatchOnCache();
	}

	/**
	 * 停止清理资源
	 */
	@Override
	public void stopClearCache() {
		LogWD.writeMsg(this, 2, "stopClearCache()");
		CacheSetHandle.getInstance(this).setRunning(false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Phone storage sets show status 2 before opening the explorer, while the card panels go
		// through showExplorDevice with status 1 and a card index.
		case R.id.rl_homeView_internalStorage:
			RegistDeviceUserInfoInStance.getInstance().setCurShowStatus(2);
			MainFrameHandleInstance.getInstance()
					.showExplorerActivity(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("storage_internal_click", "主界面内部存储点击");
			UMengEventUtil.onFileModulEvent(this, map);
			break;

		case R.id.rl_homeView_externalStorage:
			showExplorDevice(0);
			break;
		
		case R.id.rl_homeView_externalStorage_sd:
			showExplorDevice(1);
			break;
		//点击Title连点10次开启关闭log
		case R.id.tv_topBar_showTitle:
			// Taps are counted over the activity's whole life, with no time limit between them. On
			// the tenth tap the persisted flag and every log switch flip together, so setLogOff
			// gives the same state on the next launch.
			logNum++;
			if(logNum == 10){
				logNum = 0;
				boolean isOpen = spUtil.getBoolean(IS_OPEN_OR_OFF, false);
				if (isOpen) {
					spUtil.putBoolean(IS_OPEN_OR_OFF, false);
					homeTitleTV.setTextColor(getResources().getColor(R.color.appwhite));
					Toast.makeText(HomePageActivity.this, "日志已关闭",
							Toast.LENGTH_SHORT).show();
					UStorageDeviceModule.getInstance().sdk_switch = 0;
					LogManagerWD.LOG_SWITCH = 0;
					com.renvenix.logmanage.LogManagerWD.LOG_SWITCH = 0;
				} else {
					spUtil.putBoolean(IS_OPEN_OR_OFF, true);
					homeTitleTV.setTextColor(Color.BLUE);
					Toast.makeText(HomePageActivity.this, "日志已打开",
							Toast.LENGTH_SHORT).show();
					UStorageDeviceModule.getInstance().sdk_switch = 1;
					LogManagerWD.LOG_SWITCH = 0xffffff;
					com.renvenix.logmanage.LogManagerWD.LOG_SWITCH = 0xffffff;
					
				}
			}
			break;
		//音乐图标点击事件
		case R.id.iv_music_icon:
			// The player opens only when a current song is recorded. With no song, the tap does
			// nothing.
			CurrentPlayMusicInfo bean = MusicSQLManager.getInstance().getCurSong();
			if(bean!=null){
				MainFrameHandleInstance.getInstance()
					.showMusicPlayerActivity(this);
				Map<String, String> map2 = UMengEventUtil.newMap("Click", "点击");
				map2.put("music icon", "左上角音乐图标点击");
				UMengEventUtil.onMusicModulEvent(this, map2);
			}
			break;
		case R.id.iv_topBar_otherFuncBtn:
			MainFrameHandleInstance.getInstance().showSettingActivity(this);
			UMengEventUtil.onSettingsModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
			break;
		default:
			break;
		}

	}
	
	/**
	 * Stores the chosen card index and login view status before the explorer starts, because the
	 * explorer reads them from the shared user-info instance.
	 */
	private void showExplorDevice(int card) {

		RegistDeviceUserInfoInStance.getInstance().setmCurrentDeviceCard(card);
		RegistDeviceUserInfoInStance.getInstance().setCurShowStatus(1);
		MainFrameHandleInstance.getInstance()
				.showExplorerActivity(
						this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("storage_external_click", "主界面外部存储点击");
		UMengEventUtil.onFileModulEvent(this, map);
	}

	/*******************
	 * 添加RecyclerView Item点击事件
	 **************************************/
	@Override
	public void onItemClick(View view, int position) {
		// Positions match namesId and iconsId. Tile 1 is ignored while isBackup is set, and tile 3
		// picks the explorer mode from the current login status.
		switch (position) {
		case 0:
			UMengEventUtil.onPictureModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
			MainFrameHandleInstance.getInstance()
					.showImageActivity(this);
			break;
		case 1:
			// 备份进行中时不进入备份界面
			if(!isBackup) {
				MainFrameHandleInstance.getInstance().showNewBackupActivity(HomePageActivity.this);
                UMengEventUtil.onBackupModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
			}
			break;
		case 2:
			MainFrameHandleInstance.getInstance()
					.showMovieActivity(this);
			UMengEventUtil.onMovieModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
			break;
		case 3:
			int deviceStatus = RegistDeviceUserInfoInStance.getInstance()
					.getDeviceStatus();
			if (deviceStatus == 1) {
				RegistDeviceUserInfoInStance.getInstance().setCurShowStatus(1);
			} else {
				RegistDeviceUserInfoInStance.getInstance().setCurShowStatus(2);
			}
			MainFrameHandleInstance.getInstance()
					.showExplorerActivity(this);
			UMengEventUtil.onFileModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
			break;
		case 4:
			MainFrameHandleInstance.getInstance()
					.showAudioActivity(this);
			UMengEventUtil.onMusicModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
			break;

        case 5:
            MainFrameHandleInstance.getInstance().showBackupContactActivity(this);
            UMengEventUtil.onContactBackupModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
            break;
        case 6:
            // Probes the camera off the main thread because Camera.open can block. The outcome
            // returns to mHandler as CAMERA_PERMISSION_OK or CAMERA_PERMISSION_NO.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isCameraCanUse = cameraIsCanUse();
                    mHandler.sendEmptyMessage(isCameraCanUse ? CAMERA_PERMISSION_OK : CAMERA_PERMISSION_NO);
                }
            }).start();
		default:
			break;
		}
	}
    
    private static final int CAMERA_PERMISSION_OK = 1115;
    private static final int CAMERA_PERMISSION_NO = 1116;
    
    /**
     * Reports whether the camera can be used by opening it and writing back its own parameters.
     * Any exception, including a refused permission, yields false. The camera is released whenever
     * open succeeded, even if a later step threw, so other screens can open it afterwards.
     */
    public boolean cameraIsCanUse() {
        LogWD.writeMsg(this, 2, "cameraIsCanUse()");
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

	/*******************************************************************************************************************/

	/**
	 * Description:启动线程，执行格式化操作
	 */
	private void startFoematUStorage(final int card) {
		// Formats the given card on a worker thread. It shows the progress dialog, starts the
		// isShowing watchdog, runs the blocking format, clears isShow to stop the watchdog, hides
		// the dialog, then posts a success or error toast. Error code 0 means success.
		LogWD.writeMsg(this, 2, "startFoematUStorage()");
		new Thread() {
			@Override
			public void run() {
				sendFoamatMessage(true, "");
				isShowing();
				com.renvenix.logmanage.LogWD.writeMsg(this, 1,"startFoematUStorage() 格式化");
				int errCode = UStorageDeviceCommandAPI.getInstance().formDiskInfo(1, 1, "", card);
				com.renvenix.logmanage.LogWD.writeMsg(this, 1,"startFoematUStorage() 格式化完成 errcode = " + errCode);
				isShow = false;
				sendFoamatMessage(false, "");
				if (errCode == 0) {
					sendFoamatMessage(false, Strings.getString(
							R.string.Settings_Label_Formatting_Success, HomePageActivity.this));
				} else {
					sendFoamatMessage(false, Strings.getString(
							R.string.Settings_Label_Formatting_Error, HomePageActivity.this));
				}
			}

		}.start();
	}

	/**
	 * Loop flag for the isShowing watchdog. The format thread sets it false when formatting ends.
	 */
	private boolean isShow = true;
	/**
	 * Polls every 100 ms while isShow is true. If the progress dialog exists but is no longer
	 * showing, for example after the user dismissed it, it asks mHandler to show it again, so it
	 * stays up for the whole format.
	 */
	private void isShowing() {
		LogWD.writeMsg(this, 2, "isShowing()");
		final CenterProgressDialog centerProgressDialog = MainFrameHandleInstance.getInstance().getmCenterProgressWin();
		new Thread(){
			@Override
			public void run() {
				while(isShow){
					//如果正在显示，这判断进度条是否取消
					if(centerProgressDialog!=null&&!centerProgressDialog.isShowing()){
						sendFoamatMessage(true, "");
					}
					SystemClock.sleep(100);
				}
			}
		}.start();
	}
	
	
	/**
	 * Description: 用于做handler消息的发送，showString为空时控制进度条显示，否则弹出提示
	 */
	private void sendFoamatMessage(boolean isShow,String showString) {
		// An empty showString selects the progress show/hide message carrying the isShow parameter
		// (which hides the field of the same name); any other text is sent as a toast. Either way
		// only mHandler touches the UI.
		LogWD.writeMsg(this, 2, "sendFoamatMessage() isShow = " + isShow + " showString = " + showString);
		Message msg = Message.obtain();
		if ("".equals(showString)) {
			msg.what = SHOW_OR__PROCESS_FORMAT;
			msg.obj = isShow;
			mHandler.sendMessage(msg);
		} else {
			msg.what = SHOW_TOAST_FORMAT;
			msg.obj = showString;
			mHandler.sendMessage(msg);
		}

	}
	
	/**
	 * Stores one third of the screen width in pixels, the scroll distance at which the page
	 * indicator switches to the second dot.
	 */
	public void getWidth(){
		LogWD.writeMsg(this, 2, "getWidth()");
		WindowManager wm = this.getWindowManager();
		mWidth = wm.getDefaultDisplay().getWidth()/3;
	}

	@Override
	public void musicPlayerIsOpen() {
		LogWD.writeMsg(this, 2, "musicPlayerIsOpen()");
		int status;
		//如果MediaPlayer没有初始化的话就为NULL,注意如果没有初始化mediaplayer两个状态都是false
		if (!MusicPlayerInstance.getInstance().isInitPlayer()) {
			status = MUSIC_PLAY_STATUS_NULL;
		}else{
			//音乐是否在播放
			if (MusicPlayerInstance.getInstance().getMusicStatus()) {
				status = MUSIC_PLAY_STATUS_PLAY;
			} else {
				status = MUSIC_PLAY_STATUS_PAUSE;
			}
		}
		if(status == musicStaus){
			refreshMusicStatusView(musicStaus);
		}else{
			musicStaus = status;
			refreshMusicStatusView(musicStaus);
		}
	}

	@Override
	public void refreshMusicStatusView(int status) {
		LogWD.writeMsg(this, 2, "refreshMusicStatusView() status = " + status);
		if(status == MUSIC_PLAY_STATUS_NULL){//播放器未初始化
			mMusicIcon.setImageResource(R.drawable.ic_homeview_muiscstatus_plag3);
		}else if(status == MUSIC_PLAY_STATUS_PLAY){//正在播放
            mMusicIcon.setVisibility(View.VISIBLE);
			mMusicIcon.setImageResource(R.drawable.music_play_animation_red);

			AnimationDrawable animationDrawable = (AnimationDrawable) mMusicIcon
					.getDrawable();
			animationDrawable.start();
		}else if(status == MUSIC_PLAY_STATUS_PAUSE){//暂停
            mMusicIcon.setVisibility(View.VISIBLE);
			mMusicIcon.setImageResource(R.drawable.ic_homeview_muiscstatus_plag3);
		}
	}

	/**
	 * 开始显示动画 void
	 */
	public void startRotate(final int index) {
		// Runs on the UI thread, so receivers and handlers can call it. index is a position among
		// the children currently laid out, not an adapter position. The ImageView found there is
		// kept in iconBackup so later code can stop its animation.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View childView = mRecyclerView.getChildAt(index);
				if (mRecyclerView.getChildViewHolder(childView) != null) {
					LinearHolder linearHolder = (LinearHolder) mRecyclerView.getChildViewHolder(childView);
					iconBackup = linearHolder.recycler_item_iv_ic;
					startAnimation(iconBackup);
				}
			}
		});
	}

	/**
	 * 给图片添加动画 void
	 */
	public void startAnimation(ImageView image) {
		// The rotation is built once and shared, so every caller spins with the same timing.
		if (rotateAnimation == null) {
			initAnimation();
		}
		image.startAnimation(rotateAnimation);
	}

	/**
	 * 初始化动画 void
	 */
	public void initAnimation() {
		// A full turn about the view's center every 500 ms, repeated without end at constant
		// speed. Fill-after keeps the last frame when the animation is cleared by stopping it.
		rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(500);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}

	/**
	 * resume的时候才执行此方法
	 */
	private void reStartAnimation() {
		// While a backup runs, the spin is restored. If an icon was captured before, the lookup
		// waits 500 ms after resume before finding the tile view again; with no icon yet it looks
		// at once. With no backup running, any leftover spin is cleared.
		if (isBackup) {
			if (iconBackup != null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						startRotate(1);
					}
				}, 500);
			} else {
				startRotate(1);
			}
		} else {
			if (iconBackup != null) {
				iconBackup.clearAnimation();
			}
		}
	}

	// 自动备份状态广播接收器
	private BroadcastReceiver uploadReciver =new BroadcastReceiver() {
		
		// Ignores every action unless auto backup is enabled in preferences. Start spins tile 1;
		// both finish actions stop the spin and clear isBackup. Two of the listed actions are
		// received but have empty cases.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            boolean isOpen = spUtil.getBoolean("AUTO_BACKUP_IS_OPEN_OR_OFF", false);
            if (isOpen) {
                switch (action) {
                    case "ACTION_BACKUP_FINISH":
                        if (iconBackup != null) {
                            iconBackup.clearAnimation();
                        }
                        isBackup = false;
                        LogWD.writeMsg(this, 32768, "--备份数据结束-ACTION_BACKUP_FINISH");
                        break;
                    case "com.i4seasons.action.ACTION_UPLOAD_FINISH":
                        Bundle bundle = intent.getExtras();
                        // getInt returns 0 for a missing key, so absent counts are logged as zero.
                        int succNum = bundle.getInt("SUCC_SIZE");
                        int errNum = bundle.getInt("ERR_SIZE");
                        LogWD.writeMsg(this, 32768, "--备份数据-[success:" + succNum + ",fail:" + errNum + "]");
                        isBackup = false;
                        if (iconBackup != null) {
                            iconBackup.clearAnimation();
                        }
                        break;
                    case "ACTION_BACKUP_START":
                        startRotate(1);
                        break;

                    case "com.i4seasons.action.FINISH_TRANSFER_ACTIVITY":
                        break;
                    case "com.i4seasons.action.ACTION_UPLOAD_FILE":
                        break;
                }
            }
		}
	};
	/**
	 * Native callback for device and card attach and detach. It may arrive off the UI thread, so
	 * each case switches with runOnUiThread. rec means different things per type: an init result
	 * for DEVICE_INPUT_END, a card index for card events. showPage counts devices whose file
	 * system is still initializing, and the init page is hidden when the work ends.
	 */
	private AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc = new AOADevicePlugHandle.IFileSystemInitSucc() {
		
		@Override
		public void fileSystemInitType(final int type, final int rec, final int deviceType) {
			LogWD.writeMsg(this, 2, "iFileSystemInitSucc fileSystemInitType() 设备插入,系统初始化 type = "+type+" rec = "+rec);
			com.renvenix.logmanage.LogWD.writeMsg(this, 8, "iFileSystemInitSucc fileSystemInitType() 设备插入,系统初始化 type = "+type+" rec = "+rec);
			switch (type) {
			case USBDEVICE_DEVICE_INPUT_END:// 设备初始化结束
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showPage--;
						// rec < 0 is a failure: -1 is silent and other negatives show a toast. 0
						// shows the no-card message. Positive values run the license check and
						// auto login, but only when not already logged in.
						if (rec < 0) {
							MainFrameHandleInstance.getInstance().stopInitFileSystemPageShow(HomePageActivity.this);
							if (rec != -1) {
								Toast.makeText(HomePageActivity.this,
										Strings.getString(R.string.PhotoPlayer_MSG_Dialog_Title,
														HomePageActivity.this), Toast.LENGTH_SHORT).show();
							}
						} else if (rec == 0) {
							MainFrameHandleInstance.getInstance().stopInitFileSystemPageShow(HomePageActivity.this);
							Toast.makeText(
									HomePageActivity.this,
									Strings.getString(
											R.string.Error_MSG_No_Sdcard, HomePageActivity.this),
									Toast.LENGTH_SHORT).show();
						} else {
							MainFrameHandleInstance.getInstance().stopInitFileSystemPageShow(HomePageActivity.this);
							if (RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() != 1) {
								try {
									isCheck = LicenseCheckInstance.getInstance().startLicenseCheck();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// When the license switch is off, isCheck is forced true whatever
								// the check returned or threw, so login and disk queries proceed.
								if (!FunctionSwitch.lincese_check_switch) {
									isCheck = true;
								}
								if (isCheck) {
									// 判断设备起用status,然后用户自动登录
									MainFrameHandleInstance.getInstance().beginAutoRegisterDeviceHandle();
								}
							}
							
							// Maps the device type to the search module's codes: 0→1, 1→2, 2→3.
							// Other values leave the previous code. The login type then treats 0
							// as OTG, 1 as AOA, and anything else as the default device.
							if (deviceType == 0) {
								DeviceSearchStorageInstance.CURRENT_DEVICE_TYPE = 1;
							} else if (deviceType == 1) {
								DeviceSearchStorageInstance.CURRENT_DEVICE_TYPE = 2;
							} else if (deviceType == 2) {
								DeviceSearchStorageInstance.CURRENT_DEVICE_TYPE = 3;
							}
							Constants.loginDeviceType = deviceType == 0 ? Constants.LoginDdevice.USTORAGE_OTGDEVICE : deviceType == 1 ? Constants.LoginDdevice.USTORAGE_AOADEVICE : Constants.LoginDdevice.DEFAULTDEVICE;
							// Auto backup is enabled, so the phone-data scan starts; it reports to
							// handler, beginning the countdown chain.
							boolean isOpen = spUtil.getBoolean("AUTO_BACKUP_IS_OPEN_OR_OFF", false);
							if (isOpen) {
								InitBackupDataInstance.getInstance().initBackupData(HomePageActivity.this, handler);
							}
						}
					}
				});
				break;
			case USBDEVICE_DEVICE_OUTPUT_END:
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The whole device is gone. The card count resets to 0, a logout (status
						// 2) is broadcast, and the native device module is torn down.
						Constants.CARD = 0;
						MainFrameHandleInstance.getInstance().sendDeviceStatusChangeBoradcastNotify(2);
						UstorageDeviceInstance.getInstance().dectoryDeviceModule();
					}
				});
				break;
			case USBDEVICE_CARD_OUTPUT:
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// rec is the removed card's index. Each removal lowers Constants.CARD, and
						// only the drop to 0 logs out. Example: with two cards, removing card 1
						// leaves CARD = 1 and the login unchanged; removing card 0 next gives 0
						// and status 2.
						if (rec == 0) {
							Constants.CARD0_IS_ONLINE = false;
							externalStorageLayoutRL.setVisibility(View.GONE);
						} else if (rec == 1) {
							Constants.CARD1_IS_ONLINE = false;
							externalStorageLayoutRLSD.setVisibility(View.GONE);
						}
						Constants.CARD--;
						if (Constants.CARD == 0) {
							RegistDeviceUserInfoInStance.getInstance().setDeviceStatus(2);
							MainFrameHandleInstance.getInstance().sendDeviceStatusChangeBoradcastNotify(2);
						}
						com.renvenix.logmanage.LogWD.writeMsg(this, 8, "Exception");
					}
				});
				break;
			case USBDEVICE_DEVICE_INPUT:// 插入设备
			case USBDEVICE_CARD_INPUT:
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A whole-device insert restarts the count at 0 before adding this one, so
						// leftover counts from an earlier device are dropped.
						if (type == USBDEVICE_DEVICE_INPUT) {
							showPage = 0;
						}
						showPage++;
						LogWD.writeMsg(this, 2, "iFileSystemInitSucc fileSystemInitType() showPage = " + showPage);
						com.renvenix.logmanage.LogWD.writeMsg(this, 8, "iFileSystemInitSucc fileSystemInitType() showPage = " + showPage);
						MainFrameHandleInstance.getInstance().startInitFileSystemPageShow(HomePageActivity.this);
						
						// Card 0 is marked online for a card-0 insert, or for device types 0 and 2
						// whatever rec is. Card 1 is marked online only on a card insert with rec
						// 1.
						if ((type == USBDEVICE_CARD_INPUT && rec == 0) || deviceType == 0 || deviceType == 2) {
							Constants.CARD0_IS_ONLINE = true;
						} else if (type == USBDEVICE_CARD_INPUT && rec == 1) {
							Constants.CARD1_IS_ONLINE = true;
						}
					}
				});
				break;
			case USBDEVICE_CARD_INPUT_END:
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Each finished card lowers showPage; the init page closes when the count
						// reaches 0. Example: device input sets 1 and a card input raises it to 2,
						// so the first card end leaves 1 and only the second closes the page.
						showPage--;
						if (showPage == 0) {
							MainFrameHandleInstance.getInstance()
									.stopInitFileSystemPageShow(HomePageActivity.this);
						}
						
						if (!FunctionSwitch.lincese_check_switch) {
							isCheck = true;
						}
						// Auto login from a card event applies only to device type 1, and only
						// when the check passed and no login is active.
						if (RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() != 1
								&& isCheck && deviceType == 1) {
							// 判断设备起用status,然后用户自动登录
							MainFrameHandleInstance.getInstance().beginAutoRegisterDeviceHandle();
						}
						// CARD counts finished card inits. At 1 only card 0 is queried; at 2 both
						// panels are queried. Each query still requires login and isCheck before
						// it runs.
						Constants.CARD++;
						if (Constants.CARD == 1) {
							isShowExternalStorageView(true);
						} else if (Constants.CARD == 2) {
							isShowExternalStorageView(true);
							isShowExternalStorageSDView(true);
						}
						LogWD.writeMsg(this, 2, "iFileSystemInitSucc fileSystemInitType() rec = " + rec);
						com.renvenix.logmanage.LogWD.writeMsg(this, 8, "iFileSystemInitSucc fileSystemInitType() rec = " + rec);
					}
				});
				break;
			case USBDEVICE_CARD_OUTPUT_END:
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					}
				});
				break;
			default:
				break;
			}

			// A request error from the device layer hides the init page for any event type, so it
			// never stays on screen after a failed request.
			if (rec == UstorageDeviceInstance.DEVICE_REQUEST_ERROR) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						MainFrameHandleInstance.getInstance().stopInitFileSystemPageShow(HomePageActivity.this);
					}
				});
			}
		}
	};
	
	/**
	 * Drives the auto-backup prompt. It overrides dispatchMessage without calling super, so every
	 * message lands in this switch and Runnables posted here would not run. The flow is: the data
	 * scan sends LOAD_DATA_FINISH, the camera list sends CAMLIST_GET_FINIS, and
	 * showCountDownDialog sends SHOW_COUNT_DOWN_DIALOG.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case SHOW_COUNT_DOWN_DIALOG:
				AutoBackupPointDialog autoBackupPointDialog = RegistDeviceUserInfoInStance.getInstance()
						.getAutoBackupPointDialog();
				// A new countdown dialog is created only when none is held and at least one card
				// is counted. Otherwise the held reference is cleared and the data flag reset, so
				// a later scan can prompt again.
				if (autoBackupPointDialog == null && !(Constants.CARD == 0)) {
					AutoBackupPointDialog backupPointDialog = new AutoBackupPointDialog(HomePageActivity.this,
							R.style.wdDialog);
					backupPointDialog.show();
					backupPointDialog.setCanceledOnTouchOutside(false);
					RegistDeviceUserInfoInStance.getInstance().setAutoBackupPointDialog(backupPointDialog);
				} else {
					RegistDeviceUserInfoInStance.getInstance().setAutoBackupPointDialog(null);
					RegistDeviceUserInfoInStance.getInstance().setGetData(true);
				}
				break;

			case LOAD_DATA_FINISH:
				InitPhoneBackupActivity.uploadDevicePhoneDir = InitBackupDataInstance.getInstance().uploadDevicePhoneDir;
				boolean isGetData = RegistDeviceUserInfoInStance.getInstance().isGetData();

				// The getData flag lets only one camera-list load run per cycle. It is cleared
				// here and set again after the dialog step or when no card is present.
				if (isGetData) {
					RegistDeviceUserInfoInStance.getInstance().setGetData(false);
					DataSourceManager.getInstance().initCameraListData(handler);
				}
				break;

			case CAMLIST_GET_FINIS:
				// With cards present and at least one file not backed up, the countdown starts.
				// With no card, the flags are reset the same way as in the dialog step.
				if (!(Constants.CARD == 0)) {
					List<FileNode> mNoBackupData = DataSourceManager.getInstance().getNoBackupData();
					int numNoBackup = mNoBackupData.size();
					if (numNoBackup != 0) {
						showCountDownDialog();
					}
				} else {
					RegistDeviceUserInfoInStance.getInstance().setAutoBackupPointDialog(null);
					RegistDeviceUserInfoInStance.getInstance().setGetData(true);
				}
				break;
			default:
				break;
			}

		}
	};
	
	private void startAutoBackup() {
		LogWD.writeMsg(this, 2,"deviceStatusChange ***********设备已经登陆了**********"+" isBackup="+isBackup+" 开启动画"+"");
		AutoPhoneBackupUtil.getInstance().startBackup(HomePageActivity.this);
		isBackup = true;
	}
	/**
	 * Only status 2 (logged out) stops the backup, clears isBackup and stops the spinning icon.
	 * Other statuses leave a running backup alone.
	 */
	private void stopAutoBackup(int nDeviceStatus) {
		if (nDeviceStatus == 2) {
			LogWD.writeMsg(this, 2,"deviceStatusChange ***********设备已经拔出**********"+" isBackup="+isBackup+" 关闭动画"+"");
			if (iconBackup != null) {
				iconBackup.clearAnimation();
			}
			isBackup = false;
			AutoPhoneBackupUtil.getInstance().stopBackup();
		}
	}
	/**
	 * Backup progress actions are accepted only from senders holding the package's BROADCAST
	 * permission, the same as the main receiver.
	 */
	private void registerAutoBackup() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.i4seasons.action.ACTION_UPLOAD_FILE");
		intentFilter.addAction("com.i4seasons.action.ACTION_UPLOAD_FINISH");
		intentFilter.addAction("com.i4seasons.action.FINISH_TRANSFER_ACTIVITY");
		intentFilter.addAction("ACTION_BACKUP_START");
		intentFilter.addAction("ACTION_BACKUP_FINISH");
		registerReceiver(uploadReciver, intentFilter, getPackageName() + ".permission.BROADCAST", null);
	}
	
	//开启定时更新UI的线程
	public void showCountDownDialog() {
		//判断此时是否在首页，不在首页就不弹
		new Thread() {
			@Override
			public void run() {
				// Polls until this screen is in the foreground, waits 3 seconds, then checks again
				// before posting, so a brief visit does not pop the dialog. While the screen is
				// hidden it retries every 1.5 seconds. The thread ends only after it has posted.
				while (true) {
					if (Constant.isHomepageShow) {
						SystemClock.sleep(3000);
						if (Constant.isHomepageShow) {
							handler.sendEmptyMessage(SHOW_COUNT_DOWN_DIALOG);
							break;
						}
					}
					SystemClock.sleep(1500);
				}
			}
		}.start();
	}
	
	
}
