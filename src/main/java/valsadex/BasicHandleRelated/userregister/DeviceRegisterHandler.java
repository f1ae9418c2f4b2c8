/*
 * Runs the device login flow for a storage device and reports each outcome to an
 * IRecallRegistHandle callback. The flow can log in to a device found on the LAN, reconnect to the
 * WiFi saved at the last login, or log in remotely over the P2P tunnel. Public entry points post
 * messages to a FlowHandler on one dedicated HandlerThread, so the search, register, sleep and
 * HTTP steps run one after another off the caller's thread. Each login path saves the credentials
 * into mCurRegDevUserInfo, builds a RegisterInfo and queues a synchronous JNI register. A success
 * is compared, persisted and followed by two HTTP lookups. The mIsRegisterDevice flag marks a
 * login in progress, and the flow clears it at each end point.
 */
package valsadex.BasicHandleRelated.userregister;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.SelvoTro.HomePage.HomePageSmartHDDActivity;
import com.SelvoTro.apkUpdata.RequestServer;
import com.renvenix.utils.Constants;
import com.wd.jnibean.DeviceInfo;
import com.wd.jnibean.DeviceInfoList;
import com.wd.jnibean.receivestruct.receivesystemstruct.DevInfo;
import com.wd.jnibean.registerinfo.ConnectMode;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import valsadex.BasicHandleRelated.application.FunctionSwitchFolder.FunctionSwitch;
import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.dbmanage.dbhdobject.RemoteDeviceInfoDataOpt;
import valsadex.BasicHandleRelated.dbmanage.dbhdobject.WifiConnectInfoDataOpt;
import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.dbmanage.table.RegisterDeviceInfoBean;
import valsadex.BasicHandleRelated.dbmanage.table.RemoteDeviceInfoBean;
import valsadex.BasicHandleRelated.dbmanage.table.UserInfoBean;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfo;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.BasicHandleRelated.userregister.remote.ITUTKP2PHandlerRecall;
import valsadex.BasicHandleRelated.userregister.remote.TUTKP2PHandlerImp;
import valsadex.BasicHandleRelated.userregister.remote.TUTKP2PTunnelHandler;
import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;
import valsadex.BasicHandleRelated.wifimanage.WifiAdmin;
import valsadex.BasicHandleRelated.wifimanage.wificonnect.IWiFiHandlerRecall;
import valsadex.BasicHandleRelated.wifimanage.wificonnect.WiFiHandler;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.p2pmodule.NetChangeHelper;
import valsadex.LibRelated.searchmodule.DeviceSearchJniLibInstance;
import valsadex.LibRelated.searchmodule.DeviceSearchTotalInstantence;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 设备注册登录处理类.
 *
 */
public class DeviceRegisterHandler {

	/* Register Start Type */
	public static final int REGISTER_MODE_SUCCESS = 13;
	public static final int REGISTER_MODE_FIRMWARE = 14;

	public static final int REGISTER_MODE_SIMPLE = 10;
	public static final int REGISTER_MODE_COMPLEX = 11;
	public static final int REGISTER_MODE_SELWIFI = 12;
	
	/* Register timeout */
	public  static final int REGISTER_DEVICE_TEST_TIMEOUT = 2;
	/**
	 * These are passed as the RegisterInfo timeout. The auto value is used for remembered logins
	 * and matched LAN logins, and the test value for default-user logins. Manual and remote logins
	 * take the time the caller passes in.
	 */
	public  static final int REGISTER_DEVICE_AUTO_TIMEOUT = 2;
	public  static final int REGISTER_DEVICE_MANU_TIMEOUT = 10;
	public  static final int REGISTER_DEVICE_OFFLINE_TIMEOUT = 2;
	/* Wifi change  SSID */
	public static final int ALTER_WIFI_CHANGE_SSID_SAME = 0;
	/**
	 * These are the results of alterSaveSSIDString. SAME means the new SSID equals the saved one.
	 * NONE means the new SSID is null or empty, and the saved SSID is cleared. DIFF means the SSID
	 * changed, and the saved SSID is replaced.
	 */
	public static final int ALTER_WIFI_CHANGE_SSID_NONE = 1;
	public static final int ALTER_WIFI_CHANGE_SSID_DIFF = 2;
	/**
	 * Each of these values is used twice: as the Message.what that FlowHandler handles, and as the
	 * request id given to RequestServer. registerRequestListener.onSucceed uses that id to route
	 * the response to its parser.
	 */
	public static final int GET_KUKEVIDEO_STATUS_HANDLER = 32;
	static final int GET_REMOTE_UUID_HANDLER = 25;
	
	/* Register result */
	public static final int REGISTER_ERROR_CODE_PWDERROR = 20104030;//密码错误
	public static final int REGISTER_ERROR_CODE_NOPERMISSION = 20104035;//没有管理权限
	
	/* Register Status in List */
	public static final int REGISTER_STATUS_DEFAULT_USER = 3;
	/**
	 * The register methods store these values, together with REMEBER_USER and REMEBER_DEVICE
	 * below, in mRegisterPattern. The stored value decides what regDeivceCommandFailedHandle does
	 * after a failed login, and it is also passed to registerFailNotify.
	 */
	public static final int REGISTER_STATUS_INPUT_USER = 4;
	public static final int REGISTER_STATUS_OFFLINE_AUTO = 5;

	/* Search device Status */
	public static final int REGISTER_STATUS_REMEBER_USER = 1;
	public static final int REGISTER_STATUS_REMEBER_DEVICE = 2;

	/* show Status */
	public static final int SHOW_VIEW_STATUS_NONE_WIFI = 6;
	/**
	 * sendNotifyChangeRegisterShowView maps these values, and CONNECT_WIFI_FAIL, to callback
	 * methods. NONE_DEVICE is also sent directly through updataConnectStatus by the remote and
	 * WiFi paths.
	 */
	public static final int SHOW_VIEW_STATUS_NONE_DEVICE = 7;
	public static final int SHOW_VIEW_STATUS_SELECT_DEVICE = 8;
	public static final int SHOW_VIEW_STATUS_INPUT_PWD = 9;
	public static final int CONNECT_WIFI_FAIL = 26;
	/* Connect status */
	public static final int STATUS_LANCONNECT = 27;
	/**
	 * These are passed to updataConnectStatus to show which path is running: LAN login,
	 * reconnecting to the saved WiFi, or remote login. The tip values and
	 * SHOW_REMOTE_CONNECT_STATUS_HANDLER below go through the same callback.
	 */
	public static final int STATUS_WIFICONNECT = 28;
	public static final int STATUS_REMOTECONNECT  = 29;
	public static final int SHOW_REMOTE_NOOPEN_TIP = 30;
	public static final int SHOW_REMOTE_NOTIME_TIP = 31;
	public static final int SMART_LOGIN_FAIL_HANDLER = 33;
	public static final int SHOW_REMOTE_CONNECT_STATUS_HANDLER = 34;

	// 默认用户
	private static final String DEAFULT_USER_NAME = "admin";
	/**
	 * registerDeviceForDefault uses these default credentials. The remote paths in
	 * remoteDeviceHandler pair the default user name with the remembered password.
	 */
	private static final String DEAFULT_USER_PWD = "";

	// 连接Wifi信息
	public static long startConnectWifiTime = 0;
	/**
	 * These are shared with runCheckCurrentWifiState. startConnectWifiTime is set when
	 * connectCustomWiFi starts a connection. getStateTime holds the time of the previous poll, and
	 * 0 means no poll has happened yet. Each poll clears the broadcast flag, so a true value on
	 * the next poll means a state change was recorded in between.
	 */
	public static long getStateTime = 0;
	public static boolean isReceiverStatueChangeBroadcast = false;

	// 注册设备初始处理类
	private HandlerThread mHandlerThread;
	/**
	 * The handler is bound to mHandlerThread's looper, so every queued step runs serially on that
	 * one thread. A step that sleeps or blocks delays all messages queued behind it.
	 */
	private FlowHandler mHandler;
	
	/**
	 * 注册初始化处理handler枚举值
	 */
	private final int P2P_INIT_HANDLER = 15;
	/**
	 * These message codes drive the P2P tunnel through FlowHandler. wifiDisConnectHandler sends
	 * P2P_SETSTATUS_HANDLER with arg1 set to 2, and remoteDeviceHandler clears any pending
	 * P2P_MANUL_HANDLER.
	 */
	private final int P2P_MANUL_HANDLER = 16;
	private final int P2P_SETSTATUS_HANDLER = 17;
	private final int P2P_STOPMAPPING_HANDLER = 18;
	private final int P2P_UNBINDING_HANDLER = 19;
	private final int P2P_UNINIT_HANDLER = 20;
	/**
	 * 注册设备命令处理handler枚举值
	 */
	static final int REGISTER_DEVICE_COMMAND_HANDLER = 21;
	/**
	 * Each sender removes pending messages of the same code before sending. At most one of each
	 * step is therefore waiting in the queue.
	 */
	static final int BEGIN_AUTO_REGISTER_DEVICE_COMMAND_HANDLER = 22;
	static final int SEARCH_DEVICE_COMMAND_HANDLER = 23;
	static final int WIFI_CHANGED_AUTO_REGISTER_DEVICE_COMMAND_HANDLER = 24;
	/**
	 * 接口内类消息接收对象
	 * 
	 */
	private IRecallRegistHandle mIRegistHanderRecall;

	/* Command Privalte Data */
	private boolean mIsAutoReg;
	/**
	 * This holds the last value set by one of the register methods. A later failure uses it to
	 * choose between retrying the search, re-inspecting the device list and asking the UI.
	 */
	private int mRegisterPattern;
	/**
	 * beginInputRegisterDeviceHandle sets this name. It is used only as the device name for the
	 * three fixed serials in regDeivceCommandSuccessfulHandle.
	 */
	private String mCurDevName;
	/**
	 * sendRegisterCommandToDevice builds this on the caller's thread, and regDeviceCommandHandle
	 * reads it later on the flow thread. compareFailedHandle clears it after unregistering.
	 */
	private RegisterInfo mCurRegisterInfo;
	/**
	 * This busy flag is set while a login is in progress. beginInputRegisterDeviceHandle and
	 * beginAutoRegisterDeviceHandle drop new requests while it is true, and every notify method
	 * clears it.
	 */
	private boolean mIsRegisterDevice;
	/**
	 * getDatabaseLastLoginInfo sets this flag. connectCustomDeviceFlow and
	 * beginAutoRegisterDeviceHandle read it to decide whether a WiFi reconnect or remote login is
	 * worth trying.
	 */
	private boolean isHaveLastLoginRecode;

	/**
	 * 注册设备参数数据： 主要用于用户注册
	 */
	/* Register Device Parameters */
	private RegistDeviceUserInfo mCurRegDevUserInfo;
	/**
	 * When true, the next searchDevice sends a new LAN search and waits for replies. searchDevice
	 * sets it to false after searching, and a WiFi disconnect sets it back to true.
	 */
	private boolean mIsNeedResearchDevice;
	/**
	 * This is the SSID last recorded by alterSaveSSIDString, and it starts empty.
	 */
	private String mCurRegSSID;
	/**
	 * This holds the WiFi that connectCustomWiFi is trying to join. While it is non-null,
	 * wifiChangeHandle ignores network broadcasts, and the poll or the success and fail handlers
	 * decide the outcome.
	 */
	private SmartWiFiConnectBean curConnectWiFiInfo;
	/**
	 * This lock serialises wifiChangeHandle so two network broadcasts can't start overlapping
	 * flows.
	 */
	private Lock mLock;
	private NetChangeHelper mNetChangeHelper;

	/******************    	Constructor Method    		*******************/

	public DeviceRegisterHandler(
			IRecallRegistHandle iRegistHanderRecall) {
		super();
		// A new handler starts out idle, on port 80, with no last-login record, and needing a
		// fresh LAN search.
		this.mIsNeedResearchDevice = true;
		this.mIsRegisterDevice = false;
		this.mCurrLoginPort = 80;
		this.isHaveLastLoginRecode = false;
		this.mLock = new ReentrantLock();

		this.mIRegistHanderRecall = iRegistHanderRecall;
		LogWD.writeMsg(this, 2, "DeviceRegisterHandler()");
		// initDeviceRegisterValue creates the flow thread and resets mCurRegDevUserInfo to null.
		// It must run before the database load and before anything posts to mHandler.
		initDeviceRegisterValue();
		getDatabaseLastLoginInfo();
		WiFiHandler.getInstance().setRecallHandler(wifiConnectRecall);
		mNetChangeHelper = new NetChangeHelper(WDApplication.getInstance());
		// 设置协议层回调
		TUTKP2PTunnelHandler.getInstance().setITUTKP2PHandlerRecall(remoteStatusCallBack);
	}

	private void initDeviceRegisterValue() {
		LogWD.writeMsg(this, 2, "initDeviceRegisterValue()");
		// Private Data
		mIsNeedResearchDevice = true;
		mIsRegisterDevice = false;
		mRegisterPattern = REGISTER_STATUS_REMEBER_USER;
		// Current Register Param Data
        mCurRegSSID = "";
        mCurRegDevUserInfo = null;
        mCurRegisterInfo = null;
        mDevCompateHandle = null;

        // The thread and its handler are created only when none exists. A repeated call keeps the
        // running looper and any messages already queued on it.
        if (null == mHandlerThread) {
            mHandlerThread = new HandlerThread("P2PAndLoginFlowHandler");
            mHandlerThread.start();
            mHandler = new FlowHandler(mHandlerThread.getLooper());
        }
	}
	
	public boolean getDatabaseLastLoginInfo() {
		LogWD.writeMsg(this, 2, "getDatabaseLastLoginInfo()");
		boolean isHaveLastLoginRcode = false;
		try {
			// If the database returns no record, the call on the next line throws. The catch below
			// then treats that case as having no last login.
			mCurRegDevUserInfo = SqliteObjInStance.getInstance().acceptLastDeviceRegisterUserInfo();
			DeviceInfoBean deviceInfoBean = mCurRegDevUserInfo.getDeviceInfoBean();
			// With no device bean, the flag field keeps its previous value, and only the returned
			// value reports false.
			if (null == deviceInfoBean) {
				LogWD.writeMsg(this, 2, "getDatabaseLastLoginInfo() 数据库获取到最后一次登录的设备信息异常 isHaveLastLoginRcode = false");
				isHaveLastLoginRcode = false;
			} else {
				String recodeLastSN = deviceInfoBean.getDeviceSN();
				String recodeLastSSID = deviceInfoBean.getDeviceSSID();
				// The result is true only when the remembered LAN record carries a non-empty
				// serial. The serial and SSID of the last device bean are only logged.
				if (mCurRegDevUserInfo != null && mCurRegDevUserInfo.getRemLANDevInfoBean() != null &&
						mCurRegDevUserInfo.getRemLANDevInfoBean().getDeviceInfoBean().getDeviceSN() != null &&
						!mCurRegDevUserInfo.getRemLANDevInfoBean().getDeviceInfoBean().getDeviceSN().isEmpty()) {
					isHaveLastLoginRcode = true;
				} else {
					isHaveLastLoginRcode = false;
				}
				LogWD.writeMsg(this, 2, "getDatabaseLastLoginInfo() 数据库获取到最后一次登录的设备信息为 deviceSN = " + recodeLastSN +
						" deviceSSID = " + recodeLastSSID +
						" isHaveLastLoginRcode = " + isHaveLastLoginRcode);
				setHaveLastLoginRecode(isHaveLastLoginRcode);
			}
		} catch (Exception e) {
			isHaveLastLoginRcode = false;
			LogWD.writeMsg(this, 2, "getDatabaseLastLoginInfo() 数据库获取到最后一次登录的设备信息异常 isHaveLastLoginRcode = false");
			setHaveLastLoginRecode(false);
			LogWD.writeMsg(e);
		}

		return isHaveLastLoginRcode;
	}

	public void netWorkChangeProgress() {
		LogWD.writeMsg(this, 2, "netWorkChangeProgress()");
		if (mCurRegDevUserInfo == null || mNetChangeHelper == null) {
			return;
		} else {
			int deviceStatus = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDevUserInfoBean().getRegStatus();
			if (REGISTER_STATUS_REMEBER_DEVICE != deviceStatus) {
			}
		}
	}

	/**
	 * changeRegisterDeviceStatus:注册处理状态设置.
	 *
	 * @param isRegister
	 */
	private void changeRegisterDeviceStatus (boolean isRegister) {
		LogWD.writeMsg(this, 2, "changeRegisterDeviceStatus() isRegister = " + isRegister);
		// When the new remote switch is off, entering a login first binds to WiFi through
		// UtilTools. Leaving the login state does not unbind here.
		if (!FunctionSwitch.new_remote_switch) {
			if (isRegister) {
				//绑定WiFi网络.
				UtilTools.bindWifi(MainFrameHandleInstance.getInstance().getCurrentContext());
			}
		}
		mIsRegisterDevice = isRegister;
	}

	public void connectWifiSuccessHandler() {
		LogWD.writeMsg(this, 2, "connectWifiSuccessHandler()");
		// This stops the WiFi poll and clears the target, so wifiChangeHandle accepts broadcasts
		// again. It then reruns search and auto login on the flow thread.
		mHandler.removeCallbacks(runCheckCurrentWifiState);
		curConnectWiFiInfo = null;
		WiFiHandler.getInstance().init(MainFrameHandleInstance.getInstance().getCurrentContext());
		registerDeviceForWifiChange();
	}

	public void connectWifiFailHandler() {
		LogWD.writeMsg(this, 2, "connectWifiFailHandler()");
		// 连接失败，提示弹窗，退回查找设备的状态
		sendNotifyChangeRegisterShowView(DeviceRegisterHandler.CONNECT_WIFI_FAIL);
		// Removing the poll after reporting failure keeps the CONNECT_WIFI_FAIL notice from being
		// sent more than once; with no target WiFi, network changes restart the flow again.
		mHandler.removeCallbacks(runCheckCurrentWifiState);
		// The failure notice above reads curConnectWiFiInfo, so it must be sent before the target
		// is cleared, or wifiConnectFailHandler would receive null.
		curConnectWiFiInfo = null;
	}

	private IWiFiHandlerRecall wifiConnectRecall = new IWiFiHandlerRecall() {

		@Override
		public void multiWifiNotify() {

		}

		@Override
		public void connectWifiSuccessNotify() {
		}

		@Override
		public void connectWifiFailNotify() {
		}

		@Override
		public void noMatchingWiFiNotify() {

		}

		@Override
		public void showCenterProgress(boolean isShow) {

		}

	};

	/**
	 * 系统设置WiFi B网络改变广播接收任务
	 */
	public void wifiChangeHandle(boolean isWifiConnect, int connectType) {
		LogWD.writeMsg(this, 2, "wifiChangeHandle() isWifiConnect = " + isWifiConnect +
				" connectType = " + connectType + " curConnectWiFiInfo = " + curConnectWiFiInfo);
		// Broadcasts are ignored while a reconnect to a saved WiFi is pending. In that case the
		// WiFi poll and connectWifiSuccessHandler or connectWifiFailHandler decide the outcome.
		if (null == curConnectWiFiInfo) {
			mLock.lock();
			if (isWifiConnect) {
				//Wifi处于连接网络状态
				if (connectType == 1) {
					LogWD.writeMsg(this, 2, "wifiChangeHandle() 连接到WiFi网络处理");
					String strSSID = getCurSSID();
					// Only the logs use this comparison result. The call still updates
					// mCurRegSSID, which later comparisons depend on.
					int nWifiChange = alterSaveSSIDString(strSSID);
					LogWD.writeMsg(this, 2, "wifiChangeHandle() strSSID = " + strSSID + " nWifiChange = " + nWifiChange);
					WiFiHandler.getInstance().init(MainFrameHandleInstance.getInstance().getCurrentContext());
					registerDeviceForWifiChange();
				} else if (connectType == 0) {
					// On mobile data, the LAN list is cleared before the flow restarts. The auto
					// login therefore can't pick a device found on the previous WiFi.
					DeviceSearchJniLibInstance.getInstance().clearDeviceList();
					LogWD.writeMsg(this, 2, "wifiChangeHandle() 连接到4G网络处理");
					WiFiHandler.getInstance().init(MainFrameHandleInstance.getInstance().getCurrentContext());
					registerDeviceForWifiChange();
				}
			} else {
				wifiDisConnectHandler();
			}
			mLock.unlock();
		}
	}

	/**
	 * wifiDisConnectHandler:WiFi网络断开连接处理 .
	 *
	 */
	private void wifiDisConnectHandler() {
		LogWD.writeMsg(this, 2, "wifiDisConnectHandler()");
		// This tells the P2P layer, on the flow thread, to set status 2. It then marks a new LAN
		// search as needed, clears the searched devices and reports the device offline.
		Message msg = new Message();
		msg.what = P2P_SETSTATUS_HANDLER;
		msg.arg1 = 2;
		mHandler.sendMessage(msg);
		mIsNeedResearchDevice = true;
		DeviceSearchJniLibInstance.getInstance().clearDeviceList();
		sendNotifyDeviceOfflineHandle();
	}

	/**
	 * registerDeviceForWifiChange:WiFi发生改变的处理 .
	 *
	 */
	private void registerDeviceForWifiChange() {
		LogWD.writeMsg(this, 2, "registerDeviceForWifiChange()");
		// Removing the pending message first collapses a burst of network changes into one run of
		// the WiFi-changed flow.
		mHandler.removeMessages(WIFI_CHANGED_AUTO_REGISTER_DEVICE_COMMAND_HANDLER);
		mHandler.sendEmptyMessage(WIFI_CHANGED_AUTO_REGISTER_DEVICE_COMMAND_HANDLER);
	}


	public void wifiChangedRegisterDeviceMethod() {
		LogWD.writeMsg(this, 2, "wifiChangedRegisterDeviceMethod()");
		try {
			// This runs on the flow thread. Unlike searchDevice, it always sends a search,
			// whatever mIsNeedResearchDevice holds. It then sleeps 2 s for replies before queueing
			// the auto login, and that sleep holds up every other queued step.
			DeviceSearchJniLibInstance.getInstance().sendSearchDeviceCommand(MainFrameHandleInstance.getInstance().getCurrentContext());
			Thread.sleep(2000);
			mHandler.removeMessages(BEGIN_AUTO_REGISTER_DEVICE_COMMAND_HANDLER);
			mHandler.sendEmptyMessage(BEGIN_AUTO_REGISTER_DEVICE_COMMAND_HANDLER);
		} catch (InterruptedException e) {
			LogWD.writeMsg(e);
		}
	}

	/**
	 * beginInputRegisterDeviceHandle:手动输入用户注册处理. <br/>
	 *
	 * @param regWayType
	 * @param devID
	 * @param DevIP
	 * @param userName
	 * @param userPwd
	 * @param devName
	 * @param bRem
	 * @param time
	 */
	public void beginInputRegisterDeviceHandle (int regWayType, String devID, String DevIP, String userName,
			String userPwd, String devSSID, String devName, boolean bRem, long time) {
		LogWD.writeMsg(this, 2, "beginInputRegisterDeviceHandle() "
				+ "regWayType = " + regWayType + " devID = "+ devID +
				", devIP = " + DevIP +
				", Name = " + userName +
				", Pwd = ***" +
				", devSSID = " + devSSID +
				", devName = " + devName +
				", bRem = " + bRem +
				", TimeOut = "+ time);

		// While another login is running, the request is only logged. No callback fires, so the
		// caller receives neither success nor failure.
		if(mIsRegisterDevice) {
			LogWD.writeMsg(this, 2, "beginAutoRegisterDeviceHandle() "
					+ "Current is Registering Device, Return Task!");
		} else {
			// 用户注册处理准备
			mCurDevName = devName;
			// remoteDeviceHandler also enters here, with regWayType 2 and the loopback address.
			// LAN status is still what gets reported in that case.
			mIRegistHanderRecall.updataConnectStatus(STATUS_LANCONNECT);
			changeRegisterDeviceStatus(true);
			registerDeviceForInput(regWayType, devID, DevIP, userName, userPwd, devSSID, bRem, time);
		}
	}

	public void beginAutoRegisterDeviceHandleThread(boolean isAutoReg) {
		LogWD.writeMsg(this, 2, "beginAutoRegisterDeviceHandleThread() isAutoReg = "
				+ isAutoReg );
		// The flag is read when the message runs on the flow thread. If two calls land before it
		// runs, the later value wins and only one auto login starts.
		mIsAutoReg = isAutoReg;
		mHandler.removeMessages(BEGIN_AUTO_REGISTER_DEVICE_COMMAND_HANDLER);
		mHandler.sendEmptyMessage(BEGIN_AUTO_REGISTER_DEVICE_COMMAND_HANDLER);
	}

	private UsbManager usbManager;

	public void beginAutoRegisterDeviceHandleThread(boolean isAutoReg, UsbManager usbManager) {
		LogWD.writeMsg(this, 2, "beginAutoRegisterDeviceHandleThread() isAutoReg = "
				+ isAutoReg );
		mIsAutoReg = isAutoReg;
		// The UsbManager is kept for every later getLanDeviceInfoList call. The one-argument
		// overload leaves the previously stored manager in place.
		this.usbManager = usbManager;
		mHandler.removeMessages(BEGIN_AUTO_REGISTER_DEVICE_COMMAND_HANDLER);
		mHandler.sendEmptyMessage(BEGIN_AUTO_REGISTER_DEVICE_COMMAND_HANDLER);
	}

	/**
	 * beginAutoRegisterDeviceHandle:自动注册设备流程处理 .
	 *
	 * @param isAutoReg
	 */
	private void beginAutoRegisterDeviceHandle(boolean isAutoReg) {
		LogWD.writeMsg(this, 2, "beginAutoRegisterDeviceHandle() "
				+ "isAutoReg = " + isAutoReg + ", isRegisterDevice = " + mIsRegisterDevice);
		// The busy flag set by a running login makes this queued auto login a no-op.
		if(mIsRegisterDevice) {
			LogWD.writeMsg(this, 2, "beginAutoRegisterDeviceHandle() "
					+ "Current is Registering Device, Return Task!");
		} else {
			boolean isHaveWiFi = UtilTools.isHaveWifiNet(MainFrameHandleInstance.getInstance().getCurrentContext());
			LogWD.writeMsg(this, 2, "beginAutoRegisterDeviceHandle() IsHaveWiFi = " + isHaveWiFi);
			if (isHaveWiFi) {
				// The busy flag is set before branching. Each dead end below clears it again
				// through changeRegisterDeviceStatus(false) or a notify method.
				changeRegisterDeviceStatus(true);
				// With the custom-device switch on, a login is attempted only if a last-login
				// record exists or the home page has started a login. Both cases go through
				// searchDevice to connectCustomDeviceFlow, and otherwise no device is reported.
				if (FunctionSwitch.login_customDevice_switch) {
					LogWD.writeMsg(this, 2, "beginAutoRegisterDeviceHandle() "
							+ "只连接最后记录信息流程");
					if (DeviceRegisterHandler.this.isHaveLastLoginRecode()) {
						LogWD.writeMsg(this, 2, "beginAutoRegisterDeviceHandle() "
								+ "只连接最后记录信息流程_有登录信息");
						mIRegistHanderRecall.updataConnectStatus(STATUS_LANCONNECT);
						startSearchDeviceThread();
					} else {
						LogWD.writeMsg(this, 2, "beginAutoRegisterDeviceHandle() "
								+ "只连接最后记录信息流程_无登录信息");
						if (HomePageSmartHDDActivity.isStartLogin) {
							mIRegistHanderRecall.updataConnectStatus(STATUS_LANCONNECT);
							startSearchDeviceThread();
						} else {
							changeRegisterDeviceStatus(false);
							sendNotifyChangeRegisterShowView(SHOW_VIEW_STATUS_NONE_DEVICE);
						}
					}
				} else {
					LogWD.writeMsg(this, 2, "beginAutoRegisterDeviceHandle() "
							+ "WiFi默认流程");
					registerDeviceHandle(isAutoReg);
				}
			} else {
				LogWD.writeMsg(this, 2, "beginAutoRegisterDeviceHandle() No wifi to show view");
				// 未连接WiFi网络
				sendNotifyChangeRegisterShowView(SHOW_VIEW_STATUS_NONE_WIFI);
			}
		}
	}

	/**
	 * registerDeviceHandle:自动注册设备处理. <br/>
	 *
	 * @param isAutoReg
	 */
	private void registerDeviceHandle(boolean isAutoReg) {
		LogWD.writeMsg(this, 2, "registerDeviceHandle() isAutoReg = " + isAutoReg);
		boolean isNeedAutoRegFlag = false;
		// An automatic login with remembered credentials needs both the caller's isAutoReg and a
		// stored record whose URemPw is non-zero.
		if (mCurRegDevUserInfo != null) {
			// Compute to get mem info about the LAST Login.
			if(mCurRegDevUserInfo.getUserInfoBean().getURemPw() != 0) {
				isNeedAutoRegFlag = true;
			} else {
				isNeedAutoRegFlag = false;
			}
		}

		if (isAutoReg && isNeedAutoRegFlag) {
			LogWD.writeMsg(this, 2, "registerDeviceHandle() "
					+ "用记住的用户名和密码自动登录.");
			registerDeviceForRemeber(REGISTER_STATUS_REMEBER_USER); //使用用户名密码自动注册
		} else {
			LogWD.writeMsg(this, 2, "registerDeviceHandle() "
					+ "没有记住密码处理.");
			// This uses the list from the previous search. An empty list triggers a new search
			// only if one is still needed. For example, with 0 devices and mIsNeedResearchDevice
			// false, inquireSearchDeviceList reports no device straight away.
			DeviceInfoList devList = DeviceSearchTotalInstantence.getInstance().getLanDeviceInfoList(usbManager);
			int nCount = devList.getmListDeviceInfo().size();
			LogWD.writeMsg(this, 2, "registerDeviceHandle() "
					+ "没有记住密码处理 deviceCount = " + nCount + ", bNeedResearchDevice = " + mIsNeedResearchDevice);
			if(mIsNeedResearchDevice == true && nCount == 0) {
				startSearchDeviceThread();  // Need to re-search device for inquiry.
			} else {
				inquireSearchDeviceList();
			}
		}
	}

	/**
	 * startSearchDeviceThread:搜索设备线程. <br/>
	 *
	 */
	private void startSearchDeviceThread() {
		LogWD.writeMsg(this, 2, "startSearchDeviceThread()");
		mHandler.removeMessages(SEARCH_DEVICE_COMMAND_HANDLER);
		mHandler.sendEmptyMessage(SEARCH_DEVICE_COMMAND_HANDLER);
	}

	/**
	 * searchDevice:搜索设备. <br/>
	 *
	 */
	private void searchDevice() {
		LogWD.writeMsg(this, 2, "searchDevice()");
		try {
			// Only the first search after construction or a WiFi disconnect sends a search and
			// waits 2 s. Later calls reuse the list already gathered, and both cases continue the
			// same way.
			if (mIsNeedResearchDevice) {
				DeviceSearchJniLibInstance.getInstance().sendSearchDeviceCommand(MainFrameHandleInstance.getInstance().getCurrentContext());
				mIsNeedResearchDevice = false;
				Thread.sleep(2000);
				if (FunctionSwitch.login_customDevice_switch) {
					connectCustomDeviceFlow();
				} else {
					inquireSearchDeviceList();
				}
			} else {
				if (FunctionSwitch.login_customDevice_switch) {
					connectCustomDeviceFlow();
				} else {
					inquireSearchDeviceList();
				}
			}
		} catch (Exception e) {
			LogWD.writeMsg(e);
		}
	}

	/**
	 * haveConnectedWiFiFlowHandler:有连接的WiFi处理流程. <br/>
	 *
	 */
	private void haveConnectedWiFiFlowHandler() {
		LogWD.writeMsg(this, 2, "haveConnectedWiFiFlowHandler()");
		try {
			// Type 1 (WiFi) compares the current SSID with the SSID saved at the last login. Type
			// 0 (mobile) goes straight to remote login. Any other type returns without notifying.
			int connectType = UtilTools.getNetworkConnectType(MainFrameHandleInstance.getInstance().getCurrentContext());
			if (connectType != -1 && connectType == 1) {
				String wifiConnectSSID = getWiFiConnectSSID();
				String recodeLastSSID = mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSSID();
				LogWD.writeMsg(this, 2, "haveConnectedWiFiFlowHandler() wifiConnectSSID = "
						+ wifiConnectSSID + " recodeLastSSID = " + recodeLastSSID);
				// This runs after the LAN search found no match for the remembered device. With
				// the SSID unchanged, remote login is the remaining route when the new remote
				// switch is on.
				if (null != wifiConnectSSID && null != recodeLastSSID && wifiConnectSSID.equals(recodeLastSSID)) {
					LogWD.writeMsg(this, 2, "haveConnectedWiFiFlowHandler() 当前SSID与上一次记录的SSID相同处理");
					// SSID 相同
					if (FunctionSwitch.new_remote_switch) {
						//新的远程登录流程
						remoteDeviceHandler();
					} else {
						changeRegisterDeviceStatus(false);
						mIRegistHanderRecall.updataConnectStatus(SHOW_VIEW_STATUS_NONE_DEVICE);
					}
				} else {
					LogWD.writeMsg(this, 2, "haveConnectedWiFiFlowHandler() 当前SSID与上一次记录的SSID不同处理");
					// SSID不同
					if (WiFiHandler.getInstance().isGetWiFiList()) {
						// 当前在获取WiFi列表
						 Thread.sleep(3000);
					 }
					 SmartWiFiConnectBean bean = WiFiHandler.getInstance().isHaveMatchingSSIDWiFi(recodeLastSSID);
					 if (null != bean) {
						 LogWD.writeMsg(this, 2, "haveConnectedWiFiFlowHandler() 匹配到SSID列表有上次连接的WiFi处理");
						 mIRegistHanderRecall.updataConnectStatus(STATUS_WIFICONNECT);
						 WifiConnectInfoDataOpt wifiConnectInfoDataOpt = new WifiConnectInfoDataOpt();
						 // The saved WiFi record is looked up by BSSID, and only that record can
						 // carry a stored password for a secured network.
						 SmartWiFiConnectBean databaseBean = wifiConnectInfoDataOpt.queryDataByBSSID(bean.getBSSID());
						 int capabilitiesType = bean.getCapabilities();
						 LogWD.writeMsg(this, 2, "haveConnectedWiFiFlowHandler() "
						 		+ "匹配到SSID列表有上次连接的WiFi处理 capabilitiesType = " + capabilitiesType);
						 // The log text calls capabilities 1 a network without a password, so the
						 // scanned bean is used to connect as it is.
						 if (capabilitiesType == 1) {
							 LogWD.writeMsg(this, 2, "haveConnectedWiFiFlowHandler() "
							 		+ "匹配到SSID列表有上次连接的WiFi_无密码处理");
							 curConnectWiFiInfo = bean;
							 connectCustomWiFi(curConnectWiFiInfo);
						 }
						 else {
							 LogWD.writeMsg(this, 2, "haveConnectedWiFiFlowHandler() "
							 		+ "匹配到SSID列表有上次连接的WiFi_有密码处理");
							 // For a secured network, the saved record (given the scan's
							 // capabilities) is needed. With no stored password, the UI is asked
							 // for one through wifiConnectFailHandler. The target stays set, so
							 // broadcasts are still ignored.
							 if (null != databaseBean) {
								 databaseBean.setCapabilities(bean.getCapabilities());
								 if (!databaseBean.getPassWord().isEmpty()) {
									 LogWD.writeMsg(this, 2, "haveConnectedWiFiFlowHandler() "
									 		+ "匹配到SSID列表有上次连接的WiFi_有密码_有记录的密码处理");
									 curConnectWiFiInfo = databaseBean;
									 connectCustomWiFi(curConnectWiFiInfo);
								 } else {
									 LogWD.writeMsg(this, 2, "haveConnectedWiFiFlowHandler() "
									 		+ "匹配到SSID列表有上次连接的WiFi_有密码_无记录的密码处理");
									 curConnectWiFiInfo = databaseBean;
									 changeRegisterDeviceStatus(false);
									 mIRegistHanderRecall.wifiConnectFailHandler(databaseBean);
								 }
							 }
						 }
					 } else {
						 LogWD.writeMsg(this, 2, "haveConnectedWiFiFlowHandler() "
						 		+ "获取匹配到上次连接的WiFi处理信息为空处理");
						 if (FunctionSwitch.new_remote_switch) {
							 //新的远程登录流程
							 remoteDeviceHandler();
						 } else {
							 changeRegisterDeviceStatus(false);
							 mIRegistHanderRecall.updataConnectStatus(SHOW_VIEW_STATUS_NONE_DEVICE);
						 }
					 }
				}
			} else if (connectType != -1 && connectType == 0) {
				LogWD.writeMsg(this, 2, "haveConnectedWiFiFlowHandler() 移动网络走远程处理");
				if (FunctionSwitch.new_remote_switch) {
					//新的远程登录流程
					remoteDeviceHandler();
				} else {
					changeRegisterDeviceStatus(false);
					mIRegistHanderRecall.updataConnectStatus(SHOW_VIEW_STATUS_NONE_DEVICE);
				}
			}
		} catch (InterruptedException e) {
			LogWD.writeMsg(e);
		}

	}

	public void connectCustomWiFi(SmartWiFiConnectBean wifiConnectBean) {
		LogWD.writeMsg(this, 2, "connectCustomWiFi()");
		 // The busy flag is cleared before connecting. The poll then starts on the flow looper at
		 // once, measured from startConnectWifiTime.
		 changeRegisterDeviceStatus(false);
		 WiFiHandler.getInstance().connectSpcifySSID(wifiConnectBean);
		 startConnectWifiTime = System.currentTimeMillis();
		mHandler.post(runCheckCurrentWifiState);
	}

	private Runnable runCheckCurrentWifiState = new Runnable() {
		@Override
		public void run() {
			// Example: if a broadcast has arrived before each poll, polling repeats every 5 s
			// until more than 30 s have passed since the connect started, and then it reports
			// failure. If no broadcast has arrived, the first poll waits 7 s. A second silent poll
			// fails unless the target network is open.
			long curTime = System.currentTimeMillis();
			long continueTime = curTime - startConnectWifiTime;
			LogWD.writeMsg(this, 2, "runCheckCurrentWifiState run() isReceiverStatueChangeBroadcast = " + isReceiverStatueChangeBroadcast
					+ " getStateTime = " + getStateTime
					+ " curTime = " + curTime
					+ " startConnectWifiTime = " + startConnectWifiTime
					+ " continueTime = " + continueTime);
			// 前提是收到广播
			if (isReceiverStatueChangeBroadcast) {
				// The 30 s budget counts from connectCustomWiFi. Each poll that saw a broadcast
				// grants one more check 5 s later.
				if (continueTime <= 30 * 1000) {
					isReceiverStatueChangeBroadcast = false;
					mHandler.postDelayed(runCheckCurrentWifiState, 5 * 1000);
					getStateTime = curTime;
				} else {
					connectWifiFailHandler();
				}
				// 前提是没有收到广播
			} else {
				// 一次是没有通知
				if (getStateTime == 0) {
					isReceiverStatueChangeBroadcast = false;
					mHandler.postDelayed(runCheckCurrentWifiState, 7 * 1000);
					getStateTime = curTime;
				} else {
					// 都没有通知，应该连接失败了
					if (curConnectWiFiInfo.getCapabilities() != 1) {
						connectWifiFailHandler();
					}
				}
			}
		}
	};

	/**
	 * getWiFiConnectSSID:获取当前连接运行的WiFi的SSID. <br/>
	 *
	 * @return
	 */
	private String getWiFiConnectSSID() {
		LogWD.writeMsg(this, 2, "getWiFiConnectSSID()");
		WifiAdmin mWifiAdmin = new WifiAdmin(MainFrameHandleInstance
				.getInstance().getCurrentContext());
		String wifiConnectSSID = mWifiAdmin.getWifiInfoSSID();
		// The first and last characters are dropped because the platform wraps a WiFi SSID in
		// quotes. Unlike getCurSSID, this keeps an unknown-ssid value instead of returning null.
		if (null != wifiConnectSSID && !wifiConnectSSID.isEmpty()) {
			wifiConnectSSID = wifiConnectSSID.substring(1, wifiConnectSSID.length() - 1);
		}
		LogWD.writeMsg(this, 2, "getWiFiConnectSSID() wifiConnectSSID = " + wifiConnectSSID);

		return wifiConnectSSID;
	}
	
	/**
	 * isHaveMatchDevice sets this only on a match. connectCustomDeviceFlow reads it right after a
	 * true result.
	 */
	private DeviceInfo matchingRecodeInfo;//匹配到的设备.
	
	/**
	 * isHaveMatchDevice:搜索到的设备列表中是否有匹配上记录设备. <br/>
	 *
	 * @return
	 */
	private boolean isHaveMatchDevice() {
		LogWD.writeMsg(this, 2, "isHaveMatchDevice()");
		boolean isHaveMatchDevice = false;
		// A missing record or device bean simply means no match, so callers don't need to check
		// for null first.
		DeviceInfoBean deviceInfoBean = (null == mCurRegDevUserInfo) ? null : mCurRegDevUserInfo.getDeviceInfoBean();
		if (null == deviceInfoBean) {
			LogWD.writeMsg(this, 2, "isHaveMatchDevice() deviceInfoBeanIsNull isHaveMatchDevice = false");
			isHaveMatchDevice = false;
		} else {
			String recodeLastDevSN = deviceInfoBean.getDeviceSN();
			DeviceInfoList devList = DeviceSearchTotalInstantence.getInstance().getLanDeviceInfoList(usbManager);
			List<DeviceInfo> datas = devList.getmListDeviceInfo();
			LogWD.writeMsg(this, 2, "isHaveMatchDevice() 最后一次登录的设备SN为: " + recodeLastDevSN + " 搜索到的设备数量为: " + datas.size());
			// 搜索设备不为空
			if (datas.size() > 0) {
				// 搜索到的设备列表
				for(int i = 0; i < datas.size(); i++){
					DeviceInfo deviceInfo = datas.get(i);
					String devSN = deviceInfo.getmId();
					LogWD.writeMsg(this, 2, "isHaveMatchDevice() 循环获取到的第 " + i + " 个设备的SN为: " + devSN);
					// The remembered serial is compared with each searched id in list order, and
					// the first equal one wins. For example, record B against the list [A, B, B]
					// stops at index 1.
					if (recodeLastDevSN.equals(devSN)) {
						isHaveMatchDevice = true;
						matchingRecodeInfo = deviceInfo;
						break;
					}
				}
			} else {
				// 搜索设备为空
				LogWD.writeMsg(this, 2, "isHaveMatchDevice() 没有匹配设备需要走远程流程.");
				isHaveMatchDevice = false;
			}
			LogWD.writeMsg(this, 2, "isHaveMatchDevice() isHaveMatchDevice = " + isHaveMatchDevice);
		}


		return isHaveMatchDevice;

	}

	// 远程信息请求回调.
	private OnResponseListener<JSONObject> registerRequestListener = new OnResponseListener<JSONObject>() {

		@Override
		public void onStart(int what) {
			LogWD.writeMsg(this, 512, "remoteRequestListener onStart() what = " + what);

		}

		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			LogWD.writeMsg(this, 512, "remoteRequestListener onSucceed() what = " + what);
			// The what value is the id that FlowHandler passed to RequestServer.add, so it selects
			// the parser for this response.
			switch (what) {
				case GET_REMOTE_UUID_HANDLER:
					getUUIDSuccessHandler(response);
					break;
				case GET_KUKEVIDEO_STATUS_HANDLER:
					getKuKeStatusSuccessHandler(response);
					break;
				default:
					break;
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {
			// A failure of either request is only logged. Nothing is retried or stored, and the
			// login result already sent stays as it is.
			LogWD.writeMsg(this, 512, "remoteRequestListener onFailed() what = " + what);
			LogWD.writeMsg(this, 2, "remoteRequestListener onFailed() 获取UUID失败");
		}

		@Override
		public void onFinish(int what) {
			LogWD.writeMsg(this, 512, "remoteRequestListener onFinish() what = " + what);
		}
	};

	/**
	 * This is -1 until the tunnel first reports a status. The UI reads it through
	 * getCurRemoteConnectStatus after SHOW_REMOTE_CONNECT_STATUS_HANDLER.
	 */
	private int curRemoteConnectStatus = -1;


	public int getCurRemoteConnectStatus() {
		return curRemoteConnectStatus;
	}

	//远程流程回调.
	private ITUTKP2PHandlerRecall remoteStatusCallBack = new ITUTKP2PHandlerRecall() {
		@Override
		public void statusChangeRecall(int status) {
			LogWD.writeMsg(this, 2, "remoteStatusCallBack statusChangeRecall() status = " + status);
			// The status is stored before the UI is told, so the getter already returns the new
			// value when the UI reacts.
			curRemoteConnectStatus = status;
			mIRegistHanderRecall.updataConnectStatus(SHOW_REMOTE_CONNECT_STATUS_HANDLER);
		}
	};

	/**
	 * remoteDeviceHandler:远程登录流程处理. <br/>
	 *
	 */
	private void remoteDeviceHandler() {
		LogWD.writeMsg(this, 2, "remoteDeviceHandler()");
		try {
			// Without a remembered device bean, this returns without notifying anyone.
			if (mCurRegDevUserInfo.getDeviceInfoBean() == null) {
				return;
			} else {
				mIRegistHanderRecall.updataConnectStatus(STATUS_REMOTECONNECT);
				String recodeLastDevSN = mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSN();

				//判断最后一次登录的记录为空.
				if (null == recodeLastDevSN || recodeLastDevSN.isEmpty()) {
					LogWD.writeMsg(this, 2, "remoteDeviceHandler() 最后记录的SN信息为空处理");
					changeRegisterDeviceStatus(false);
					mIRegistHanderRecall.updataConnectStatus(SHOW_VIEW_STATUS_NONE_DEVICE);
				} else {
					// A result of 1 goes straight to login. A result of 0 gets one recheck after 2
					// s. Any other value starts a new P2P connect and rechecks after 2 s.
					int remoteDeviceLoginStatus = TUTKP2PTunnelHandler.getInstance().queryCustomDeviceIsConnected(recodeLastDevSN);
					LogWD.writeMsg(this, 2, "remoteDeviceHandler() 查询设备远程状态的结果为: " +  remoteDeviceLoginStatus);
					String recodeSN = mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSN();
					String recodePWD = mCurRegDevUserInfo.getUserInfoBean().getUPassword();
					String recodeSSID = mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSSID();
					switch (remoteDeviceLoginStatus) {
						case 0:
							//延迟查询.
							Thread.sleep(2000);
							int remoteDeviceLoginStatusRecheck = TUTKP2PTunnelHandler.getInstance().queryCustomDeviceIsConnected(recodeLastDevSN);
							if (remoteDeviceLoginStatusRecheck == 1) {
								// The busy flag is cleared first because
								// beginInputRegisterDeviceHandle refuses to start while it is set.
								// The login then runs with regWayType 2, the loopback address, the
								// remembered password and a 10 s timeout.
								changeRegisterDeviceStatus(false);
								RegisterDeviceInfoBean regDevInfoRemoteOnlie = new RegisterDeviceInfoBean();
								regDevInfoRemoteOnlie.initRegisterDeviceInfo(2, recodeSN, "127.0.0.1",
										DeviceRegisterHandler.DEAFULT_USER_NAME, recodePWD, recodeSSID, true);
								beginInputRegisterDeviceHandle(regDevInfoRemoteOnlie.getRegStatus(), regDevInfoRemoteOnlie.getDevID(), regDevInfoRemoteOnlie.getDevIP(),
										regDevInfoRemoteOnlie.getUserName(), regDevInfoRemoteOnlie.getUserPwd(),regDevInfoRemoteOnlie.getDevSSID(),"SmartHDD", regDevInfoRemoteOnlie.isRemb(), 10);
							} else {
								LogWD.writeMsg(this, 2, "remoteDeviceHandler() 最后记录的SN信息为空或远程设备不在线处理");
								changeRegisterDeviceStatus(false);
								mIRegistHanderRecall.updataConnectStatus(SHOW_VIEW_STATUS_NONE_DEVICE);
							}
							break;
						case 1:
							// The same remote login as the recheck case above, without the wait.
							changeRegisterDeviceStatus(false);
							RegisterDeviceInfoBean regDevInfo = new RegisterDeviceInfoBean();
							regDevInfo.initRegisterDeviceInfo(2, recodeSN, "127.0.0.1",
									DeviceRegisterHandler.DEAFULT_USER_NAME, recodePWD, recodeSSID, true);
							beginInputRegisterDeviceHandle(regDevInfo.getRegStatus(), regDevInfo.getDevID(), regDevInfo.getDevIP(),
									regDevInfo.getUserName(), regDevInfo.getUserPwd(),regDevInfo.getDevSSID(),"SmartHDD", regDevInfo.isRemb(), 10);
							break;
						default:
							// The P2P connect runs here, as this method runs on the flow looper,
							// where a queued connect would only run after the recheck below.
							mHandler.removeMessages(P2P_MANUL_HANDLER);
							TUTKP2PTunnelHandler.getInstance().connectRemoteDevice();
							Thread.sleep(2000);
							remoteDeviceLoginStatus = TUTKP2PTunnelHandler.getInstance().queryCustomDeviceIsConnected(recodeLastDevSN);
							LogWD.writeMsg(this, 2, "remoteDeviceHandler() 再次查询设备远程状态的结果为: " +  remoteDeviceLoginStatus);
							if (remoteDeviceLoginStatus == 1) {
								// This branch logs in through registerDeviceForDefault, which uses
								// the default credentials rather than the remembered password and
								// doesn't check the busy flag.
								registerDeviceForDefault(mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSN(),
										"127.0.0.1",
										mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSSID(),
										2);
							}else {
								changeRegisterDeviceStatus(false);
								mIRegistHanderRecall.updataConnectStatus(SHOW_VIEW_STATUS_NONE_DEVICE);
							}
							break;
					}
				}
			}
		} catch (Exception e) {
			// Any failure here, including an interrupted sleep or a null record field, is only
			// logged.
			LogWD.writeMsg(e);
		}

	}

	/**
	 * inquireSearchDeviceList:咨询搜索到的局域网设备数量. <br/>
	 *
	 */
	private void inquireSearchDeviceList() {
		LogWD.writeMsg(this, 2, "inquireSearchDeviceList()");
		DeviceInfoList devList = DeviceSearchTotalInstantence.getInstance().getLanDeviceInfoList(usbManager);
		// The count comes from the list cached by the last search. More than one device asks the
		// user to choose, exactly one logs in automatically, and zero reports no device.
		int nCount = devList.getmListDeviceInfo().size();
		LogWD.writeMsg(this, 2, "inquireSearchDeviceList() deviceCount = " + nCount);
		// 搜索设备不为空
		if (nCount > 1) {
			LogWD.writeMsg(this, 2, "inquireSearchDeviceList() 多台设备处理");
			sendNotifyChangeRegisterShowView(SHOW_VIEW_STATUS_SELECT_DEVICE);
		} else if(nCount == 1) {
			LogWD.writeMsg(this, 2, "inquireSearchDeviceList() 一台设备处理");
			onlyOneDeviceRegisterHandle();
		} else {
			// 搜索设备为空
			LogWD.writeMsg(this, 2, "inquireSearchDeviceList() 设备数为零处理");
			changeRegisterDeviceStatus(false);
			sendNotifyChangeRegisterShowView(SHOW_VIEW_STATUS_NONE_DEVICE);
		}
	}

	private void connectCustomDeviceFlow() {
		LogWD.writeMsg(this, 2, "connectCustomDeviceFlow()");
		// A LAN match is tried first. If there is none, the WiFi or remote flow runs when a
		// last-login record exists, and otherwise the plain device-count handling runs.
		boolean isHaveMatchDevice = isHaveMatchDevice();
		if (isHaveMatchDevice) {
			LogWD.writeMsg(this, 2, "connectCustomDeviceFlow() 局域网有匹配设备直接登录");
			String devSN = matchingRecodeInfo.getmId();
			String devIP = matchingRecodeInfo.getmIp();
			String devPwd = mCurRegDevUserInfo.getUserInfoBean().getUPassword();
			String devSSID = matchingRecodeInfo.getSSID();
			RegisterDeviceInfoBean regDevInfo = new RegisterDeviceInfoBean();
			// regWayType 1 makes saveRegisterUserInfo choose a local port. Remember is true only
			// when the record's URemPw is exactly 1.
			regDevInfo.initRegisterDeviceInfo(1, devSN, devIP,
					DeviceRegisterHandler.DEAFULT_USER_NAME, devPwd, devSSID,mCurRegDevUserInfo.getUserInfoBean().getURemPw() == 1);
			smartHDDRegisterDeviceForDefault(regDevInfo.getRegStatus(), regDevInfo.getDevID(), regDevInfo.getDevIP(),
					regDevInfo.getUserName(), regDevInfo.getUserPwd(), regDevInfo.getDevSSID(), regDevInfo.isRemb());
		} else if(isHaveLastLoginRecode()){
			haveConnectedWiFiFlowHandler();
		} else {
			//提示未连接设备.
			inquireSearchDeviceList();
		}
	}

	/**
	 * onlyOneDeviceRegisterHandle:一台设备自动注册处理. <br/>
	 *
	 */
	private void onlyOneDeviceRegisterHandle() {
		LogWD.writeMsg(this, 2, "onlyOneDeviceRegisterHandle()");
		DeviceInfo devInfo = null;
		DeviceInfoList devList = DeviceSearchTotalInstantence.getInstance().getLanDeviceInfoList(usbManager);
		int nCount = devList.getmListDeviceInfo().size();
		// The list is read again, so a change since inquireSearchDeviceList counted it is handled.
		// An empty list reports no device.
		if (nCount <= 0) {
			LogWD.writeMsg(this, 2, "onlyOneDeviceRegisterHandle() 设备数为零处理");
			changeRegisterDeviceStatus(false);
			sendNotifyChangeRegisterShowView(SHOW_VIEW_STATUS_NONE_DEVICE);
		} else {
			// 获取仅有的一台设备.
			if(0 != devList.getmListDeviceInfo().size())
				devInfo = devList.getmListDeviceInfo().get(0);
			if (devInfo == null) {
				LogWD.writeMsg(this, 2, "onlyOneDeviceRegisterHandle() 设备信息为空处理");
				changeRegisterDeviceStatus(false);
				sendNotifyChangeRegisterShowView(SHOW_VIEW_STATUS_NONE_DEVICE);
			} else {
				String devSN = devInfo.getmId();
				String devIP = devInfo.getmIp();
				String devSSID = devInfo.getSSID();
				// Find information in the database about the login
				mCurRegDevUserInfo = SqliteObjInStance.getInstance().acceptLastDeviceRegisterUserInfoForDevice(devSN);
				// With no stored record for this device, login is tried with the default user and
				// an empty password.
				if ((mCurRegDevUserInfo == null) ||
						mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSN() == null ||
						mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSN().isEmpty()) {
					LogWD.writeMsg(this, 2, "onlyOneDeviceRegisterHandle() 一台设备登录_默认用户名/密码登录"
							+ " devSN = " + devSN + " devIP = " + devIP);
					registerDeviceForDefault(devSN, devIP,devSSID,1);
				} else {
					if (mCurRegDevUserInfo.getUserInfoBean().getURemPw() != 0) {
						LogWD.writeMsg(this, 2, "onlyOneDeviceRegisterHandle() 一台设备登录_记录的用户名密码登录"
								+ " devIP = " + devIP);
						// The stored IP is refreshed to the searched address before the remembered
						// login, because the device may have changed address since the last login.
						mCurRegDevUserInfo.getDeviceInfoBean().setDeviceIP(devIP);
						registerDeviceForRemeber(REGISTER_STATUS_REMEBER_DEVICE);
					} else {
						LogWD.writeMsg(this, 2, "onlyOneDeviceRegisterHandle() 一台设备登录_手动输入用户名/密码登录"
								+ " devSN = " + devSN + " devIP = " + devIP);
						// sendNotifyChangeRegisterShowView reads the serial from the record just
						// loaded for this device.
						sendNotifyChangeRegisterShowView(DeviceRegisterHandler.SHOW_VIEW_STATUS_INPUT_PWD);
					}
				}
			}
		}
	}

	/**
	 * getCurSSID:获取当前连接的SSID. <br/>
	 *
	 * @return
	 */
	public String getCurSSID() {
		LogWD.writeMsg(this, 2, "getCurSSID()");
		String curSSID = null;
		WifiAdmin wifiAdmin = new WifiAdmin(MainFrameHandleInstance
				.getInstance().getCurrentContext());
		String wifiConnectSSID = wifiAdmin.getWifiInfoSSID();
		//解决连接Wifi为空时.
		if (null == wifiConnectSSID || wifiConnectSSID.isEmpty() || wifiConnectSSID.contains("unknown ssid")) {
		} else {
			curSSID = wifiConnectSSID.substring(1, wifiConnectSSID.length() - 1);
		}
		LogWD.writeMsg(this, 2, "getCurSSID() curSSID = " + curSSID);

		return curSSID;
	}

	/**
	 * alterSaveSSIDString:SSID处理. <br/>
	 *
	 * @param newSSID
	 * @return
	 */
	private int alterSaveSSIDString (String newSSID) {
		LogWD.writeMsg(this, 2, "alterSaveSSIDString()"
				+ " newSSID = " + newSSID + " oldSSID = " +mCurRegSSID);
		int nRet = ALTER_WIFI_CHANGE_SSID_SAME; // SSID:没有变
		// Example: with the saved value empty, Home returns DIFF and saves Home. Home again
		// returns SAME. Null returns NONE and clears the saved value.
		if(newSSID == null || newSSID.equals("")) {
			mCurRegSSID = "";
			nRet = ALTER_WIFI_CHANGE_SSID_NONE; // SSID:无网络
		} else if (newSSID.equals(mCurRegSSID) == false) {
			mCurRegSSID = newSSID;
			nRet = ALTER_WIFI_CHANGE_SSID_DIFF; // SSID:改变
		}
		LogWD.writeMsg(this, 2, "alterSaveSSIDString() nRet = " + nRet);

		return nRet;
	}

	/**
	 * A new handler is created for each login that reaches product comparison.
	 * saveRegisterUserInfoForSuccessfulRegister reads its WiFi info, and initDeviceRegisterValue
	 * resets it.
	 */
	private DeviceCompareHandler mDevCompateHandle;

	/**
	 * compareProductInfoHandle:比较设备信息产品处理. <br/>
	 *
	 */
	private void compareProductInfoHandle() {
		LogWD.writeMsg(this, 2, "compareProductInfoHandle()");
		// Each call creates a new comparer that holds this handler.
		// compareDeviceProductFinishHandle is the public method that receives a comparison result.
		mDevCompateHandle = new DeviceCompareHandler(this);
		mDevCompateHandle.beginThreadForDevCompareHandle();
	}

	/**
	 * saveRegisterUserInfoForSuccessfulRegister:保存成功的注册登录用户数据. <br/>
	 *
	 * @param deviceInfo
	 */
	private void saveRegisterUserInfoForSuccessfulRegister(DevInfo deviceInfo) {
		LogWD.writeMsg(this, 2, "saveRegisterUserInfoForSuccessfulRegister()");
		// The identity reported by the device overwrites the values saved before the command,
		// including the serial, together with the port used for this login.
		mCurRegDevUserInfo.getDeviceInfoBean().setDeviceSN(deviceInfo.getSN());
		mCurRegDevUserInfo.getDeviceInfoBean().setDeviceName(deviceInfo.getName());
		mCurRegDevUserInfo.getDeviceInfoBean().setDeviceVersion(deviceInfo.getVersion());
		mCurRegDevUserInfo.getDeviceInfoBean().setDeviceVendor(deviceInfo.getVendor());
		mCurRegDevUserInfo.getDeviceInfoBean().setDeviceMac0(deviceInfo.getMac0());
		mCurRegDevUserInfo.getDeviceInfoBean().setDeviceMac1(deviceInfo.getMac1());
		mCurRegDevUserInfo.getDeviceInfoBean().setDeviceXLSN(deviceInfo.getXLSN());
		mCurRegDevUserInfo.getDeviceInfoBean().setDeviceModules(deviceInfo.getModules());
		mCurRegDevUserInfo.getDeviceInfoBean().setDeviceTypeLine(deviceInfo.getTypeLine());
		mCurRegDevUserInfo.getDeviceInfoBean().setDeviceCompatibility(deviceInfo.getCompatibility());
        mCurRegDevUserInfo.getDeviceInfoBean().setPort(mCurrLoginPort);
		// SmartHDD logins always reach this point through compareProductInfoHandle, so
		// mDevCompateHandle is set. The SSID is replaced only by a non-empty value, and the
		// current WiFi credentials are saved only on a WiFi connection.
		if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE) {
			// 保存新接口的情况下，注册成功获取到设备的SSID
			if (mDevCompateHandle.getWifiInfo() != null) {
				String ssidStr = UtilTools.getInfoUTF8toStr(mDevCompateHandle.getWifiInfo().getSSID());
				LogWD.writeMsg(this, 2, "saveRegisterUserInfoForSuccessfulRegister() 登录后获取到的SSID为: " + ssidStr);
				if (null != ssidStr && !ssidStr.isEmpty()) {
					mCurRegDevUserInfo.getDeviceInfoBean().setDeviceSSID(ssidStr);
				}
			} else {
				LogWD.writeMsg(this, 2, "saveRegisterUserInfoForSuccessfulRegister() 登录后获取SSID失败");
			}
			if (UtilTools.getNetworkConnectType(MainFrameHandleInstance.getInstance().getCurrentContext()) == 1) {
				boolean isSaveSuccess = WiFiHandler.getInstance().saveConnectWiFiInfo();
				LogWD.writeMsg(this, 2, "saveRegisterUserInfoForSuccessfulRegister() 登录后保存的当前连接WiFi信息的结果为: " + isSaveSuccess);
            }
		}
		LogWD.writeMsg(this, 2, "saveRegisterUserInfoForSuccessfulRegister() 登录后保存的SSID为: " + mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSSID());
		// This persists the record to the database, so it becomes the last login read by
		// getDatabaseLastLoginInfo.
		SqliteObjInStance.getInstance().saveRegisterDeviceUserInfo(mCurRegDevUserInfo);
	}

	/**
	 * registerDeviceForRemeber:记住用户自动登录. <br/>
	 *
	 * @param regStatus
	 */
	private void registerDeviceForRemeber(int regStatus) {
		LogWD.writeMsg(this, 2, "registerDeviceForRemeber() regStatus = " + regStatus);
		DeviceInfoBean deviceInfoBean = mCurRegDevUserInfo.getDeviceInfoBean();
		UserInfoBean userInfoBean = mCurRegDevUserInfo.getUserInfoBean();
		if ((mCurRegDevUserInfo == null) || (deviceInfoBean == null) ||(userInfoBean == null)) {
			LogWD.writeMsg(this, 2, "registerDeviceForRemeber() 登录信息为空处理");
			inquireSearchDeviceList();
		} else {
			// The way type comes from the record's previous login. A record last used remotely
			// keeps its remote type, and therefore its tunnel port.
			int regWayType =  mCurRegDevUserInfo.getDevUserInfoBean().getRegStatus();
			String devSN = deviceInfoBean.getDeviceSN();
			String devIP = deviceInfoBean.getDeviceIP();
			String devSSID = deviceInfoBean.getDeviceSSID();
			String userName = userInfoBean.getUname();
			String userPwd = userInfoBean.getUPassword();
			LogWD.writeMsg(this, 2, "registerDeviceForRemeber() 记住的登录信息有 devSN = " + devSN
					+ ", IP = " + devIP
					+ ", Name = " + userName
					+ ", Pwd = ***"
					+ ", TimeOut = "+ REGISTER_DEVICE_AUTO_TIMEOUT);
			// The pattern comes from the caller. REMEBER_USER is used from registerDeviceHandle
			// and REMEBER_DEVICE from onlyOneDeviceRegisterHandle, and the two fail differently in
			// regDeivceCommandFailedHandle.
			mRegisterPattern = regStatus;
			changeRegisterDeviceStatus(true);
			saveRegisterUserInfo(regWayType, devSN, devIP, userName, userPwd, devSSID, true);
			sendRegisterCommandToDevice(devSN, devIP, mCurrLoginPort, userName, userPwd, REGISTER_DEVICE_AUTO_TIMEOUT);
		}
	}

	/**
	 * smartHDDRegisterDeviceForDefault:登录局域网中匹配到的记录设备. <br/>
	 *
	 * @param regWayType
	 * @param devSN
	 * @param devIP
	 * @param userName
	 * @param userPwd
	 * @param devSSID
	 * @param isRem
	 */
	private void smartHDDRegisterDeviceForDefault(int regWayType, String devSN, String devIP, String userName, String userPwd,
												  String devSSID, boolean isRem) {
		LogWD.writeMsg(this, 2, "smartHDDRegisterDeviceForDefault() devSN = " + devSN
				+ ", devIP = " + devIP
				+ ", userName = " + DeviceRegisterHandler.DEAFULT_USER_NAME
				+ ", userPwd = ***"
				+ " devSSID = " + devSSID
				+ " isRem = " + isRem);
		// With REMEBER_USER, a failed SmartHDD login goes straight to registerFailNotify with an
		// empty id instead of searching again.
		mRegisterPattern = REGISTER_STATUS_REMEBER_USER;
		mIRegistHanderRecall.updataConnectStatus(STATUS_LANCONNECT);
		changeRegisterDeviceStatus(true);
		saveRegisterUserInfo(regWayType, devSN, devIP,userName, userPwd, devSSID, isRem);
		sendRegisterCommandToDevice(devSN, devIP, mCurrLoginPort, userName, userPwd, REGISTER_DEVICE_AUTO_TIMEOUT);
	}

	/**
	 * registerDeviceForDefault:默认用户登录. <br/>
	 *
	 * @param devSN
	 * @param devIP
	 * @param devSSID
	 * @param regWayType
	 */
	public void registerDeviceForDefault(String devSN, String devIP, String devSSID, int regWayType) {
		LogWD.writeMsg(this, 2, "registerDeviceForDefault() devSN = " + devSN
				+ ", devIP = " + devIP
				+ ", userName = " + DeviceRegisterHandler.DEAFULT_USER_NAME
				+ ", userPwd = " + DeviceRegisterHandler.DEAFULT_USER_PWD
				+ "devSSID = " + devSSID
				+ " TimeOut = " + REGISTER_DEVICE_TEST_TIMEOUT);
		// With DEFAULT_USER, a failure reports the error together with the device serial, so the
		// UI can ask for credentials.
		mRegisterPattern = REGISTER_STATUS_DEFAULT_USER;
		changeRegisterDeviceStatus(true);
		// Remember is on, so a default login that succeeds is saved and reused by the next
		// automatic login.
		saveRegisterUserInfo(regWayType, devSN, devIP,
				DeviceRegisterHandler.DEAFULT_USER_NAME,
				DeviceRegisterHandler.DEAFULT_USER_PWD,
				devSSID,
				true);  // 默认用户：记住密码
		sendRegisterCommandToDevice(devSN, devIP, mCurrLoginPort,
				DeviceRegisterHandler.DEAFULT_USER_NAME,
				DeviceRegisterHandler.DEAFULT_USER_PWD,
				REGISTER_DEVICE_TEST_TIMEOUT);
	}

	/**
	 * registerDeviceForInput:手动输入用户的登录. <br/>
	 *
	 * @param regWayType
	 * @param devSN
	 * @param devIP
	 * @param userName
	 * @param userPwd
	 * @param devSSID
	 * @param isRem
	 * @param time
	 */
	private void registerDeviceForInput(int regWayType, String devSN, String devIP,String userName,
										String userPwd, String devSSID, boolean isRem, long time) {
		LogWD.writeMsg(this, 2, "registerDeviceForInput() "
				+ "regWayType = " + regWayType + " devSN = "+ devSN +
				", devIP = " + devIP +
				", Name = " + userName +
				", Pwd = ***" +
				", devSSID = " + devSSID +
				", isRem = " + isRem +
				", TimeOut = "+ time);
		// With INPUT_USER, a failure reports the error together with the device id.
		mRegisterPattern = REGISTER_STATUS_INPUT_USER;
		changeRegisterDeviceStatus(true);
		LogWD.writeMsg(this, 2, "registerDeviceForInput() 手动输入密码登录");
		saveRegisterUserInfo(regWayType, devSN, devIP, userName, userPwd, devSSID, isRem);
		sendRegisterCommandToDevice(devSN, devIP, mCurrLoginPort, userName, userPwd, time);
	}

	/**
	 * registerDeviceForOfflineAuto:离线登录处理. <br/>
	 *
	 * @param regWayType
	 * @param devID
	 * @param devIP
	 * @param userName
	 * @param userPwd
	 * @param devSSID
	 * @param isRem
	 * @param time
	 */
	@SuppressWarnings("unused")
	private void registerDeviceForOfflineAuto(int regWayType, String devID, String devIP,
											  String userName, String userPwd, String devSSID, boolean isRem, long time){
		LogWD.writeMsg(this, 2, "registerDeviceForOfflineAuto() "
				+ "regWayType = " + regWayType
				+ " devID = " + devID
				+ " devIP = " + devIP
				+ " userName = " + userName
				+ " userPwd = ***"
				+ " devSSID = " + devSSID
				+ " isRem = " + isRem
				+ " TimeOut = " + time);
		// With OFFLINE_AUTO, a failure re-inspects the cached device list instead of reporting an
		// error.
		mRegisterPattern = REGISTER_STATUS_OFFLINE_AUTO;
		changeRegisterDeviceStatus(true);
		LogWD.writeMsg(this, 2, "registerDeviceForOfflineAuto() 掉线登录");
		saveRegisterUserInfo(regWayType, devID, devIP, userName, userPwd, devSSID, isRem);
		sendRegisterCommandToDevice(devID, devIP, mCurrLoginPort, userName, userPwd, time);
	}

	/**
	 * saveRegisterUserInfo:保存注册的用户信息. <br/>
	 *
	 * @param regWayType
	 * @param devSN
	 * @param devIP
	 * @param userName
	 * @param userPwd
	 * @param devSSID
	 * @param isRem
	 */
	private void saveRegisterUserInfo(int regWayType, String devSN, String devIP, String userName,
									  String userPwd, String devSSID, boolean isRem){
		LogWD.writeMsg(this, 2, "saveRegisterUserInfo() regWayType = " +regWayType+
				" devSN = " + devSN +
				" devIP = " + devIP +
				" userName = " + userName +
				" userPwd = ***" +
				" devSSID = " + devSSID +
				" isRem = " + isRem);

		//保存的设备信息数据库SN与本次登录SN不同时,更新本次登录信息
		if(mCurRegDevUserInfo != null) {
			// If the record on hand belongs to another serial or user, the stored record for this
			// serial and user is loaded instead. For example, a record for A/admin and a login to
			// B/admin loads B/admin.
			boolean devInfoIsNull = (mCurRegDevUserInfo.getDeviceInfoBean() == null) ? true : false;
			String curDeviceSN = mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSN();
			String curUserName = mCurRegDevUserInfo.getUserInfoBean().getUname();
			LogWD.writeMsg(this, 2, "saveRegisterUserInfo() 比对的信息有 devInfoIsNull = "
					+ devInfoIsNull + " curDeviceSN = " + curDeviceSN + " curUserName = " + curUserName);
			if ((devInfoIsNull == false && devSN.compareTo(curDeviceSN) != 0) ||
					(devInfoIsNull == false && userName.compareTo(curUserName) != 0)) {
				LogWD.writeMsg(this, 2, "saveRegisterUserInfo() 用户已登录过信息匹配出错时重新获取的登录信息");
				mCurRegDevUserInfo = SqliteObjInStance.getInstance().acceptDeviceRegisterUserInfoForDeviceAndUserName(devSN, userName);
			}
		} else {
			LogWD.writeMsg(this, 2, "saveRegisterUserInfo() mCurRegDevUserInfo 为空处理.");
			mCurRegDevUserInfo =  new RegistDeviceUserInfo();
		}
		// The password is stored only when remember is on, and otherwise the field is cleared.
		// URemPw records that choice as 1 or 0.
		if(mCurRegDevUserInfo != null) {
			DeviceInfoBean devInfoBean = mCurRegDevUserInfo.getDeviceInfoBean();
			devInfoBean.setDeviceSN(devSN);
			devInfoBean.setDeviceIP(devIP);
			devInfoBean.setDeviceSSID(devSSID);
			UserInfoBean useInfoBean = mCurRegDevUserInfo.getUserInfoBean();
			useInfoBean.setUname(userName);
			useInfoBean.setURemPw((isRem == true) ? 1 : 0);
			if(isRem)
				useInfoBean.setUPassword(userPwd);
			else
				useInfoBean.setUPassword("");
			RemoteDeviceInfoBean remoteDeviceInfoBean = mCurRegDevUserInfo.getRemoteDeviceInfoBean();
			remoteDeviceInfoBean.setDeviceSN(devSN);
			mCurRegDevUserInfo.getDevUserInfoBean().setRegStatus(regWayType);
			LogWD.writeMsg(this, 2, "saveRegisterUserInfo() Register way type is  : " + regWayType);
			// Way type 1 picks a local port. USB (AOA or OTG) and default types get 5000. WiFi
			// disk gets 5000 and transfer way 2 for the three fixed serials, or 80 and way 1
			// otherwise. Other types get 80. Any other way type uses the tunnel's local port.
			if (regWayType == 1) {
				if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE || Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE || Constants.loginDeviceType == Constants.LoginDdevice.DEFAULTDEVICE){
					mCurrLoginPort = 5000;//端口号.
				} else if (Constants.loginDeviceType == Constants.LoginDdevice.WIFIDISKDEVICE) {
					if ("11111111".equals(devSN) || "22222222".equals(devSN) || "33333333".equals(devSN)){
						mCurrLoginPort = 5000;
						FunctionSwitch.TRANSFER_CURRENT_WAY = 2;
					} else {
						mCurrLoginPort = 80;
						FunctionSwitch.TRANSFER_CURRENT_WAY = 1;
					}
                } else {
					mCurrLoginPort = 80;
				}
				LogWD.writeMsg(this, 2, "saveRegisterUserInfo() LocalPort is  : " + mCurrLoginPort);
			} else {
				mCurrLoginPort = TUTKP2PHandlerImp.nLocalPort;//远程端口号.
				LogWD.writeMsg(this, 2, "saveRegisterUserInfo() RemotePort is  : " + mCurrLoginPort);
			}
		}
		// Every register method calls this before sendRegisterCommandToDevice, because the port
		// passed there is the mCurrLoginPort set here.
		mCurRegDevUserInfo.getDeviceInfoBean().setCurOpt(mCurrLoginPort);
    }

	/**
	 * sendRegisterCommandToDevice:向设备发送注册命令. <br/>
	 *
	 * @param devSN
	 * @param devIP
	 * @param port
	 * @param userName
	 * @param userPwd
	 * @param timeout
	 */
	private void sendRegisterCommandToDevice(String devSN, String devIP, int port, String userName,
											 String userPwd, long timeout) {
		LogWD.writeMsg(this, 2, "sendRegisterCommandToDevice()" +
				" devSN = " + devSN +
				", devIP = " + devIP +
				" port = " + port +
				", userName = " + userName +
				", userPwd = ***" +
				", timeOut = " + timeout);
		// The RegisterInfo is stored before the message is queued, because regDeviceCommandHandle
		// reads the field when the message runs.
		ConnectMode conMode = new ConnectMode(1, 0, 0);
		// Timeout is the caller's value, which is 2 for automatic and default logins.
		mCurRegisterInfo = new RegisterInfo(devSN, devIP, userName, userPwd, conMode,
						0, timeout, 10000L, port);
		startRegisterDeviceThread();
	}

	/**
	 * startRegisterDeviceThread:开始注册设备线程. <br/>
	 *
	 */
	private void startRegisterDeviceThread() {
		LogWD.writeMsg(this, 2, "startRegisterDeviceThread()");
		mHandler.removeMessages(REGISTER_DEVICE_COMMAND_HANDLER);
		mHandler.sendEmptyMessage(REGISTER_DEVICE_COMMAND_HANDLER);
	}

	/**
	 * regDeviceCommandHandle:实现注册设备命令处理,同步方式. <br/>
	 *
	 */
	private void regDeviceCommandHandle(){
		LogWD.writeMsg(this, 2, "regDeviceCommandHandle()");
		TaskReceive taskRec = new TaskReceive();
		// This blocks the flow thread until the JNI call fills taskRec, and the result is then
		// handled on the same thread.
		DeviceCommunicateJniLibInstance.getInstance().sendRegisterDeviceCommand(mCurRegisterInfo, taskRec);
		regDeviceCommandFinishHandle(mCurRegisterInfo.getID(), taskRec);
	}

	/**
	 * regDeviceCommandFinishHandle:注册命令返回处理. <br/>
	 *
	 * @param devID
	 * @param taskRec
	 */
	private void regDeviceCommandFinishHandle(String devID, TaskReceive taskRec) {
		LogWD.writeMsg(this, 2, "regDeviceCommandFinishHandle()");
        int nRecallType = taskRec.getRecallType();
        LogWD.writeMsg(this, 2, "regDeviceCommandFinishHandle() Register Command Recall Handle! The recalltyp is : "
                + nRecallType + "(1 is success; other is fail)");
        // Recall type 1 is success, while types 3 and 4 are failures. Any other value ends without
        // a callback.
        if(nRecallType == 1) {
			LogWD.writeMsg(this, 2, "regDeviceCommandFinishHandle() 登录成功");
        	//Register successful process
        	regDeivceCommandSuccessfulHandle(devID, taskRec);
        } else if(nRecallType == 3
				|| nRecallType == 4) {//Register failed process
        	long errCode = taskRec.getErrorinfo().getErrCode();
			LogWD.writeMsg(this, 2, "regDeviceCommandFinishHandle() 登录失败 errCode = " + errCode);
        	// For USB and default device types, a failed command still continues down the success
        	// path.
        	if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE || Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE || Constants.loginDeviceType == Constants.LoginDdevice.DEFAULTDEVICE) {
        		regDeivceCommandSuccessfulHandle(devID, taskRec);
			} else {
				regDeivceCommandFailedHandle(devID, taskRec);
			}
        }
    }

	/**
	 * regDeivceCommandSuccessfulHandle:注册命令执行成功处理. <br/>
	 *
	 * @param devID
	 * @param taskRec
	 */
	private void regDeivceCommandSuccessfulHandle(String devID, TaskReceive taskRec) {
		LogWD.writeMsg(this, 2, "regDeivceCommandSuccessfulHandle()");
			// 比较产品具体处理
		if (Constants.loginDeviceType != Constants.LoginDdevice.USTORAGE_AOADEVICE
				&& Constants.loginDeviceType != Constants.LoginDdevice.USTORAGE_OTGDEVICE
				&& Constants.loginDeviceType != Constants.LoginDdevice.WIFIDISKDEVICE
				&& Constants.loginDeviceType != Constants.LoginDdevice.DEFAULTDEVICE) {
			compareProductInfoHandle();
		}else {
			if ("11111111".equals(devID) || "22222222".equals(devID) || "33333333".equals(devID)){
				DevInfo devInfo = new DevInfo();
				devInfo.setName(mCurDevName);
				devInfo.setSN(mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSN());
				compareSuccessfulHandle(DeviceCompareHandler.DEVINFO_SUPPORT_SUCCESS, devInfo);
			} else {
				// 比较产品具体处理
				compareProductInfoHandle();
			}
		}
	}

	/**
	 * regDeivceCommandFailedHandle:注册命令执行失败处理. <br/>
	 *
	 * @param devID
	 * @param taskRec
	 */
	private void regDeivceCommandFailedHandle(String devID, TaskReceive taskRec) {
		LogWD.writeMsg(this, 2, "regDeivceCommandFailedHandle() devID = "
				+ devID + " mRegisterPattern = " + mRegisterPattern);
		RecErrorInfo recErrorInfoBean = taskRec.getErrorinfo();
		// For SmartHDD, the error is reported with an empty id. Other types search again, but
		// startSearchDeviceThread only sends a new search while mIsNeedResearchDevice is true, and
		// otherwise it re-inspects the cached list.
		if(mRegisterPattern == REGISTER_STATUS_REMEBER_USER) {
			if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE) {
				sendNotifyRegisterErrorHandle("", recErrorInfoBean);
			} else {
				LogWD.writeMsg(this, 2, "regDeivceCommandFailedHandle() User Auto Register Device Fail, "
						+ "Goto Inquiry Device List. nRegStatus = " + mRegisterPattern);
				startSearchDeviceThread();  //自动注册失败，咨询设备
			}
		} else if(mRegisterPattern == REGISTER_STATUS_REMEBER_DEVICE) {
			LogWD.writeMsg(this, 2, "regDeivceCommandFailedHandle() Device Auto Register Device Fail, "
					+ "Goto Register Dialog. nRegStatus = " + mRegisterPattern);
			sendNotifyRegisterErrorHandle(devID, recErrorInfoBean);
		} else if(mRegisterPattern == REGISTER_STATUS_DEFAULT_USER) {
			LogWD.writeMsg(this, 2, "regDeivceCommandFailedHandle() Test Register Device Fail, "
					+ "Goto Register Dialog. nRegStatus = " + mRegisterPattern);
			sendNotifyRegisterErrorHandle(devID, recErrorInfoBean);
		} else if(mRegisterPattern == REGISTER_STATUS_INPUT_USER) {
			LogWD.writeMsg(this, 2, "regDeivceCommandFailedHandle() Manu Register Device Fail, "
					+ "Goto Register Dialog. nRegStatus = " + mRegisterPattern);
			sendNotifyRegisterErrorHandle(devID, recErrorInfoBean);
		} else if(mRegisterPattern == REGISTER_STATUS_OFFLINE_AUTO) {
			LogWD.writeMsg(this, 2, "regDeivceCommandFailedHandle() Offline Auto Register Device Fail,"
					+ " Goto Inquiry Device List. nRegStatus = " + mRegisterPattern);
			inquireSearchDeviceList();
		}
	}

	public void compareDeviceProductFinishHandle(int nCompare, DevInfo deviceInfo) {
		LogWD.writeMsg(this, 2, "compareDeviceProductFinishHandle() nCompare = " + nCompare);
		// An ID, vendor or accept error unregisters and fails. A version error and any other value
		// continue as success.
		if(nCompare == DeviceCompareHandler.DEVINFO_SUPPORT_ACCEPT_ERROR) {
			// The three error values take the failure path. The version error and any other value
			// take the success path, as the comment above states.
			compareFailedHandle(nCompare);
		} else if (nCompare == DeviceCompareHandler.DEVINFO_SUPPORT_ID_ERROR) {
			compareFailedHandle(nCompare);
		} else if (nCompare == DeviceCompareHandler.DEVINFO_SUPPORT_VENDOR_ERROR) {
			compareFailedHandle(nCompare);
		} else if (nCompare == DeviceCompareHandler.DEVINFO_SUPPORT_VERSION_ERROR) {
			compareSuccessfulHandle(nCompare, deviceInfo);
		} else {
			compareSuccessfulHandle(nCompare, deviceInfo);
		}
	}

	private void compareSuccessfulHandle(int nCompare, DevInfo deviceInfo) {
		LogWD.writeMsg(this, 2, "compareSuccessfulHandle() DeviceID = " + deviceInfo.getSN()
				+ ", isVersionMatch = " + nCompare);
		// The order matters. The record is saved first, the lookups read its serial, and the
		// global record is replaced before the queued UID response reads the device name from it.
		// Success is reported last.
		saveRegisterUserInfoForSuccessfulRegister(deviceInfo);
		getP2PUidSetToDatabase();
		getKuKeVideoSetToDatabase();
        alterSaveSSIDString(getCurSSID());
		RegistDeviceUserInfoInStance.getInstance().setDeviceStatus(RegistDeviceUserInfoInStance.DEVICE_STATUS_ONLINE);
        RegistDeviceUserInfoInStance.getInstance().setRegestDeviceUserInfo(mCurRegDevUserInfo);
		sendNotifyRegisterSuccessHandle(mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSN(), nCompare);
	}

	/**
	 * getP2PUidSetToDatabase:获取UID设置到数据库. <br/>
	 *
	 */
	private void getP2PUidSetToDatabase() {
		LogWD.writeMsg(this, 2, "getP2PUidSetToDatabase()");
		String devSn = mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSN();
		// The UID URL is built from the saved serial. A pending UID request is replaced and the
		// new one is queued to the flow thread.
		String getRequestUrl = "https://www.devicecloud.example/media/iotcs/get?sn=" + devSn;
		LogWD.writeMsg(this, 2, "getP2PUidSetToDatabase() UID请求的Url为: " + getRequestUrl);
		mHandler.removeMessages(GET_REMOTE_UUID_HANDLER);
		Message msg = new Message();
		msg.what = GET_REMOTE_UUID_HANDLER;
		msg.obj  = getRequestUrl;
		mHandler.sendMessage(msg);
	}

	private void getKuKeVideoSetToDatabase() {
		LogWD.writeMsg(this, 2, "getKuKeVideoSetToDatabase()");
		// The kuke request is queued the same way, and it replaces any pending one.
		String getUrl = "https://www.vendorsite.example/html/kuke/pinpaiconfig.json";
		LogWD.writeMsg(this, 2, "getKuKeVideoSetToDatabase() UID请求的Url为: " + getUrl);
		mHandler.removeMessages(GET_KUKEVIDEO_STATUS_HANDLER);
		Message msg = new Message();
		msg.what = GET_KUKEVIDEO_STATUS_HANDLER;
		msg.obj  = getUrl;
		mHandler.sendMessage(msg);
	}

	/**
	 * compareFailedHandle:比较设备信息失败处理. <br/>
	 *
	 * @param nCompare
	 */
	private void compareFailedHandle(int nCompare) {
		LogWD.writeMsg(this, 2, "compareFailedHandle() nCompare = " + nCompare);
		//比较失败后，发送注销命令
		DeviceCommunicateJniLibInstance.getInstance().sendUnRegisterDeviceCommand(mCurRegisterInfo);
		mCurRegisterInfo = null;
		LogWD.writeMsg(this, 2, "compareFailedHandle() errRepearNumber = " + errRepearNumber);
		//如果是new的登录流程，就不自动查找设备了.
		if (errRepearNumber < 10 && Constants.loginDeviceType != Constants.LoginDdevice.SMARTHDDDEVICE) {
			errRepearNumber ++;
			inquireSearchDeviceList();
		} else {
			errRepearNumber = 0;
			RecErrorInfo mRecErrorInfo = new RecErrorInfo();
			mRecErrorInfo.setErrString("");
			sendNotifyRegisterErrorHandle("", mRecErrorInfo);
		}
	}
	/**
	 * This counts consecutive comparison failures for compareFailedHandle. Only the final report
	 * resets it.
	 */
	private int errRepearNumber = 0;

	/**
	 * sendNotifyChangeRegisterShowView:发送注册显示状态处理. <br/>
	 *
	 * @param nStatus
	 */
	private void sendNotifyChangeRegisterShowView(int nStatus) {
		LogWD.writeMsg(this, 2, "sendNotifyChangeRegisterShowView() status = " + nStatus + ", IsRegisterDevice = " + mIsRegisterDevice);
		// Every view notice ends the login state first, so the UI can start a new login in
		// response.
		changeRegisterDeviceStatus(false);
		switch (nStatus) {
			case SHOW_VIEW_STATUS_NONE_WIFI:
				mIRegistHanderRecall.noWifiNotify();
				break;
			case SHOW_VIEW_STATUS_NONE_DEVICE:
				mIRegistHanderRecall.noDeviceNotify();
				break;
			case SHOW_VIEW_STATUS_SELECT_DEVICE:
				mIRegistHanderRecall.multiDeviceNotify();
				break;
			case SHOW_VIEW_STATUS_INPUT_PWD:
				// This shows the password prompt for the serial of the current record.
				String devID = mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSN();
				mIRegistHanderRecall.needPwdNotify(devID);
				break;
			case CONNECT_WIFI_FAIL:
				// The pending WiFi target is passed on. connectWifiFailHandler clears it only
				// after this call.
				mIRegistHanderRecall.wifiConnectFailHandler(curConnectWiFiInfo);
				break;
			default:
				break;
		}
	}

	/**
	 * sendNotifyRegisterErrorHandle:发送注册失败处理. <br/>
	 *
	 * @param devID
	 * @param errInfo
	 */
	private void sendNotifyRegisterErrorHandle(String devID, RecErrorInfo errInfo) {
		LogWD.writeMsg(this, 2, "sendNotifyRegisterErrorHandle()"
				+ " devID = " + devID
				+ ", ErrCode = " + errInfo.getErrCode());
		// The busy flag is cleared before the callback, so a retry started from registerFailNotify
		// isn't dropped.
		changeRegisterDeviceStatus(false);
		mIRegistHanderRecall.registerFailNotify(devID, mRegisterPattern, errInfo);
	}

	/**
	 * sendNotifyRegisterSuccessHandle:发送注册成功通知信息处理. <br/>
	 *
	 * @param devID
	 */
	private void sendNotifyRegisterSuccessHandle (String devID, int nMatch) {
		LogWD.writeMsg(this, 2, "sendNotifyRegisterSuccessHandle()"
				+ " devID = " + devID + ", nMatch = " + nMatch);
		// As with failure, the busy flag is cleared before the UI is told.
		changeRegisterDeviceStatus(false);
		mIRegistHanderRecall.registerSuccessNotify(devID, nMatch);
	}

	/**
	 * 发送设备离线广播
	 */
	private void sendNotifyDeviceOfflineHandle () {
		LogWD.writeMsg(this, 2, "sendNotifyDeviceOfflineHandle()");
		mIRegistHanderRecall.deviceOfflineHandle();
	}

	/**
	 * 判断当前(是否)连接WiFi网络.
	 */
	public boolean isWifiConnect() {
		// The result is true only when the supplicant reports COMPLETED and any active network is
		// connected. For example, a connected active network with the supplicant ASSOCIATING gives
		// false.
		boolean isConnected = true;
		LogWD.writeMsg(this, 2, "isWifiConnect()");
		ConnectivityManager connManager = (ConnectivityManager) MainFrameHandleInstance
				.getInstance().getCurrentContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		SupplicantState connectStatus = WiFiHandler.getInstance().getNewWifiInfo(MainFrameHandleInstance.getInstance().getCurrentContext()).getWifiInfo().getSupplicantState();//获取连接WIFI信息.
		if (networkInfo != null) {
			if (!networkInfo.isConnected() || connectStatus != SupplicantState.COMPLETED) {
				isConnected = false;
			}
		} else {
			if (connectStatus != SupplicantState.COMPLETED) {
				isConnected = false;
			}
		}
		LogWD.writeMsg(this, 2, "isWifiConnect() connectStatus = " + connectStatus + " isConnected = " + isConnected);
		return isConnected;
	}
	
	/**
	 * 判断当前WiFi是否是连接目标的WiFi
	 * @return 
	 */
	public boolean isWifiConnectTargetSsid() {
		LogWD.writeMsg(this, 2, "isWifiConnectTargetSsid()");
		boolean isSameSsid = false;
		String curSSID = WiFiHandler.getInstance().getNewWifiInfo(MainFrameHandleInstance.getInstance().getCurrentContext()).getWifiInfo().getSSID();
		LogWD.writeMsg(this, 2, "isWifiConnectTargetSsid() curSSID = " + curSSID);
		// This needs a pending target. Both SSIDs are compared with all double quotes removed, so
		// quoted and unquoted forms of the same name match.
		String targeSSID = curConnectWiFiInfo.getSSID();
		LogWD.writeMsg(this, 2, "isWifiConnectTargetSsid() targeSSID = " + targeSSID);
		if (curSSID.replace("\"", "").equals(targeSSID.replace("\"", ""))) {
			isSameSsid = true;
		} else {
			isSameSsid = false;
		}
		LogWD.writeMsg(this, 2, "isWifiConnectTargetSsid() isSameSsid = " + isSameSsid);
		return isSameSsid;
	}

	public SmartWiFiConnectBean getCurConnectWiFiInfo() {
		return curConnectWiFiInfo;
	}

	/* Application Call Content Tag */
	private int mCurrLoginPort;//保存最后一次登录的端口号.登录和校对时都要保存此值.

	/**
	 * Get And Set Data Handle
	 */
	public RegistDeviceUserInfo getCurRegDevUserInfo() {
		return mCurRegDevUserInfo;
	}

	public RegisterInfo getCurRegisterInfo() {
		return mCurRegisterInfo;
	}

	/**
	 * This replaces the info that regDeviceCommandHandle and compareFailedHandle use.
	 */
	public void setCurRegisterInfo(RegisterInfo mCurRegisterInfo) {
		this.mCurRegisterInfo = mCurRegisterInfo;
	}

	public int getCurrLoginPort() {
		return this.mCurrLoginPort;
	}

	public boolean ismIsRegisterDevice() {
		return mIsRegisterDevice;
	}

	/**
	 * This sets the busy flag directly, without the WiFi binding that changeRegisterDeviceStatus
	 * performs.
	 */
	public void setRegisterDevice(boolean registerDevice) {
		mIsRegisterDevice = registerDevice;
	}

	public boolean isHaveLastLoginRecode() {
		return isHaveLastLoginRecode;
	}

	public void setHaveLastLoginRecode(boolean haveLastLoginRecode) {
		isHaveLastLoginRecode = haveLastLoginRecode;
	}

	/******************    	Implements Method Handler   *********************/
	private class FlowHandler extends Handler{

		FlowHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Every case runs on the flow thread. A step that sleeps or calls the synchronous
			// register delays all messages behind it.
			super.handleMessage(msg);
			LogWD.writeMsg(this, 2, "FlowHandler handleMessage() msgWhat = " + msg.what);
			switch (msg.what) {
				case P2P_INIT_HANDLER:
					// An initP2P result of zero or more counts as success, and only then does the
					// remote connect start.
					if (TUTKP2PTunnelHandler.getInstance().initP2P() >= 0) {
						TUTKP2PTunnelHandler.getInstance().connectRemoteDevice();
					}
					break;
				case P2P_MANUL_HANDLER:
					TUTKP2PTunnelHandler.getInstance().connectRemoteDevice();
					break;
				case P2P_SETSTATUS_HANDLER:
					int status = msg.arg1;
					TUTKP2PTunnelHandler.getInstance().setRemoteConnectStatus(status);
					break;
				case P2P_UNBINDING_HANDLER:
					TUTKP2PTunnelHandler.getInstance().unBindingDevice();
					break;
				case P2P_UNINIT_HANDLER:
					TUTKP2PTunnelHandler.getInstance().unInitP2P();
					break;
				case REGISTER_DEVICE_COMMAND_HANDLER:
					regDeviceCommandHandle();
					break;
				case BEGIN_AUTO_REGISTER_DEVICE_COMMAND_HANDLER:
					beginAutoRegisterDeviceHandle(mIsAutoReg);
					break;
				case WIFI_CHANGED_AUTO_REGISTER_DEVICE_COMMAND_HANDLER:
					wifiChangedRegisterDeviceMethod();
					break;
				case SEARCH_DEVICE_COMMAND_HANDLER:
					searchDevice();
					break;
				case GET_REMOTE_UUID_HANDLER:
					String getRequestUrl = (String) msg.obj;
					// The request is handed to RequestServer, and its response comes back through
					// registerRequestListener with this same id.
					Request<JSONObject> request = NoHttp.createJsonObjectRequest(getRequestUrl, RequestMethod.GET);
					RequestServer.getInstance().add(GET_REMOTE_UUID_HANDLER, request, registerRequestListener);
					break;
				case GET_KUKEVIDEO_STATUS_HANDLER:
					String kukeRequestUrl = (String) msg.obj;
					Request<JSONObject> kukeRequest = NoHttp.createJsonObjectRequest(kukeRequestUrl, RequestMethod.GET);
					RequestServer.getInstance().add(GET_KUKEVIDEO_STATUS_HANDLER, kukeRequest, registerRequestListener);
					break;
				default:
					break;
			}
		}
	}

	private void getKuKeStatusSuccessHandler(Response<JSONObject> response) {
		LogWD.writeMsg(this, 512, "getKuKeStatusSuccessHandler()");
		try {
			// A missing or non-integer kukeDisplay field throws, and the catch only logs it. The
			// application setting keeps its previous value.
			int kukeStatus = response.get().getInt("kukeDisplay");
			LogWD.writeMsg(this, 512, "getKuKeStatusSuccessHandler() kukeStatus = " + kukeStatus);
			WDApplication.getInstance().setIsShowKuKeVideo(kukeStatus);
		} catch (Exception e) {
			LogWD.writeMsg(e);
		}
	}

	/**
	 * getUUIDSuccess:获取UID信息成功回调. <br/>
	 *
	 * @param response
	 */
	private void getUUIDSuccessHandler(Response<JSONObject> response) {
		LogWD.writeMsg(this, 512, "getUUIDSuccessHandler()");
		try {
			JSONObject jsonObject = response.get();
			// An error value of 0 means the uuid is present. Any other value may show the
			// remote-not-open tip for the named SmartHDD devices.
			int errorCode = jsonObject.getInt("error");
			// The device name comes from the global record that compareSuccessfulHandle sets
			// before the request is answered.
			String curDeviceName = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceName();

			if (errorCode == 0) {
				String uuidStr = jsonObject.getString("uuid");
				String devSN = mCurRegDevUserInfo.getDeviceInfoBean().getDeviceSN();
				long renameDay = getRenameTimeDay(jsonObject);
				LogWD.writeMsg(this, 2, "getUUIDSuccessHandler() 登录成功_获取UID信息成功"
						+ " uuidStr = " + uuidStr
						+ " devSN = " + devSN
						+ " renameDay = " + renameDay);

				if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE) {
					if (null != curDeviceName && !curDeviceName.isEmpty()) {
						//是S1和S2的情况下才提示.
						if((TextUtils.equals(curDeviceName, "S1") || TextUtils.equals(curDeviceName, "S2"))
								&& renameDay >= 0 && renameDay <= 7 && WDApplication.getInstance().getIsTipResumeRemote()) {
							mIRegistHanderRecall.updataConnectStatus(SHOW_REMOTE_NOTIME_TIP);
						}
					}
				}

				// The UID is stored against the serial only when both the uuid and the serial are
				// non-empty.
				if (null != uuidStr && !uuidStr.isEmpty() && !devSN.isEmpty()) {
					RemoteDeviceInfoDataOpt remoteDeviceInfoDataOpt = new RemoteDeviceInfoDataOpt();
					boolean isUpSuccess = remoteDeviceInfoDataOpt.updateRemoteDeviceUID(devSN, uuidStr);
					LogWD.writeMsg(this, 2, "getUUIDSuccessHandler() 登录成功_获取UID信息成功_设置远程UID结果为: " +  isUpSuccess);
				} else {
					LogWD.writeMsg(this, 2, "getUUIDSuccessHandler() uid或sn为空.");
				}
			} else {
				if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE) {
					if (null != curDeviceName && !curDeviceName.isEmpty()) {
						// The remote-not-open tip also covers the Wifi-storage name and depends on
						// its own application setting.
						if ((TextUtils.equals(curDeviceName, "S1") || TextUtils.equals(curDeviceName, "S2")
								|| TextUtils.equals(curDeviceName, "Wifi-storage"))  && WDApplication.getInstance().getIsTipOpenRemote()) {
							mIRegistHanderRecall.updataConnectStatus(SHOW_REMOTE_NOOPEN_TIP);
						}
					}
				}
				LogWD.writeMsg(this, 2, "getUUIDSuccessHandler() 获取UUID错误处理");
			}
		} catch(Exception e) {
			LogWD.writeMsg(this, 2, "getUUIDSuccessHandler() 获取UUID解析异常");
			LogWD.writeMsg(e);
		}
	}

	private long getRenameTimeDay (JSONObject jsonObject) throws Exception {
		LogWD.writeMsg(this, 2, "getRenameTimeDay()");
		String expiresStr = jsonObject.getString("expires");
		// The expires value is parsed in an English day, date, month, year and time form ending in
		// GMT.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss 'GMT'", Locale.ENGLISH);
		Date englishDate = dateFormat.parse(expiresStr);
		long expiresTime = englishDate.getTime();
		long currentTime = System.currentTimeMillis();
		long renameTime = expiresTime - currentTime;
		// The division truncates toward zero. For example, 3.5 days ahead gives 302400000 /
		// 86400000 = 3, and a time 12 hours in the past gives 0, which is still inside the 0 to 7
		// tip window.
		long renameDay = renameTime / (1000 * 60 *60 * 24);
		LogWD.writeMsg(this, 2, "getRenameTimeDay() expiresTime = " + expiresTime
				+ " currentTime = " + currentTime
				+ " renameTime = " + renameTime
				+ " renameDay = " + renameDay);
		return renameDay;
	}

}
