/*
 * A process-wide singleton that screens call to open other screens, to log the device in and out,
 * to broadcast online or offline status, and to own the single progress dialog and the
 * file-system-initialisation dialog. Each screen in front stores itself through setCurrentContext,
 * and the methods that take no Context use that value, so it must have been set before they are
 * called. Login goes through a DeviceRegisterHandler built on first use, right after the search
 * module is initialised. For the progress dialog, initCenterProgressDialog replaces the dialog,
 * and showCenterProgressDialog then shows or hides it on the main thread.
 */
package valsadex.BasicHandleRelated.mainframe;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import com.SelvoTro.AudioPlayer.MusicPlayerActivity;
import com.SelvoTro.BaiduCloud.BaiduCloudActivity;
import com.SelvoTro.DLNA.DlnaFileManageActivity;
import com.SelvoTro.Explorer.ExplorerActivity;
import com.SelvoTro.HomePage.FixDiskHelpActivity;
import com.SelvoTro.KuKeVideo.KuKeVideoActivity;
import com.SelvoTro.backupsdcard.OneSaveActivity;
import com.SelvoTro.dialog.CenterProgressDialog;
import com.SelvoTro.dialog.InitFileSystemDialog;
import com.SelvoTro.dialog.RemoteTipDialog;
import com.SelvoTro.dialog.devicecheck.WiFiCheckDialogActivity;
import com.SelvoTro.newCamera.activity.NewCameraActivity;
import com.SelvoTro.newContactBackup.activity.ContactBackupActivity;
import com.SelvoTro.newphonebackup.activity.CameraListDetailActivity;
import com.SelvoTro.newphonebackup.activity.InitPhoneBackupActivity;
import com.SelvoTro.newphonebackup.activity.PhoneBackupDetailActivity;
import com.SelvoTro.newphonebackup.activity.TransferPhoneActivity;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.p2p.OpenRemoteActivity;
import com.SelvoTro.setting.SmartHDDWifiSettingActivity;
import com.SelvoTro.setting.WiFiConfigActivity;
import com.wd.jnibean.registerinfo.RegisterInfo;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.explorer.datasource.DlnaDataSourceHandle;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfo;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.BasicHandleRelated.userregister.DeviceRegisterHandler;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.searchmodule.DeviceSearchJniLibInstance;
import valsadex.UILogicHandleRelated.AudioPlayer.handler.AudioPlayHandle;

/**
 * 主框架处理类: the current screen, the login of the device, the device status broadcast, the
 * progress dialog and the opening of every module's screen.
 */
public class MainFrameHandleInstance {
    /**
     * Created on the first getInstance call, which is synchronized so that concurrent first calls
     * cannot build two instances.
     */
    private static MainFrameHandleInstance instance;

    /**
     * The screen last stored by setCurrentContext; it is the Context for showRemoteTipDialog,
     * showFixDiskActivity, showWiFiConfigActivity, showKuKeVideoActivity, showOneSaveActivity and
     * finishCurrActivity.
     */
    private Context mCurrentContext;
    /**
     * Used only to look up the USB service when auto-login starts.
     */
    private Context mContext;
    /**
     * Built once by getDeviceRegHandle and then reused, including across unregisterDevice and
     * reConnectLoginHandler.
     */
    private DeviceRegisterHandler mDeviceRegHandle;
    /**
     * The one progress dialog; each initCenterProgressDialog call dismisses the old dialog and
     * replaces it.
     */
    private CenterProgressDialog mCenterProgressWin;
    /**
     * Non-null from startInitFileSystemPageShow until stopInitFileSystemPageShow resets it.
     */
    private InitFileSystemDialog mInitFileSystemWin;
    private Handler mAudioHandle;
    private boolean isWifiManagerActivity;
    /**
     * 2: the phone has just joined the disk's Wi-Fi by NFC or QR code; 3: handled.
     */
    private int mNFCorQRcodeConnectWifi;

    private MainFrameHandleInstance() {
    }

    public static synchronized MainFrameHandleInstance getInstance() {
        if (instance == null) {
            instance = new MainFrameHandleInstance();
        }
        return instance;
    }

    public Context getCurrentContext() {
        return mCurrentContext;
    }

    /**
     * Each call replaces the previous screen, so the Context-less methods act on whichever screen
     * was set last.
     */
    public void setCurrentContext(Context currentContext) {
        mCurrentContext = currentContext;
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    /**
     * Does nothing when no screen is set or the stored Context is not an Activity.
     */
    public void finishCurrActivity() {
        if (mCurrentContext instanceof Activity) {
            ((Activity) mCurrentContext).finish();
        }
    }

    public void setWifiManagerActivity(boolean isWifiManager) {
        isWifiManagerActivity = isWifiManager;
    }

    /**
     * Returns the stored status, which is 0 until setNFCorQRcodeConnectWifi is first called.
     */
    public int isNFCorQRcodeConnectWifi() {
        return mNFCorQRcodeConnectWifi;
    }

    public void setNFCorQRcodeConnectWifi(int status) {
        mNFCorQRcodeConnectWifi = status;
    }

    /******************    	Device login    		*******************/

    public synchronized DeviceRegisterHandler getDeviceRegHandle() {
        // The method is synchronized, so the search module is initialised and the handler is
        // created only on the first call.
        if (mDeviceRegHandle == null) {
            DeviceSearchJniLibInstance.getInstance().initSearchDevice();
            mDeviceRegHandle = new DeviceRegisterHandler(new SmartHDDLoginViewRecallHandler());
        }
        return mDeviceRegHandle;
    }

    public void beginAutoRegisterDeviceHandle() {
        LogWD.writeMsg(this, 2, "beginAutoRegisterDeviceHandle()");
        // When setmContext has not been called, the login thread is given a null UsbManager
        // instead of failing here.
        UsbManager usbManager = mContext == null ? null : (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        getDeviceRegHandle().beginAutoRegisterDeviceHandleThread(true, usbManager);
    }

    /**
     * The device answered that this user may not do what was asked: log in again.
     */
    public void reConnectLoginHandler() {
        LogWD.writeMsg(this, 2, "reConnectLoginHandler()");
        // Unregistering first marks the device offline and tells the device to drop the old
        // session before the new auto-login starts.
        unregisterDevice();
        beginAutoRegisterDeviceHandle();
    }

    public void registSuccessHandler() {
        LogWD.writeMsg(this, 2, "registSuccessHandler()");
        // Status 1 tells the receivers that the device is online.
        sendDeviceStatusChangeBoradcastNotify(RegistDeviceUserInfoInStance.DEVICE_STATUS_ONLINE);
    }

    public void unregisterDevice() {
        LogWD.writeMsg(this, 2, "unregisterDevice()");
        // The local status becomes offline even when there is no current RegisterInfo; in that
        // case no command is sent to the device.
        RegistDeviceUserInfoInStance.getInstance().setDeviceStatus(RegistDeviceUserInfoInStance.DEVICE_STATUS_OFFLINE);
        // This call may itself create the handler and initialise the search module if none exists
        // yet.
        RegisterInfo registerInfo = getDeviceRegHandle().getCurRegisterInfo();
        if (registerInfo != null) {
            DeviceCommunicateJniLibInstance.getInstance().sendUnRegisterDeviceCommand(registerInfo);
        }
    }

    /**
     * @param status 1 online, 2 offline
     */
    public void sendDeviceStatusChangeBoradcastNotify(int status) {
        // Receivers listen for this action string and read the int extra "DeviceStatus". The
        // broadcast is sent through the application object, so it needs no screen.
        Intent intent = new Intent("DeviceStatusChangeNotifyReflash");
        intent.putExtra("DeviceStatus", status);
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * @return the SSID of the Wi-Fi of the last logged-in device, or null
     */
    public String getLastRecodeingSSID() {
        // Returns null when no user record exists or the record has no device info.
        RegistDeviceUserInfo userInfo = getDeviceRegHandle().getCurRegDevUserInfo();
        if (userInfo == null || userInfo.getDeviceInfoBean() == null) {
            return null;
        }
        return userInfo.getDeviceInfoBean().getDeviceSSID();
    }

    /******************    	Music    		*******************/

    /**
     * The handle of the audio commands: 55 play mode, 56 previous, 57 play/pause, 58 next.
     */
    public Handler getmAudioHandle() {
        // Created on first use and then shared by every caller.
        if (mAudioHandle == null) {
            mAudioHandle = new AudioPlayHandle();
        }
        return mAudioHandle;
    }

    public void showMusicPlayerActivity(Context context) {
        Intent intent = new Intent(context, MusicPlayerActivity.class);
        context.startActivity(intent);
    }

    /******************    	Screens    		*******************/

    public void showWiFiCheckDialog(Context context) {
        context.startActivity(new Intent(context, WiFiCheckDialogActivity.class));
    }

    public void showOpenRemoteActivity(Context context) {
        context.startActivity(new Intent(context, OpenRemoteActivity.class));
    }

    /**
     * @param status 30 remote access not opened, 31 remote access about to expire
     */
    public void showRemoteTipDialog(int status) {
        // A dialog needs an Activity context, so mCurrentContext must be the screen in front.
        new RemoteTipDialog(mCurrentContext, status).show();
    }

    public void showSmartHDDSettingActivity(Context context) {
        context.startActivity(new Intent(context, SmartHDDWifiSettingActivity.class));
    }

    /**
     * Opens the same screen as showSmartHDDSettingActivity.
     */
    public void showSettingActivity(Context context) {
        context.startActivity(new Intent(context, SmartHDDWifiSettingActivity.class));
    }

    public void showFixDiskActivity() {
        // A null mCurrentContext here throws a NullPointerException.
        mCurrentContext.startActivity(new Intent(mCurrentContext, FixDiskHelpActivity.class));
    }

    public void showWiFiConfigActivity() {
        mCurrentContext.startActivity(new Intent(mCurrentContext, WiFiConfigActivity.class));
    }

    public void showBackupContactActivity(Context context) {
        context.startActivity(new Intent(context, ContactBackupActivity.class));
    }

    public void showCameraAndTakePictureActivity(Context context) {
        context.startActivity(new Intent(context, NewCameraActivity.class));
    }

    public void showKuKeVideoActivity() {
        mCurrentContext.startActivity(new Intent(mCurrentContext, KuKeVideoActivity.class));
    }

    public void showOneSaveActivity() {
        mCurrentContext.startActivity(new Intent(mCurrentContext, OneSaveActivity.class));
    }

    public void showBaiduCloudActivity(Context context) {
        context.startActivity(new Intent(context, BaiduCloudActivity.class));
    }

    /**
     * The "initialising file system" page of the USB storage device.
     */
    public void startInitFileSystemPageShow(Context context) {
        // A new dialog is made only when none exists or the old one is no longer showing, so
        // repeated calls while it is up keep a single page.
        if (mInitFileSystemWin == null || !mInitFileSystemWin.isShowing()) {
            mInitFileSystemWin = new InitFileSystemDialog(context);
            mInitFileSystemWin.show();
        }
    }

    public void stopInitFileSystemPageShow(Context context) {
        if (mInitFileSystemWin != null && mInitFileSystemWin.isShowing()) {
            mInitFileSystemWin.dismiss();
        }
        // The reference is cleared even when the dialog was already hidden, so the next start
        // always builds a fresh dialog.
        mInitFileSystemWin = null;
    }

    public void showNewBackupActivity(Context context) {
        context.startActivity(new Intent(context, InitPhoneBackupActivity.class));
    }

    /**
     * Brings the transfer screen back when it is open, closing the backup screens above it.
     */
    public void showBackupPhoneTransferActivity(Context context) {
        Intent intent = new Intent(context, TransferPhoneActivity.class);
        // CLEAR_TOP finishes the screens above an existing TransferPhoneActivity, and SINGLE_TOP
        // hands this intent to that screen's onNewIntent instead of recreating it; when none
        // exists, a new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void showDetailBackupPhoneActivity(Context context) {
        context.startActivity(new Intent(context, PhoneBackupDetailActivity.class));
    }

    public void showBackupPhoneCameraListActivity(Context context, FileNode fileNode, ArrayList<FileNode> fileNodes) {
        // The node and the list go through the DataSourceManager singleton, not the Intent, and
        // are stored before the screen is started.
        DataSourceManager.getInstance().setTempFileNode(fileNode);
        DataSourceManager.getInstance().setFtempFleNodes(fileNodes);
        context.startActivity(new Intent(context, CameraListDetailActivity.class));
    }

    public void showExplorerActivity(Context context) {
        context.startActivity(new Intent(context, ExplorerActivity.class));
    }

    public void showImageActivity(Context context) {
        showDlnaFileManageActivity(context, DlnaDataSourceHandle.DLNA_TYPE_PICTURE);
    }

    public void showMovieActivity(Context context) {
        showDlnaFileManageActivity(context, DlnaDataSourceHandle.DLNA_TYPE_VIDEO);
    }

    public void showAudioActivity(Context context) {
        showDlnaFileManageActivity(context, DlnaDataSourceHandle.DLNA_TYPE_AUDIO);
    }

    /**
     * The picture, video and audio screens all use DlnaFileManageActivity and differ only in the
     * type extra under DLNA_FILE_TYPE_KEY.
     */
    private void showDlnaFileManageActivity(Context context, int dlnaFileType) {
        Intent intent = new Intent(context, DlnaFileManageActivity.class);
        intent.putExtra(DlnaFileManageActivity.DLNA_FILE_TYPE_KEY, dlnaFileType);
        context.startActivity(intent);
    }

    /******************    	Progress dialog    		*******************/

    public void initCenterProgressDialog(Context context) {
        // An old dialog that is still showing is dismissed first, so at most one progress dialog
        // is on screen; the new dialog is built but not shown.
        dismissCenterProgressDialog();
        mCenterProgressWin = new CenterProgressDialog(context);
    }

    public void initCenterProgressDialog(Context context, String msg) {
        dismissCenterProgressDialog();
        mCenterProgressWin = new CenterProgressDialog(context, msg);
    }

    /**
     * A null or hidden dialog is left alone; the field keeps the old reference until it is
     * replaced.
     */
    private void dismissCenterProgressDialog() {
        if (mCenterProgressWin != null && mCenterProgressWin.isShowing()) {
            mCenterProgressWin.dismiss();
        }
    }

    /**
     * Null before the first initCenterProgressDialog call; afterwards it may be a dialog that is
     * not showing.
     */
    public CenterProgressDialog getmCenterProgressWin() {
        return mCenterProgressWin;
    }

    public void showCenterProgressDialog(final boolean isShow) {
        // Copying the field to a final local makes the posted task act on this dialog, even if
        // initCenterProgressDialog replaces the field before the task runs.
        final CenterProgressDialog progressWin = mCenterProgressWin;
        // Nothing happens before the first initCenterProgressDialog call.
        if (progressWin == null) {
            return;
        }
        // Posting to the main looper lets callers on any thread show or hide the dialog; the
        // change happens later, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    progressWin.show();
                } else {
                    progressWin.dismiss();
                }
            }
        });
    }

    /**
     * The data that the progress dialog waited for has come (or not): hide or show it.
     */
    public void setCurrGetDeviceInfoInProgressWin(boolean isShow) {
        // Uses the same main-thread post, so true shows and false hides the current dialog, and
        // nothing happens while none has been initialised.
        showCenterProgressDialog(isShow);
    }
}
