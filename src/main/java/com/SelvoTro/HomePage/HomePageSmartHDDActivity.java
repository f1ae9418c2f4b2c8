/*
 * Drives the home screen for a networked storage device: a pager with one page per disk the device
 * reports, a three-column grid of feature tiles chosen by connection state, user name and device
 * name, and a top bar with the connection tip, the music status icon and a settings button. Almost
 * all work flows through mHandler: device command results from mWiFiCmdRecallHandle, status codes
 * from changeShowConnectStatus and upgrade events arrive there as messages, and the disk-info and
 * network-LED requests re-post themselves 30 and 10 seconds after each reply. Broadcast receivers
 * feed device status changes, language changes, disk plug events, mini-player notification buttons
 * and WiFi changes into the same methods. Static flags such as isHaveDisk and isHaveSDCard keep
 * the last known storage state at class level. onCreate must set the tile strategy and the
 * fragment manager before the views are built, and each receiver registration is paired with an
 * unregister in finish or onConfigurationChanged.
 */
package com.SelvoTro.HomePage;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.AudioPlayer.MusicPlayerActivity;
import com.SelvoTro.HomePage.FirmUpgrade.ISmartHDDAutoUpgrade;
import com.SelvoTro.HomePage.FirmUpgrade.SmartHDDMobileHomeAutoUpgradeLogic;
import com.SelvoTro.HomePage.FirmUpgrade.SmartHDDWiFiHomeAutoUpgradeLogic;
import com.SelvoTro.HomePage.adapter.HomeItemDecoration;
import com.SelvoTro.HomePage.adapter.MoreFragment;
import com.SelvoTro.HomePage.adapter.MyFragmentPagerAdapter;
import com.SelvoTro.HomePage.adapter.RecyclerAdapter;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.apkUpdata.ProcessAPKUpdate;
import com.SelvoTro.backupsdcard.DiskPlugMountInstance;
import com.SelvoTro.dialog.AppExitDialog;
import com.SelvoTro.dialog.MultiDeviceSelectDialog;
import com.SelvoTro.dialog.UpdataDialog;
import com.SelvoTro.dialog.devicecheck.InputAdminPWDDialog;
import com.SelvoTro.newmusicplayer.bean.CurrentPlayMusicInfo;
import com.SelvoTro.newmusicplayer.musichandler.MusicSQLManager;
import com.SelvoTro.sharetowifidisk.ShareToWifiDiskActivity;
import com.SelvoTro.umengEvent.UMengEventUtil;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfoList;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.cache.CacheSetHandle;
import valsadex.BasicHandleRelated.common.utils.MiniPlayerUtils;
import valsadex.BasicHandleRelated.common.utils.NotifyCode;
import valsadex.BasicHandleRelated.common.utils.ToastSwitchView;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.setting.handle.WifiDeviceHandle;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.BasicHandleRelated.userregister.remote.TUTKP2PTunnelHandler;
import valsadex.BasicHandleRelated.wifimanage.receiver.WifiChangeReceiver;
import valsadex.UILogicHandleRelated.AudioPlayer.handler.MusicPlayerInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageSmartHDDActivity extends FragmentActivity implements ISuperHomePageActivity,
        RecyclerAdapter.RecyclerViewItemClickListener, IUpdataStorageView {
    // 提示硬盘损坏
    private static final int MSG_TIP_DISKERROR = 60;
    // 提示设备未连接网络
    private static final int MSG_TIP_NO_CONNECT_NETWORK = 61;
    // 判定为无DLNA盒子连接的标志
    public static boolean isNoDlnaDevice = true;
    // 是否有硬盘
    public static  boolean isHaveDisk  = false;
    // 是否包含SD卡
    public static boolean isHaveSDCard = false;
    // 是否展示酷客影院图标
    public static boolean isShowKuKeVideo = false;
    // 判断是否是直接启动登陆界面
    public static boolean isStartLogin = false;
    // 判断是否是首次输入认证任务
    public static boolean isFirstShowAdminDialog = true;
    // 音乐播放状态
    private static final int MUSIC_PLAY_STATUS_NULL = 1;    // 无音乐播放
    private static final int MUSIC_PLAY_STATUS_PLAY = 2;    // 正在播放音乐
    private static final int MUSIC_PLAY_STATUS_PAUSE = 3;   // 音乐暂停时的状态
    // Activity弹出退出框
    private AppExitDialog mAppExitdDialog = null;
    // 硬盘信息列表
    private DiskInfoList mDiskInfoList = null;
    // RecyclerView适配器
    private RecyclerAdapter mRecyclerAdapter;
    // RecyclerAdapter显示对象数据列表
    private ArrayList<HomeItemBean> homeItemDatas;
    // 由于有无Admin权利 展示不同的界面内容
    private IGetAdapterItemDatas getItemtDatasInterface;
    // 首次app初始化一切完毕
    public static boolean isAppFistInit = false;
    /////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// 存放显示内容的ViewPager
    private ViewPager showStorageViewVP;
    /**
     * One MoreFragment per reported disk, in the same order as mDiskInfoList, so a pager index is
     * also a disk index. It starts as a single placeholder page and is replaced as a whole by
     * updataFragmentsHandler.
     */
    private List<MoreFragment> fragments;
    private FragmentManager supportFragmentManager;
    /**
     * Built only once, when fragments is still null, so the same adapter is reattached to the new
     * ViewPager after a configuration change instead of being recreated.
     */
    private MyFragmentPagerAdapter vpAdapter;
    ////////////////////////////////// 顶部状态view和点击事件接口
    private TextView homeTitleTv;
    /**
     * Shows the connection and error tips; its taps come back through mToastClickHandler with the
     * indices 111 to 116.
     */
    private ToastSwitchView connectStatusTipTv;
    ///////////////////////////////// 顶部空间（音乐和设置）
    private ImageView musicStatusIV;
    private ImageView mSettingBtn;
    // 异步消息处理常量
    // 异步消息获取当前硬盘信息
    private final int SENDGETDISKINFO = 1;
    // 异步消息处理成功的回调handler
    private final int GETDATASUCHANDLER = 2;
    // 异步消息处理失败的回调handler
    private final int GETDATAERRORHANDLER = 3;
    /**
     * arg1 of this message carries a connection status code (see the inner switch). Codes 1 to 3,
     * 10, 11, 16 to 18, 60 and 61 all share the one switch in mHandler, so a new message code must
     * not reuse any of them.
     */
    private final int TOAST_RUN_HANDLER = 10;
    /**
     * Asks the device for its network LED state; the 2232 reply re-posts this code after
     * NETWORK_DELAY_TIME (10000 ms), which forms the polling loop.
     */
    private final int SENDGETNETWORKSTATUS = 11;
    // 识别码:发送获取网络状况命令延时时长
    private final int NETWORK_DELAY_TIME = 10000;
    // 识别码:发送硬盘获取命令延时时长
    private final int DISK_DELAY_TIME = 30000;
    // 存放上次音乐状态变化
    private int musicStaus = MUSIC_PLAY_STATUS_NULL;
    // 判断硬盘获取完成
    private boolean isGetDisking = false;
    // UIRelated是否是第一次执行标志
    private boolean isFirstRun = true;
    // 正在更新固件来判断刷新显示内容状态
    private boolean isUpgradgeFrame = false;
    // 判断列表是否第一次显示Page数据
    private boolean isFirstAddFragments = false;

    // 首页item信息显示（名字地址）
    private final int[] namesId = new int[]{
            R.string.Main_Label_Vedio,
            R.string.Main_Label_Photo,
            R.string.Main_Label_Music,
            R.string.Main_Label_Photo_backup,
            R.string.Settings_Label_baidu,
            R.string.ContactsBackupVC_title
    };
    /**
     * Parallel to namesId by index: entry i of each array describes the same tile, so both must
     * keep the same length and order. These six tiles are used for the S1, S2 and Wifi-storage
     * device names.
     */
    private final int[] iconsId = new int[]{
            R.drawable.homeview_video_selector,
            R.drawable.homeview_picture_selector,
            R.drawable.homeview_music_selector,
            R.drawable.homeview_photo_backup_selector,
            R.drawable.homeview_baidu_cloud_selector,
            R.drawable.homeview_contact_backup_selector
    };

    /////////////////////////////// 网络获取失败情况下的固定显示
    private final int[] noDlnaNamesID = new int[]{
            R.string.Main_Label_Photo_backup,
            R.string.Settings_Label_baidu,
            R.string.ContactsBackupVC_title
    };
    /**
     * Parallel to noDlnaNamesID by index. These three tiles are shown before any device data
     * exists and for device names outside the S1/S2/Wifi-storage group.
     */
    private final int[] noDlnaIconsID = new int[]{
            R.drawable.homeview_photo_backup_selector,
            R.drawable.homeview_baidu_cloud_selector,
            R.drawable.homeview_contact_backup_selector
    };
    /**
     * Created once in initChildViewControlValue with mWiFiCmdRecallHandle as its callback, and
     * kept across configuration changes. Every device command in this class goes through it, which
     * is why the handler checks it for null before sending.
     */
    private WifiDeviceHandle mWifiDeviceHandle = null;
    /////////////////////////////// 升级相关
    // 升级处理
    private ISmartHDDAutoUpgrade mHomeAutoUpgradeLogic;
    // 升级对话框
    private UpdataDialog updataDialog;
    /**
     * Created on the first 20104030 or 20104035 status and then reused, so repeated password
     * errors show the same dialog with a new error code.
     */
    private InputAdminPWDDialog mInputAdminPWDDialog;
    /**
     * Created on the first status 8 and reused on later ones; both dialogs share
     * inputDialogListener.
     */
    private MultiDeviceSelectDialog mMultiDeviceSelectDialog;

    /**
     * Last LED state reported to an admin user. 0 lets the Baidu cloud tile open, 1 shows the
     * no-network tip, and going offline resets it to 0.
     */
    private int mLedStatus = 0;

    /**
     * 处理异步消息的Handler类对象
     */
    Handler mHandler = new Handler() {
        // The handler is created while the activity is constructed, so it is bound to that
        // thread's looper and every view change posted here runs there. Cases that reschedule
        // themselves always remove the pending copy first, so at most one poll of each kind is
        // queued.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogWD.writeMsg(this, 2, "mHandler handleMessage() msgWhat = " + msg.what);
            switch (msg.what) {
                // isGetDisking blocks a second disk request while one is outstanding. It is
                // cleared when disks arrive, by GETDATAERRORHANDLER (also posted when zero disks
                // arrive), and when the device goes offline.
                case SENDGETDISKINFO:
                    if(mWifiDeviceHandle != null){
                        if(!isGetDisking){
                            isGetDisking = true;
                            mWifiDeviceHandle.sendGetDiskInfo();
                        }
                    }
                    break;
                case GETDATASUCHANDLER:
                    // mDiskInfoList is stored by the 606 success callback just before it posts
                    // this message, so it holds the reply being handled here.
                    int diskSize = mDiskInfoList.getmListDiskInfo().size();
                    LogWD.writeMsg(this, 2, "mHandler handleMessage() 获取到的磁盘信息有" +
                            " 磁盘个数 " + diskSize + " Fragment个数 " + fragments.size());
                    if(diskSize > 0){
                        isGetDisking = false;
                        LogWD.writeMsg(this, 2, "mHandler handleMessage() isHaveDisk = "+ isHaveDisk);
                        // Runs only on the first non-empty reply after isHaveDisk was cleared: a
                        // disk whose second nickname is "sdcard" in any letter case sets
                        // isHaveSDCard, then the grid switches to its online tiles. isHaveSDCard
                        // is only set here, never cleared.
                        if(!isHaveDisk) {
                            isHaveDisk = true;
                            for(int i = 0;i < diskSize;i++){
                                if (mDiskInfoList.getmListDiskInfo().get(i).getNickySecond().toLowerCase().equals("sdcard")){
                                    isHaveSDCard = true;
                                }

                            }
                            updataItemStatus(true);
                        }
                        // 优化刷新
                        boolean isNewFragment = fragments.size() <= 0 | fragments.size() != diskSize;
                        LogWD.writeMsg(this, 2, "mHandler handleMessage() isNewFragment = " +
                                isNewFragment);
                        // isFirstAddFragments is set when the placeholder page is created, so the
                        // first disk reply always replaces it even when the counts match; after
                        // that the pages are rebuilt only when the disk count changes.
                        if(isFirstAddFragments || isNewFragment) {
                            isFirstAddFragments = false;
                            LogWD.writeMsg(this, 2, "mHandler handleMessage() " +
                                    "重新创建Fragments");
                            updataFragmentsHandler(diskSize);
                        }
                        // Next disk poll in DISK_DELAY_TIME (30000 ms); removing the pending one
                        // first keeps a single poll queued even when replies arrive back to back.
                        mHandler.removeMessages(SENDGETDISKINFO);
                        mHandler.sendEmptyMessageDelayed(SENDGETDISKINFO, DISK_DELAY_TIME);
                    }else{
                        // An empty disk list is treated as no storage: the flags are cleared, the
                        // error message resets isGetDisking and shows the offline tiles, and
                        // polling continues every 30 seconds so a disk that appears later is
                        // picked up.
                        isHaveDisk = false;
                        isHaveSDCard = false;
                        mHandler.removeMessages(GETDATAERRORHANDLER);
                        mHandler.sendEmptyMessage(GETDATAERRORHANDLER);
                        mHandler.removeMessages(SENDGETDISKINFO);
                        mHandler.sendEmptyMessageDelayed(SENDGETDISKINFO, DISK_DELAY_TIME);
                    }
                    break;
                case GETDATAERRORHANDLER:
                    isGetDisking = false;
                    updataItemStatus(false);
                    break;
                case TOAST_RUN_HANDLER:
                    // Status codes: 27 LAN, 28 WiFi and 29 remote connection tips; 33 failed
                    // login; 7 device disconnected; 8 several devices found; 20104030 and 20104035
                    // need the admin password. Any other code is ignored.
                    int status = msg.arg1;
                    switch (status) {
                        case 27:
                            // 局域网连接
                            connectStatusTipTv.setShowContent(Strings.getString(R.string.SmartHDD_Login_Msg_LanConnect, HomePageSmartHDDActivity.this), true);
                            break;
                        case 29:
                            // 远程连接
                            connectStatusTipTv.setShowContent(Strings.getString(R.string.SmartHDD_Login_Msg_RemoteConnect, HomePageSmartHDDActivity.this), true);
                            break;
                        case 28:
                            // WiFi连接
                            connectStatusTipTv.setShowContent(Strings.getString(R.string.SmartHDD_Login_Msg_WiFiConnect, HomePageSmartHDDActivity.this), true);
                            break;
                        case 33://wifi登录失败
                            // Shows the failure tip with a retry label and hides the center
                            // progress dialog that the login flow may have left open.
                            connectStatusTipTv.setShowContent(true,Strings.getString(R.string.SmartHDD_Login_Msg_DeviceNoConnect,HomePageSmartHDDActivity.this),
                                    Strings.getString(R.string.SmartHDD_Login_Label_Retest,HomePageSmartHDDActivity.this));
                            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                            break;
                        // The error code is set before show on both paths, so a reused dialog
                        // displays the current reason, wrong password or not admin.
                        case 20104030 : // 管理员密码错误
                            if(mInputAdminPWDDialog == null){
                                mInputAdminPWDDialog = new InputAdminPWDDialog(HomePageSmartHDDActivity.this,inputDialogListener);
                                mInputAdminPWDDialog.setErrorCode(status);
                                mInputAdminPWDDialog.show();
                            }else {
                                mInputAdminPWDDialog.setErrorCode(status);
                                mInputAdminPWDDialog.show();
                            }
                            break;
                        case 20104035 :  // 非管理员权限
                            if(mInputAdminPWDDialog == null){
                                mInputAdminPWDDialog = new InputAdminPWDDialog(HomePageSmartHDDActivity.this,inputDialogListener);
                                mInputAdminPWDDialog.setErrorCode(status);
                                mInputAdminPWDDialog.show();
                            }else {
                                mInputAdminPWDDialog.setErrorCode(status);
                                mInputAdminPWDDialog.show();
                            }
                            break;
                        case 7:
                            // Same content as showOffLineTipContent, plus hiding the center
                            // progress dialog.
                            connectStatusTipTv.setShowContent(true,Strings.getString(R.string.Princeton_Homepage_DeviceDisConnected,HomePageSmartHDDActivity.this),
                                    Strings.getString(R.string.SmartHDD_Login_Label_GoConnect,HomePageSmartHDDActivity.this));
                            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                            break;
                        // Only one multi-device dialog exists; a later status 8 shows the same
                        // instance again.
                        case 8://多台设备展示框
                            if(mMultiDeviceSelectDialog == null){
                                mMultiDeviceSelectDialog = new MultiDeviceSelectDialog(HomePageSmartHDDActivity.this,inputDialogListener);
                                mMultiDeviceSelectDialog.show();
                            }else {
                                mMultiDeviceSelectDialog.show();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case SENDGETNETWORKSTATUS :
                    // Reaches the device only after initChildViewControlValue has created the
                    // handle; the reply arrives in mWiFiCmdRecallHandle under 2232.
                    if(mWifiDeviceHandle != null)  mWifiDeviceHandle.sendGetLedStatus();
                    break;
                case HomePageSmartHDDActivity.MSG_TIP_DISKERROR:
                    // Posted by the 631 error callback when the disk check reports error 20106602.
                    connectStatusTipTv.setShowContent(true,Strings.getString(R.string.SmartHDD_Home_Msg_DiskDamageTip , HomePageSmartHDDActivity.this));
                    break;
                case HomePageSmartHDDActivity.MSG_TIP_NO_CONNECT_NETWORK:
                    if (RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDevUserInfoBean().getRegStatus() == 1) {
                        // 本地连接状态才显示
                        connectStatusTipTv.setShowContent(false, Strings.getString(R.string.WiFiConfigView_Msg_DeviceNoConnectNetWork,HomePageSmartHDDActivity.this) , Strings.getString(R.string.SmartHDD_Login_Label_GoConnect, HomePageSmartHDDActivity.this));
                    }
                    break;
                case 16: // 获取到新固件版本
                    // Firmware version offered by the upgrade logic. A new dialog is made only
                    // when none is showing, so repeated offers do not stack dialogs.
                    // isUpgradgeFrame lets a later status 1 reconnect close the dialog.
                    String newVersion = (String) msg.obj;
                    if(WDApplication.getInstance().getPormit(newVersion)){
                        if(updataDialog == null || (!updataDialog.isShowing())){
                            updataDialog = new UpdataDialog(HomePageSmartHDDActivity.this,mHandler);
                            updataDialog.setVersion(newVersion);
                            updataDialog.show();
                            isUpgradgeFrame = true;
                        }
                    }
                    break;
                case 17 :
                    // mHomeAutoUpgradeLogic is created by createUpgradeObj before any version
                    // request, so this code is expected only after sendGetNewVersion has run with
                    // a device name present.
                    mHomeAutoUpgradeLogic.sendFrameUpgradeCmd();
                    break;
                case 18://更新失败问题
                    // Posted by the 147 error callback; the failure toast appears only when the
                    // upgrade dialog is still open.
                    if(updataDialog != null && updataDialog.isShowing()) {
                        updataDialog.dismiss();
                        UtilTools.showToast(HomePageSmartHDDActivity.this, Strings.getString(R.string.Settings_MSG_Updata_Fail, HomePageSmartHDDActivity.this));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: getItemtDatasInterface and supportFragmentManager must be set before
     * initChildViewControlValue, because initUIViewValue asks the strategy for the first tiles and
     * gives the manager to the pager adapter. isAppFistInit is a static flag set on every
     * creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWD.writeMsg(this, 2, "onCreate()");
        isAppFistInit = true;
        setContentView(R.layout.activity_homepage_smrathdd);
        UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);
        // The progress dialog is rebuilt with this activity as its context; onResume does it again
        // because other screens reset the current context.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(HomePageSmartHDDActivity.this);
        // 检测用户是否具有Admin权限来显示相应的Item
        getItemtDatasInterface = new AcceptAdminItemDatasImpl();
        // 注册广播
        registerBoadcastReceiverHandle();

        if (mAppExitdDialog == null) {
            mAppExitdDialog = new AppExitDialog(this);
        }
        // 获取显示硬盘的FragmentManager和VP Adapter
        supportFragmentManager = this.getSupportFragmentManager();
        // 初始化UI控制的值
        initChildViewControlValue();
        // 初始化歌曲播放数据库管理类Dao对象
        MusicSQLManager.getInstance().initDao(this);
        // APK更新处理
        initUpdataApk();
        // Starts the call-state listener that pauses music while the phone rings.
        initTelephonyManager();
        // 自动清除缓存
        autoClearCache();
    }

    /**
     * Runs on every return to the screen. The first resume while the device status is 2 starts
     * auto registration once; otherwise, with status 1, both polling loops removed by onPause are
     * restarted at once.
     */
    @Override
    protected void onResume() {
        LogWD.writeMsg(this, 2, "onResume()");
        musicPlayerIsOpen();
        MainFrameHandleInstance.getInstance().setCurrentContext(HomePageSmartHDDActivity.this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(HomePageSmartHDDActivity.this);
        if(isFirstRun && RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 2){
            autoRegisterDevice();
            isFirstRun = false;
        }else if(RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1){ // 本地登陆
            mHandler.removeMessages(SENDGETDISKINFO);
            mHandler.sendEmptyMessage(SENDGETDISKINFO);
            mHandler.removeMessages(SENDGETNETWORKSTATUS);
            mHandler.sendEmptyMessage(SENDGETNETWORKSTATUS);
        }
        // 分享处理
        if(WDApplication.getInstance().getSharePaths().size() != 0 && RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1){
            Intent intent = new Intent(HomePageSmartHDDActivity.this,ShareToWifiDiskActivity.class);
            startActivity(intent);
        }
        // A result of 2 from an NFC or QR code WiFi connection while the device is offline
        // triggers registration, and setting it to 3 keeps the next resume from registering again.
        boolean isNFCConnectSuccess = MainFrameHandleInstance.getInstance().isNFCorQRcodeConnectWifi() == 2;
        boolean isOffLine = RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 2;
        LogWD.writeMsg(this, 2, "onResume() isNFCConnectSuccess = " + isNFCConnectSuccess + " isOffLine = " + isOffLine);
        if(isNFCConnectSuccess && isOffLine){
            autoRegisterDevice();
            MainFrameHandleInstance.getInstance().setNFCorQRcodeConnectWifi(3);
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Stops the disk and LED polls queued in the handler; onResume or a status 1 notification
     * starts them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogWD.writeMsg(this, 2, "onPause()");
        mHandler.removeMessages(SENDGETDISKINFO);
        mHandler.removeMessages(SENDGETNETWORKSTATUS);
        MobclickAgent.onPause(this);
    }

    /**
     * Re-inflates the layout and rebinds every view. The receivers are unregistered before being
     * registered again because registration creates new instances and overwrites the fields.
     * fragments, vpAdapter and mWifiDeviceHandle survive, since initUIViewValue and
     * initChildViewControlValue create them only when null.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogWD.writeMsg(this, 2, "onConfigurationChanged()");
        // 旧布局的ViewPager交还硬盘页面，由新布局的ViewPager重新建立
        showStorageViewVP.setAdapter(null);
        // From here on, every view field points at the new layout; initUIViewValue fills the grid
        // with offline tiles, which is why the tiles are refreshed from isHaveDisk afterwards.
        setContentView(R.layout.activity_homepage_smrathdd);
        unRegisterBoadcastReceiverHandle();
        registerBoadcastReceiverHandle();
        initChildViewControlValue();
        // 新布局的功能格子按当前硬盘状态显示
        updataItemStatus(isHaveDisk);
    }

    /**
     * Tears down what onCreate and playback started: notification id 7 (the same id the
     * mini-player close action cancels), the mini player and its listener service, the three
     * receivers, the cache watcher and the P2P tunnel binding.
     */
    @Override
    public void finish() {
        LogWD.writeMsg(this, 2, "finish()");
        NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notifyManager.cancel(7);
        MiniPlayerUtils.stop();
        if (MainFrameHandleInstance.getInstance().getCurrentContext() != null) {
            MiniPlayerUtils.stopListenerService(MainFrameHandleInstance.getInstance().getCurrentContext());
        }
        unRegisterBoadcastReceiverHandle();
        stopClearCache();
        unBindingRemoteDevice();
        super.finish();
    }

    /**
     * Back opens the exit confirmation instead of closing the screen. super.onKeyDown is not
     * called and false is returned for every key, so the activity's own key handling does not run
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 完成退出业务
            mAppExitdDialog.dialogshow(R.string.Login_MSG_Exit_Info);
        }
        return false;
    }

    /**
     * Views are rebound on every call, but the device handle is created only once and keeps its
     * callback across configuration changes.
     */
    @Override
    public void initChildViewControlValue() {
        LogWD.writeMsg(this, 2, "initChildViewControlValue()");
        initUIViewValue();
        if(mWifiDeviceHandle == null){
            mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
        }
    }

    /**
     * Besides wiring the two top-bar buttons, this refreshes the title and tip text, so each
     * rebuild of the views also redraws the connection text.
     */
    @Override
    public void bandingClickListener() {
        LogWD.writeMsg(this, 2, "bandingClickListener()");
        mSettingBtn.setOnClickListener(on_Click);
        musicStatusIV.setOnClickListener(on_Click);
        setTextValue();
    }

    /**
     * Tiles are matched by their name string id rather than by position, because the tile list
     * changes with connection state, user and device. position indexes homeItemDatas, which
     * updataItemStatus always replaces together with the adapter's data, so both stay in step.
     */
    @Override
    public void onItemClick(View view, int position) {// 重写
        if(isNoDlnaDevice){
            int showNameID = homeItemDatas.get(position).getNameID();
            switch (showNameID) {
                case R.string.Main_Label_Photo_backup:
                    // 照片备份
                    UMengEventUtil.onPictureModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    MainFrameHandleInstance.getInstance().showNewBackupActivity(this);
                    break;
                case R.string.SmartHDD_Home_Label_KuKe:
                    // 酷客影院
                    UMengEventUtil.onKuKeMovieModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    MainFrameHandleInstance.getInstance().showKuKeVideoActivity();
                    break;
                case R.string.OneSaveActivity_OneSave:
                    // 一键扫描
                    UMengEventUtil.onOneSaveModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    MainFrameHandleInstance.getInstance().showOneSaveActivity();
                    break;
                case R.string.Settings_Label_baidu:
                    // 百度云
                    UMengEventUtil.onBaiduCloudModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    // Baidu cloud opens only while the last LED state is 0; an admin user whose
                    // device reported state 1 gets a prompt to check the connection instead.
                    if (mLedStatus == 0) {
                        MainFrameHandleInstance.getInstance().showBaiduCloudActivity(this);
                    } else {
                        UtilTools.showToast(this, Strings.getString(R.string.baidu_check_internet_connect, this));
                    }
                    break;
                case R.string.ContactsBackupVC_title:
                    // 通讯录备份
                    UMengEventUtil.onContactBackupModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    MainFrameHandleInstance.getInstance().showBackupContactActivity(this);
                    break;
                default:
                    break;
            }
        }else{
            // Same actions as the branch above, plus the video, photo and music tiles that appear
            // only in the full six-tile lists.
            int showNameID = homeItemDatas.get(position).getNameID();
            switch (showNameID) {
                case R.string.Main_Label_Vedio:
                    // 视频
                    UMengEventUtil.onMovieModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    MainFrameHandleInstance.getInstance().showMovieActivity(this);
                    break;
                case R.string.Main_Label_Photo:
                    // 图片
                    UMengEventUtil.onPictureModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    MainFrameHandleInstance.getInstance().showImageActivity(this);
                    break;
                case R.string.Main_Label_Music:
                    // 音乐
                    UMengEventUtil.onMusicModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    MainFrameHandleInstance.getInstance().showAudioActivity(this);
                    break;
                case R.string.Main_Label_Photo_backup:
                    // 照片备份
                    UMengEventUtil.onPictureModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    MainFrameHandleInstance.getInstance().showNewBackupActivity(this);
                    break;
                case R.string.SmartHDD_Home_Label_KuKe:
                    // 酷客影院
                    UMengEventUtil.onKuKeMovieModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    MainFrameHandleInstance.getInstance().showKuKeVideoActivity();
                    break;
                case R.string.OneSaveActivity_OneSave:
                    // 一键扫描
                    UMengEventUtil.onOneSaveModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    MainFrameHandleInstance.getInstance().showOneSaveActivity();
                    break;
                case R.string.Settings_Label_baidu:
                    // 百度云
                    UMengEventUtil.onBaiduCloudModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    if (mLedStatus == 0) {
                        MainFrameHandleInstance.getInstance().showBaiduCloudActivity(this);
                    } else {
                        UtilTools.showToast(this, Strings.getString(R.string.baidu_check_internet_connect, this));
                    }
                    break;
                case R.string.ContactsBackupVC_title:
                    // 通讯录备份
                    UMengEventUtil.onContactBackupModulEvent(this, UMengEventUtil.newMap("Click", "点击"));
                    MainFrameHandleInstance.getInstance().showBackupContactActivity(this);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void autoRegisterDevice() {
        LogWD.writeMsg(this, 2, "autoRegisterDevice()");
        // Registration runs in MainFrameHandleInstance; its outcome comes back here as a
        // DeviceStatusChangeNotifyReflash broadcast or as status codes passed to
        // changeShowConnectStatus.
        MainFrameHandleInstance.getInstance().beginAutoRegisterDeviceHandle();
    }

    @Override
    public void initTelephonyManager() {
        LogWD.writeMsg(this, 2, "initTelephonyManager()");
        // Listens only to call state; MyPhoneStateListener uses it to pause and resume playback.
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void initUpdataApk() {
        LogWD.writeMsg(this, 2, "initUpdataApk()");
        // The version check runs on its own thread, so onCreate does not wait for it.
        final ProcessAPKUpdate processAPKUpdate = new ProcessAPKUpdate(this);
        new Thread(){
            @Override
            public void run() {
                processAPKUpdate.checkVersionIsNeedUpdate();
            }
        }.start();
    }

    @Override
    public void autoClearCache() {
        LogWD.writeMsg(this, 2, "autoClearCache()");
        // Paired with stopClearCache in finish, which switches the watcher off through
        // setRunning(false).
        CacheSetHandle.getInstance(this).startWatchOnCache();
    }

    @Override
    public void stopClearCache() {
        LogWD.writeMsg(this, 2, "stopClearCache()");
        CacheSetHandle.getInstance(this).setRunning(false);
    }

    @Override
    public void showUpStorageItem() {
        LogWD.writeMsg(this, 2, "showUpStorageItem()");
        // Steps back one page; on the first page (index 0) it does nothing.
        int curItem = showStorageViewVP.getCurrentItem();
        if(curItem > 0){
            showStorageViewVP.setCurrentItem(curItem - 1);
        }
    }

    @Override
    public void showNextStorageItem() {
        LogWD.writeMsg(this, 2, "showNextStorageItem()");
        // Steps forward while the current index is below the page count taken from fragments, the
        // list updataFragmentsHandler last built.
        int curItem = showStorageViewVP.getCurrentItem();
        if(curItem < fragments.size()){
            showStorageViewVP.setCurrentItem(curItem + 1);
        }
    }

    @Override
    public void languageChange() {
        // Strings are looked up again through Strings.getString, and notifying the adapter makes
        // the tiles rebind so their labels pick up the new language.
        LogWD.writeMsg(this, 2, "languageChange()");
        setTextValue();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void deviceStatusChange(Intent intent) {
        LogWD.writeMsg(this, 2, "deviceStatusChange()");
        // A missing "DeviceStatus" extra gives 0, which takes the offline path below like any
        // value other than 1. The status is stored in both the device status and the shown status
        // before the UI reacts.
        int nDeviceStatus = intent.getIntExtra("DeviceStatus", 0);
        RegistDeviceUserInfoInStance.getInstance().setDeviceStatus(nDeviceStatus);
        RegistDeviceUserInfoInStance.getInstance().setCurShowStatus(nDeviceStatus);
        receiveDeviceStatusChangeNotifyHandle(nDeviceStatus);
    }

    @Override
    public void unRegisterBoadcastReceiverHandle() {
        LogWD.writeMsg(this, 2, "unRegisterBoadcastReceiverHandle()");
        // Each of the three receivers must be registered when this runs;
        // registerBoadcastReceiverHandle is the only place that registers them.
        unregisterReceiver(mRegisterBoadcastReceiver);
        unregisterReceiver(mNotificationClickReceiver);
        unregisterReceiver(mWifiChangeReceiver);
    }

    @Override
    public void registerBoadcastReceiverHandle() {
        // Each call builds new receiver objects and overwrites the fields, so
        // unRegisterBoadcastReceiverHandle must run before a second call or the old receivers
        // could no longer be unregistered.
        LogWD.writeMsg(this, 2, "registerBoadcastReceiverHandle()");
        // 注册处理页面需要的广播
        IntentFilter intentFilter = new IntentFilter();
        // 设备状态改变
        intentFilter.addAction("DeviceStatusChangeNotifyReflash");
        // Language改变 修改
        intentFilter.addAction("languageChangeNotify");
        // 清除图片缓存通知
        intentFilter.addAction("ClearCacheFileNotify");
        // 升级显示框消失通知
        intentFilter.addAction("updata dialog dismiss");
        // 硬盘插入
        intentFilter.addAction("DiskPlugAction");
        // 注册广播
        mRegisterBoadcastReceiver = new HomePageRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
        // 注册音乐播放通知栏的广播
        registerNotificationClickReciver();
        registerWiFiChangeReciver();
    }

    @Override
    public void registerNotificationClickReciver() {
        // The four actions sent by the mini-player notification buttons, handled by
        // NotificationInforReceiver.
        LogWD.writeMsg(this, 2, "registerNotificationClickReciver()");
        IntentFilter mNotificationIntentFilter = new IntentFilter();
        mNotificationIntentFilter.addAction("ActionMiniPlayerLast");
        mNotificationIntentFilter.addAction("ActionMiniPlayerNext");
        mNotificationIntentFilter.addAction("ActionMiniPlayerPlayOrPause");
        mNotificationIntentFilter.addAction("ActionMiniPlayerClose");
        mNotificationClickReceiver = new NotificationInforReceiver();
        registerReceiver(mNotificationClickReceiver, mNotificationIntentFilter);
    }

    @Override
    public void musicPlayerIsOpen() {
        // Maps the player to one of three states: no player initialised, playing or paused. The
        // icon is redrawn only when the state differs from the last one, so a playing animation is
        // not restarted on every resume.
        LogWD.writeMsg(this, 2, "musicPlayerIsOpen()");
        int status;
        if (!MusicPlayerInstance.getInstance().isInitPlayer()) {
            status = MUSIC_PLAY_STATUS_NULL;
        } else {
            if(MusicPlayerInstance.getInstance().getMusicStatus()) {
                status = MUSIC_PLAY_STATUS_PLAY;
            } else {
                status = MUSIC_PLAY_STATUS_PAUSE;
            }
        }
        if (status != musicStaus) {
            musicStaus = status;
            refreshMusicStatusView(musicStaus);
        }
    }

    @Override
    public void refreshMusicStatusView(int status) {
        LogWD.writeMsg(this, 2, "refreshMusicStatusView() status = " + status);
        if (status == MUSIC_PLAY_STATUS_NULL) {
            musicStatusIV.setVisibility(View.VISIBLE);
            musicStatusIV.setImageResource(R.drawable.ic_homeview_muiscstatus_plag3);
        } else if (status == MUSIC_PLAY_STATUS_PLAY) {
            musicStatusIV.setVisibility(View.VISIBLE);
            musicStatusIV.setImageResource(R.drawable.music_play_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) musicStatusIV.getDrawable();
            animationDrawable.start();
        } else if (status == MUSIC_PLAY_STATUS_PAUSE) {
            musicStatusIV.setVisibility(View.VISIBLE);
            musicStatusIV.setImageResource(R.drawable.ic_homeview_muiscstatus_plag3);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // isStartLogin is static, and the status tip's login action also reads it to decide
        // between registering and opening the WiFi dialog.
        isStartLogin = intent.getBooleanExtra("isStartLogin", false);
        LogWD.writeMsg(this, 2, "onNewIntent() isStartLogin = " + isStartLogin);
        if(isStartLogin){
            autoRegisterDevice();
        }
        super.onNewIntent(intent);
    }

    // 提供给外部改变连接状态
    public void changeShowConnectStatus(int status){
        // Posts instead of updating the view directly, so the tip changes on the handler's thread
        // whichever thread reports the status.
        LogWD.writeMsg(this, 2, "changeShowConnectStatus() status = " + status);
        Message msg = new Message();
        msg.what = TOAST_RUN_HANDLER;
        msg.arg1 = status;
        mHandler.sendMessage(msg);
    }

    /////////////////////////////// 私有处理方法
    private void initUIViewValue() {
        // The first call creates the placeholder page and the pager adapter and sets
        // isFirstAddFragments, so the first disk reply replaces that page. The grid always starts
        // with the offline three-tile list and is switched by updataItemStatus later.
        LogWD.writeMsg(this, 2, "initUIViewValue()");
        // 获取顶部Btn控件
        RelativeLayout topbarLayout = (RelativeLayout) findViewById(R.id.include_smartHDD_homeView_topbar);
        musicStatusIV = (ImageView) topbarLayout.findViewById(R.id.iv_music_icon);
        homeTitleTv = (TextView) topbarLayout.findViewById(R.id.tv_topBar_showTitle);
        mSettingBtn = (ImageView) topbarLayout.findViewById(R.id.iv_topBar_otherFuncBtn);
        // 获取硬盘bar ViewPager控件
        connectStatusTipTv = (ToastSwitchView) findViewById(R.id.tv_homeView_top_connectStatus_tip);
        showStorageViewVP = (ViewPager) findViewById(R.id.vp_homeView_showStorage_component);
        // 配置状态栏文本点击事件
        connectStatusTipTv.setForegroundGravity(Gravity.CENTER_VERTICAL);
        connectStatusTipTv.setClickHandlerListener(mToastClickHandler);
        //空间页
        if(fragments == null){
            fragments = new ArrayList<>();
            fragments.add(MoreFragment.newInstance(HomePageSmartHDDActivity.this));
            isFirstAddFragments = true;
            vpAdapter = new MyFragmentPagerAdapter(supportFragmentManager,
                    fragments);
        }
        // 设置硬盘显示页面个数(将多余fragment的状态进行保存 防止一直创建)
        showStorageViewVP.setOffscreenPageLimit(2);
        showStorageViewVP.setAdapter(vpAdapter);

        // 获取Click Btn的控件
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_home_honrizontalgrid);
        /**
         * 配置Recycler BTN的显示
         */
        // 获取Adapter需要显示的Item View数据
        homeItemDatas = getItemtDatasInterface.getNoDlnaOfflineItemDatas(noDlnaNamesID, noDlnaIconsID);
        // 配置显示RecyclerView的Adapter
        mRecyclerAdapter = new RecyclerAdapter(HomePageSmartHDDActivity.this,homeItemDatas);
        /*将点击事件监听事件传递过去*/
        mRecyclerAdapter.setOnItemClickListener(this);
        // Three columns, filled row by row, for three or six tiles.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mRecyclerAdapter);
        recyclerView.addItemDecoration(new HomeItemDecoration());
        bandingClickListener();

    }

    /**
     * 设置UI显示内容
     */
    private void setTextValue() {
        // The title prefers the SSID recorded by the main frame and falls back to the SSID of the
        // current WiFi connection; the tip follows the device status, 1 online and anything else
        // offline.
        LogWD.writeMsg(this, 2, "setTextValue()");
        String lastSSID = MainFrameHandleInstance.getInstance().getLastRecodeingSSID();
        if(lastSSID != null){
            homeTitleTv.setText(lastSSID);
        }else{
            String wifiConnectSSID = getWiFiConnectSSID();
            homeTitleTv.setText(wifiConnectSSID);
        }
        // 设置其他文本状态栏的显示
        if(RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1){
            showOnlineTipContent();
        }else{
            showOffLineTipContent();
        }
    }

    /**
     * 获取WiFi连接的SSID
     */
    private String getWiFiConnectSSID() {
        LogWD.writeMsg(this, 2, "getWiFiConnectSSID()");
        // WifiInfo.getSSID returns a decodable name in double quotes, which the substring strips.
        // Example: "\"HomeNet\"" becomes HomeNet. Null, an empty string and "unknown ssid" are
        // returned unchanged.
        String wifiConnectSSID = null;
        WifiManager wiFimanager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = wiFimanager.getConnectionInfo();
        wifiConnectSSID = mWifiInfo.getSSID();
        if(null != wifiConnectSSID && !wifiConnectSSID.isEmpty() && !wifiConnectSSID.equals("unknown ssid")){
            wifiConnectSSID = wifiConnectSSID.substring(1,wifiConnectSSID.length() - 1);
        }
        LogWD.writeMsg(this, 2, "getWiFiConnectSSID() wifiConnectSSID = " + wifiConnectSSID);
        return wifiConnectSSID;
    }

    // 接收设备状态变化的通知处理业务逻辑
    private void receiveDeviceStatusChangeNotifyHandle(int status) {
        // Status 1 means the device is reachable: the upgrade dialog is closed, a firmware check
        // is sent, the online tiles are shown, and disk info, SD card state, the disk check and
        // the LED state are requested. Any other status stops both polls, zeroes every disk page,
        // clears the storage flags and LED state, and shows the offline tiles and tip.
        LogWD.writeMsg(this, 2, "receiveDeviceStatusChangeNotifyHandle() status = " + status);
        if(status == 1){ // wifi连接
            // 注册成功,将设备状态改为局域网连接
            RegistDeviceUserInfoInStance.getInstance().setCurShowStatus(1);
            // 当前正在升级界面或者是刷新在线显示
            if(isUpgradgeFrame && (updataDialog != null && updataDialog.isShowing())) {
                // Closes an upgrade dialog still open from a firmware offer when the device
                // reconnects.
                isUpgradgeFrame  = false;
                updataDialog.dismiss();
            }
            // 发送更新请求
            sendGetNewVersion();
            // 连接成功更新Item状态
            updataItemStatus(true);
            // 请求当前硬盘信息
            sendDiskInfo();
            // 获取SD卡信息
            sendGetSDCardInfo();
            // 是否显示登陆功能
            checkLoginBtnEnable(status);
            // 检测系统内部硬盘故障
            sendCheckDiskCommand();
            // 获取当前网络状态
            sendGetNetWorkLedStatusCommand();
            // 分享处理
            if(WDApplication.getInstance().getSharePaths().size() != 0){
                // Shares queued while the device was offline start as soon as it connects.
                startActivity(new Intent(HomePageSmartHDDActivity.this,ShareToWifiDiskActivity.class));
            }
        } else {
            mHandler.removeMessages(SENDGETDISKINFO);
            mHandler.removeMessages(SENDGETNETWORKSTATUS);
            // Pages are kept but show zero values; they are rebuilt only when the next disk reply
            // has a different count.
            for (Fragment fragment : fragments) {
                ((MoreFragment)fragment).setShowDiskValue(0, 0);
            }
            isHaveDisk = false;
            isGetDisking = false;
            isHaveSDCard = false;
            // Resetting to 0 means the first LED reply after reconnecting counts as a change, so
            // its tip is shown again.
            mLedStatus = 0;
            updataItemStatus(false);
            checkLoginBtnEnable(status);
        }
    }

    /**
     * 设备发生连接变化时 更改Item的状态显示
     */
    private void updataItemStatus(boolean isOnline) {
        // The strategy is rebuilt on every call: user name "guest" gets the guest tiles, any other
        // name the admin tiles. Device name then selects the arrays: "S1", "S2" or "Wifi-storage"
        // use the six-tile arrays, and every other name, including null or empty, uses the
        // three-tile arrays. Example: online admin on "S2" gets getOnlineItemDatas(namesId,
        // iconsId).
        LogWD.writeMsg(this, 2, "updataItemStatus() isOnline = " + isOnline);
        // 判断是否是Guest账户 true：Guest false：管理员
        String userNameStr = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getUserInfoBean().getUname();
        LogWD.writeMsg(this, 2, "updataItemStatus() userNameStr = " + userNameStr);
        if(TextUtils.equals(userNameStr, "guest")){
            getItemtDatasInterface = new AcceptGuestItemDatasImpl();
        }else{
            getItemtDatasInterface = new AcceptAdminItemDatasImpl();
        }
        String curDeviceName = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceName();
        LogWD.writeMsg(this, 2, "updataItemStatus() curDeviceName = " + curDeviceName);
        // The online and offline branches pick the same arrays and differ only in the strategy
        // method called.
        if(isOnline) { // 在线
            if(curDeviceName != null && (!curDeviceName.isEmpty())){
                if(TextUtils.equals(curDeviceName, "Mobile Bao") || TextUtils.equals(curDeviceName, "D1")){// 金刚盒子
                    homeItemDatas = getItemtDatasInterface.getNoDlnaOnlineItemDats(noDlnaNamesID, noDlnaIconsID);
                    mRecyclerAdapter.updateDatas(homeItemDatas);
                }else if(TextUtils.equals(curDeviceName, "S1") || TextUtils.equals(curDeviceName, "S2") || TextUtils.equals(curDeviceName, "Wifi-storage")){
                    homeItemDatas = getItemtDatasInterface.getOnlineItemDatas(namesId, iconsId);
                    mRecyclerAdapter.updateDatas(homeItemDatas);
                }else{
                    homeItemDatas = getItemtDatasInterface.getNoDlnaOnlineItemDats(noDlnaNamesID,noDlnaIconsID);
                    mRecyclerAdapter.updateDatas(homeItemDatas);
                }
            }else {
                homeItemDatas = getItemtDatasInterface.getNoDlnaOnlineItemDats(noDlnaNamesID,noDlnaIconsID);
                mRecyclerAdapter.updateDatas(homeItemDatas);
            }
        } else{ // 离线
            if(curDeviceName != null && (!curDeviceName.isEmpty())){
                if(TextUtils.equals(curDeviceName,"Mobile Bao") || TextUtils.equals(curDeviceName, "D1")){// 金刚盒子
                    homeItemDatas = getItemtDatasInterface.getNoDlnaOfflineItemDatas(noDlnaNamesID, noDlnaIconsID);
                    mRecyclerAdapter.updateDatas(homeItemDatas);
                }else if(TextUtils.equals(curDeviceName, "S1") || TextUtils.equals(curDeviceName, "S2") || TextUtils.equals(curDeviceName, "Wifi-storage")){
                    homeItemDatas = getItemtDatasInterface.getOfflineItemDatas(namesId, iconsId);
                    mRecyclerAdapter.updateDatas(homeItemDatas);
                }else{
                    homeItemDatas = getItemtDatasInterface.getNoDlnaOfflineItemDatas(noDlnaNamesID, noDlnaIconsID);
                    mRecyclerAdapter.updateDatas(homeItemDatas);
                }
            }else{
                homeItemDatas = getItemtDatasInterface.getNoDlnaOfflineItemDatas(noDlnaNamesID, noDlnaIconsID);
                mRecyclerAdapter.updateDatas(homeItemDatas);
            }
        }
    }

    /**
     * 关闭程序时，解绑设备
     */
    private void unBindingRemoteDevice() {
        LogWD.writeMsg(this, 2, "unBindingRemoteDevice()");
        // The device is unbound before the P2P layer is uninitialised.
        TUTKP2PTunnelHandler.getInstance().unBindingDevice();
        TUTKP2PTunnelHandler.getInstance().unInitP2P();
    }

    /**
     * 发送获取新版本命令
     */
    private void sendGetNewVersion(){
        // Creates the upgrade logic on first use. With no device name nothing is created and no
        // version request is sent, so no firmware offer (message 16) follows from this call.
        LogWD.writeMsg(this, 2, "sendGetNewVersion() mHomeAutoUpgradeLogic = " + mHomeAutoUpgradeLogic);
        createUpgradeObj();
        if(mHomeAutoUpgradeLogic != null)
            mHomeAutoUpgradeLogic.sendGetUpgrade();
    }

    /**
     * 创建相应升级对象
     */
    private void createUpgradeObj() {
        // The upgrade logic is picked once: "Mobile Bao" and "D1" get the mobile variant, any
        // other non-empty name the WiFi variant. Later device name changes do not replace it. Both
        // variants are given mHandler.
        LogWD.writeMsg(this, 2, "createUpgradeObj()");
        if(mHomeAutoUpgradeLogic == null){
            String curDeviceName =  RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceName();
            LogWD.writeMsg(this, 2, "createUpgradeObj() curDeviceName = " + curDeviceName);
            if(null != curDeviceName && (!curDeviceName.isEmpty())){
                if(TextUtils.equals(curDeviceName, "Mobile Bao") || TextUtils.equals(curDeviceName, "D1")){// 金刚盒子
                    mHomeAutoUpgradeLogic = new SmartHDDMobileHomeAutoUpgradeLogic(mHandler);
                }else {// WiFi设备
                    mHomeAutoUpgradeLogic = new SmartHDDWiFiHomeAutoUpgradeLogic(mHandler);
                }
            }
        }
    }

    /**
     * 检测硬盘是否被损坏
     */
    private void sendCheckDiskCommand() {
        LogWD.writeMsg(this, 2, "sendCheckDiskCommand()");
        // Only a failure is handled: error 20106602 on command 631 shows the disk damage tip.
        if(mWifiDeviceHandle != null)
            mWifiDeviceHandle.getChkDirRW();
    }

    /**
     * 发送硬盘请求命令
     */
    private void sendDiskInfo() {
        LogWD.writeMsg(this, 2, "sendDiskInfo()");
        // Starts the disk polling loop at once; removing first stops a second loop from starting.
        mHandler.removeMessages(SENDGETDISKINFO);
        mHandler.sendEmptyMessage(SENDGETDISKINFO);
    }

    private void sendGetSDCardInfo() {
        // SD card state is watched by DiskPlugMountInstance; its result reaches this screen as a
        // DiskPlugAction broadcast.
        DiskPlugMountInstance.getInstance().initDiskMountThread();
    }

    /**
     * 获取当前网络状态命令
     */
    private void sendGetNetWorkLedStatusCommand() {
        LogWD.writeMsg(this, 2, "sendGetNetWorkLedStatusCommand()");
        // Starts the LED polling loop at once; the reply reschedules it.
        mHandler.removeMessages(SENDGETNETWORKSTATUS);
        mHandler.sendEmptyMessage(SENDGETNETWORKSTATUS);
    }

    /**
     * 设备下线时重新刷新UI样式
     */
    private void showOffLineTipContent() {
        LogWD.writeMsg(this, 2, "showOffLineTipContent()");
        // Shows the disconnected tip with a go-connect action; tapping it reaches
        // mToastClickHandler.
        connectStatusTipTv.setShowContent(true,Strings.getString(R.string.Princeton_Homepage_DeviceDisConnected,HomePageSmartHDDActivity.this),
                Strings.getString(R.string.SmartHDD_Login_Label_GoConnect,HomePageSmartHDDActivity.this));
    }

    /**
     * 设备上线时刷新UI状态
     */
    private void showOnlineTipContent() {
        LogWD.writeMsg(this, 2, "showOnlineTipContent()");
        // Registration status 2 shows the remote login tip; any other value shows the local
        // connection tip.
        if(RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDevUserInfoBean().getRegStatus() == 2){ // 远程连接
            connectStatusTipTv.setShowContent(Strings.getString(R.string.SmartHDD_Home_Msg_RemoteLoginTip, this));
        }else { // 本地连接
            connectStatusTipTv.setShowContent(Strings.getString(R.string.DLNA_Label_Mini_Box_Connect, this));
        }
    }

    // 是否展示登陆界面
    private void checkLoginBtnEnable(int status) {
        LogWD.writeMsg(this, 2, "checkLoginBtnEnable() status = " + status);
        // Status 1 also resets the title to the recorded SSID when one exists; other statuses
        // leave the title as it is.
        if(status == 1){ // wifi连接
            showOnlineTipContent();
            String lastSSID = MainFrameHandleInstance.getInstance().getLastRecodeingSSID();
            if(lastSSID != null){
                homeTitleTv.setText(lastSSID);
            }
        }else{
            showOffLineTipContent();
        }
    }

    // 设备命令回调处理
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int commandSendID) {
            // Replies from mWifiDeviceHandle by command id: 606 is disk info and 2232 is the LED
            // state. View work goes through mHandler or runOnUiThread rather than touching views
            // here.
            LogWD.writeMsg(this,2,"successRecall() commandSendID = " + commandSendID);
            switch (commandSendID) {
                case 606: // 获取硬盘信息
                    if(mWifiDeviceHandle != null){
                        // The list is read from the handle before the message is posted, so
                        // GETDATASUCHANDLER always sees this reply.
                        mDiskInfoList = mWifiDeviceHandle.getDiskInfoList();
                        mHandler.removeMessages(GETDATASUCHANDLER);
                        mHandler.sendEmptyMessage(GETDATASUCHANDLER);
                    }
                    break;
                case 2232 : // 请求无线指示灯状态
                    // The LED state is tracked only for the user name "admin"; for any other user
                    // the poll is not rescheduled, so the loop stops after this reply.
                    if(TextUtils.equals(RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getUserInfoBean().getUname(),"admin")) { // Admin权限
                        int curNetLedStatus = mWifiDeviceHandle.getLedStatus();
                        // The tip changes only when the state changes: 1 shows no network, any
                        // other value the online tip. Example: 0, 1, 1, 0 gives the no-network tip
                        // once and then the online tip once.
                        if(mLedStatus != curNetLedStatus){
                            mLedStatus = curNetLedStatus;
                            // 1：断开连接
                            if(mLedStatus == 1){
                                mHandler.sendEmptyMessage(MSG_TIP_NO_CONNECT_NETWORK); // 连接不可用
                            } else { // 重新刷新
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showOnlineTipContent();
                                    }
                                });
                            }
                        }
                        // Next LED poll in 10 seconds, whether or not the state changed.
                        mHandler.removeMessages(SENDGETNETWORKSTATUS);
                        mHandler.sendEmptyMessageDelayed(SENDGETNETWORKSTATUS,NETWORK_DELAY_TIME);
                    }
                    break;
                default:
                    break;
            }
        }
        @Override
        public void errorRecall(int commandSendID) {
            // The error code is read once and used by the 606 and 631 cases.
            long errorCode = mWifiDeviceHandle.getErrorCode();
            LogWD.writeMsg(this, 2, "errorRecall() commandSendID = " + commandSendID + " errorCode = " + errorCode);
            switch (commandSendID) {
                case 606: // 获取硬盘信息
                    isHaveDisk = false;
                    // Error 20100002 shows the error tiles, stops disk polling and asks the main
                    // frame to log in again. Any other error shows the error tiles and tries again
                    // in 30 seconds.
                    if(errorCode == 20100002L){ // 非管理员权限出现问题
                        mHandler.removeMessages(GETDATAERRORHANDLER);
                        mHandler.sendEmptyMessage(GETDATAERRORHANDLER);
                        mHandler.removeMessages(SENDGETDISKINFO);
                        MainFrameHandleInstance.getInstance().reConnectLoginHandler();
                    }else{
                        mHandler.removeMessages(GETDATAERRORHANDLER);
                        mHandler.sendEmptyMessage(GETDATAERRORHANDLER);
                        mHandler.removeMessages(SENDGETDISKINFO);
                        mHandler.sendEmptyMessageDelayed(SENDGETDISKINFO, DISK_DELAY_TIME);
                    }
                    break;
                case 146: // 发送开始升级命令
                    // A failed start-upgrade command closes the upgrade dialog and broadcasts a
                    // settingError with the handle's error text; nothing happens if the dialog is
                    // not showing.
                    if(updataDialog != null && updataDialog.isShowing()) {
                        updataDialog.dismiss();
                        NotifyCode.sendBoradcastNotify("settingError", 0, mWifiDeviceHandle.getErrorInfo());
                    }
                    break;
                case 147: // 升级包命令失败
                    // Message 18 closes the upgrade dialog and shows the failure toast.
                    mHandler.sendEmptyMessage(18);
                    break;
                case 2232:
                    // A failed LED request shows the no-network tip (shown only for local
                    // registration) and keeps polling every 10 seconds; mLedStatus is left as it
                    // was.
                    mHandler.sendEmptyMessage(MSG_TIP_NO_CONNECT_NETWORK);
                    mHandler.removeMessages(SENDGETNETWORKSTATUS);
                    mHandler.sendEmptyMessageDelayed(SENDGETNETWORKSTATUS,NETWORK_DELAY_TIME);
                    break;
                case 631:
                    if(errorCode == 20106602L){// 硬盘报错
                        LogWD.writeMsg(this, 2, "磁盘检测命令错误回调,提示磁盘修复");
                        mHandler.sendEmptyMessage(MSG_TIP_DISKERROR);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更新硬盘显示Fragment
     */
    private void updataFragmentsHandler(int diskSize) {
        // Builds a new list and hands it to the adapter; the fragments field then points at this
        // list. The two flags are false at the first and last index. Example with 3 disks: (false,
        // true), (true, true), (true, false); one disk gives (false, false).
        LogWD.writeMsg(this, 2, "updataFragmentsHandler() diskSize = " + diskSize);
        fragments = null;
        fragments = new ArrayList<>();
        for (int i = 0; i < diskSize; i++) {
            DiskInfo diskInfo = mDiskInfoList.getmListDiskInfo().get(i);

            // The page receives the disk's second nickname and disk name, the same nickname that
            // marks an SD card.
            SmartHDDDiskInfo smartHDDDiskInfo = new SmartHDDDiskInfo(diskInfo.getNickySecond(),diskInfo.getDiskName());
            LogWD.writeMsg(this, 2, "updataFragmentsHandler() 获取到的第 " + i + " 个磁盘信息有_Create diskName = " + diskInfo.getDiskName());
            if(diskSize == 1){
                fragments.add(MoreFragment.newInstance(HomePageSmartHDDActivity.this,smartHDDDiskInfo,
                        false,false,i));
            }else{
                if(i == 0){
                    fragments.add(MoreFragment.newInstance(HomePageSmartHDDActivity.this, smartHDDDiskInfo,
                            false, true, i));
                }else if(i == diskSize - 1){
                    fragments.add(MoreFragment.newInstance(HomePageSmartHDDActivity.this, smartHDDDiskInfo,
                            true, false, i));
                }else{
                    fragments.add(MoreFragment.newInstance(HomePageSmartHDDActivity.this, smartHDDDiskInfo,
                            true, true, i));
                }
            }
        }
        vpAdapter.setFragmentList(fragments);
    }

    class NotificationInforReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter admits only the four mini-player actions, so action is never null
            // when the switch runs.
            String action = intent.getAction();
            LogWD.writeMsg(this, 2, "NotificationInforReceiver onReceive() action = " + action);
            switch (action) {
                case "ActionMiniPlayerLast":
                    MiniPlayerUtils.playMusic(false, HomePageSmartHDDActivity.this);
                    break;
                case "ActionMiniPlayerNext":
                    MiniPlayerUtils.playMusic(true, HomePageSmartHDDActivity.this);
                    break;
                case "ActionMiniPlayerPlayOrPause":
                    MiniPlayerUtils.playpause(HomePageSmartHDDActivity.this);
                    // Playback state is re-read after the toggle so the top-bar icon matches it.
                    musicPlayerIsOpen();
                    break;
                case "ActionMiniPlayerClose":
                    NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Same notification id 7 that finish cancels; if the music player screen is in
                    // front it is closed before playback stops.
                    notifyManager.cancel(7);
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

    private class HomePageRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "ClearCacheFileNotify" and "updata dialog dismiss" actions from the filter reach
            // this switch's default case.
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 2, "HomePageRegisterReceiver onReceive() actionCode = " + actionCode);
            switch (actionCode){
                case "DeviceStatusChangeNotifyReflash":
                    deviceStatusChange(intent);
                    break;
                case "languageChangeNotify":
                    languageChange();
                    break;
                case "DiskPlugAction":
                    // "1" means unplugged; any other value counts as plugged, and the extra must
                    // be present. The toast and tile refresh happen only when isHaveSDCard
                    // actually changes, so repeated events of the same kind stay quiet.
                    String plugStatus = intent.getStringExtra("DiskPlugKey");
                    LogWD.writeMsg(this, 2, "HomePageRegisterReceiver onReceive() plugStatus = " + plugStatus);
                    if(plugStatus.equals("1")){ // unPlug
                        if(isHaveSDCard){
                            isHaveSDCard = false;
                            UtilTools.showToast(HomePageSmartHDDActivity.this, Strings.getString(R.string.DiskMountMonitir_Msg_Unmount , HomePageSmartHDDActivity.this));
                            updataItemStatus(true);
                        }
                    }else{ // plug
                        if(!isHaveSDCard) {
                            isHaveSDCard = true;
                            UtilTools.showToast(HomePageSmartHDDActivity.this, Strings.getString(R.string.DiskMountMonitir_Msg_Mount , HomePageSmartHDDActivity.this));
                            updataItemStatus(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private void registerWiFiChangeReciver() {
        // WiFi, supplicant and connectivity changes go to WifiChangeReceiver; it is registered
        // last by registerBoadcastReceiverHandle and unregistered with the other two.
        LogWD.writeMsg(this, 2, "registerWiFiChangeReciver()");
        IntentFilter mWiFiChangeFilter = new IntentFilter();
        mWiFiChangeFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mWiFiChangeFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mWiFiChangeFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mWiFiChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mWifiChangeReceiver = new WifiChangeReceiver();
        registerReceiver(mWifiChangeReceiver,mWiFiChangeFilter);
    }
    /**
     * The three receivers are assigned at registration time and replaced on every registration.
     */
    private HomePageRegisterReceiver mRegisterBoadcastReceiver = null;
    private BroadcastReceiver mNotificationClickReceiver;
    private WifiChangeReceiver mWifiChangeReceiver = null;
    private InputAdminPWDDialog.IDialogIsDismiss inputDialogListener = new InputAdminPWDDialog.IDialogIsDismiss() {
        @Override
        public void dialogDismiss() {
            Message msg = new Message();
            msg.what = TOAST_RUN_HANDLER;
            msg.arg1 = 33;
            mHandler.sendMessage(msg);
        }
    };

    View.OnClickListener on_Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the settings and music buttons are attached here, by bandingClickListener.
            switch (v.getId()) {
                case R.id.iv_topBar_otherFuncBtn:
                    // 设置按钮
                    UMengEventUtil.onSettingsModulEvent(HomePageSmartHDDActivity.this, UMengEventUtil.newMap("Click", "点击"));
                    MainFrameHandleInstance.getInstance().showSmartHDDSettingActivity(HomePageSmartHDDActivity.this);
                    break;
                case R.id.iv_music_icon:
                    // 音乐 切换到音乐播放界面
                    CurrentPlayMusicInfo playingMusicInfoBean = MusicSQLManager.getInstance().getCurSong();
                    // The player opens only when the song database has a current song; otherwise
                    // the tap does nothing.
                    if (playingMusicInfoBean != null) {
                        Map<String, String> music_Map = UMengEventUtil.newMap("Click", "点击");
                        music_Map.put("music icon", "左上角音乐图标点击");
                        UMengEventUtil.onMusicModulEvent(HomePageSmartHDDActivity.this, music_Map);
                        MainFrameHandleInstance.getInstance().showMusicPlayerActivity(HomePageSmartHDDActivity.this);
                    }
                    break;
                case R.id.tv_homeview_top_center_storage_fileManager_Btn:
                    // 文件浏览 切换到文件浏览界面
                    String nikeyName = mDiskInfoList.getmListDiskInfo().get(showStorageViewVP.getCurrentItem()).getNickySecond();
                    Map<String, String> fileMan_Map = UMengEventUtil.newMap("Click", "点击");
                    fileMan_Map.put("储存方式", TextUtils.equals(nikeyName.toUpperCase(), "SDCARD")?"SD卡":"硬盘");
                    UMengEventUtil.onFileModulEvent(HomePageSmartHDDActivity.this, fileMan_Map);
                    MainFrameHandleInstance.getInstance().showExplorerActivity(HomePageSmartHDDActivity.this);
                    break;
            }
        }
    };

    /**
     * 给离线状态点击事件处理
     */
    private IToastClickHandler mToastClickHandler = new IToastClickHandler() {
        @Override
        public void clickHandler(int index) {
            switch (index) {
                case 111: // 当前离线状态请求登陆按钮
                case 112: // 当前离线状态请求登陆按钮
                        // Stored login info from the database leads straight to registration;
                        // without it, registration still runs when the screen was started for
                        // login, and otherwise the WiFi check dialog opens.
                        if (MainFrameHandleInstance.getInstance().getDeviceRegHandle().getDatabaseLastLoginInfo()) {
                            Map<String, String> login_Map = new HashMap<>();
                            login_Map.put("login", "登录");
                            UMengEventUtil.onDeviceConnectModulEvent(HomePageSmartHDDActivity.this, login_Map);
                            autoRegisterDevice();
                        } else {
                            if (HomePageSmartHDDActivity.isStartLogin) { // 从数据库获取不到登录信息,且是从登录界面启动
                                Map<String, String> login_Map = new HashMap<>();
                                login_Map.put("login", "登录");
                                UMengEventUtil.onDeviceConnectModulEvent(HomePageSmartHDDActivity.this, login_Map);
                                autoRegisterDevice();
                            } else {
                                Map<String, String> connectWifi_Map = new HashMap<>();
                                connectWifi_Map.put("connectWifi", "手动连接wifi");
                                UMengEventUtil.onDeviceConnectModulEvent(HomePageSmartHDDActivity.this, connectWifi_Map);
                                MainFrameHandleInstance.getInstance().showWiFiCheckDialog(HomePageSmartHDDActivity.this);
                            }
                        }
                    break;
                case 113://硬盘修复
                    MainFrameHandleInstance.getInstance().showFixDiskActivity();
                    break;
                case 114:// 有线点击
                    Map<String, String> netSetting_Map = new HashMap<>();
                    netSetting_Map.put("net settings", "互联网设置");
                    UMengEventUtil.onDeviceConnectModulEvent(HomePageSmartHDDActivity.this, netSetting_Map);
                    MainFrameHandleInstance.getInstance().showWiFiConfigActivity();
                    break;
                case 115:// WiFi跳转
                    Intent intent = new Intent();
                    // Opens the system WiFi network picker through its intent action.
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                    break;
                case 116:// 提示金刚盒子已连接
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOnlineTipContent();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Pauses playback while the phone rings and resumes it when the call ends, but only if music
     * was playing when the ringing started.
     */
    private class  MyPhoneStateListener extends PhoneStateListener {
        /**
         * Set on ringing only when music was playing, and cleared when it is used. Example:
         * ringing while paused leaves it false, so ending the call does not start music.
         */
        private boolean isPausedByCall = false;// 来电响铃时音乐正在播放

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            LogWD.writeMsg(this, 2, "MyPhoneStateListener onCallStateChanged() state = " + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 只恢复来电时暂停的音乐
                    if (isPausedByCall) {
                        isPausedByCall = false;
                        // playpause toggles, and the player was paused on ringing, so this resumes
                        // it.
                        MiniPlayerUtils.playpause(HomePageSmartHDDActivity.this);
                    }
                    musicPlayerIsOpen();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (MusicPlayerInstance.getInstance().getMusicStatus()) {
                        isPausedByCall = true;
                    }
                    // Pauses whatever the current state; the icon is then refreshed to match.
                    MiniPlayerUtils.pauseMusicPlay(HomePageSmartHDDActivity.this);
                    musicPlayerIsOpen();
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

}
