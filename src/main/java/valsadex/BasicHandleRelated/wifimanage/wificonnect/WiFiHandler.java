/*
 * Runs two asynchronous flows on the main looper. For scanning, startGetWiFiList registers
 * scanResultReceiver once, starts a scan and schedules runScanFinish after SCAN_TIMEOUT; whichever
 * of the broadcast or the timeout comes first ends the scan. After autoConnectWifi, the saved
 * device WiFis that were found are then joined or offered to the user. For connecting,
 * connectSpcifySSID replaces any saved config for the SSID and enables it; connectReceiver or
 * runConnectTimeout then calls connectFinish, which unregisters the receiver and reports through
 * the recall. saveConnectWiFiInfo later stores the joined network with the password used.
 */
package valsadex.BasicHandleRelated.wifimanage.wificonnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.dbmanage.dbhdobject.WifiConnectInfoDataOpt;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;
import valsadex.BasicHandleRelated.wifimanage.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi处理类: 扫描WiFi列表, 在扫描结果中查找设备的WiFi, 连接指定的WiFi, 保存登录设备时连接的WiFi.
 * 设备的WiFi: 自动连接时是手机曾在其上登录过设备而保存的WiFi(WifiConnectInfoDataOpt, 按BSSID);
 * 登录流程按最后登录记录的SSID查找(isHaveMatchingSSIDWiFi). 结果通过 IWiFiHandlerRecall 回调.
 */
public class WiFiHandler {

	// 等待扫描结果和连接结果的时间
	private static final long SCAN_TIMEOUT = 5 * 1000;
	/**
	 * If neither a connection nor an authentication error arrives within 30 s, the attempt fails.
	 */
	private static final long CONNECT_TIMEOUT = 30 * 1000;

	private static WiFiHandler instance;

	private Context mContext;
	private IWiFiHandlerRecall mIWiFiHandlerRecall;
	/**
	 * Uses the main looper, so runScanFinish and runConnectTimeout run on the same thread as the
	 * receivers' onReceive.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	// 正在获取WiFi列表(扫描中)
	private volatile boolean isGetWiFiList = false;
	// 扫描结束后是否自动连接设备的WiFi
	private boolean isAutoConnect = false;
	/**
	 * Each receiver is registered at most once. The flags stop a second registerReceiver and guard
	 * unregisterReceiver, which throws for a receiver that is not registered.
	 */
	private boolean isScanReceiverRegister = false;
	private boolean isConnectReceiverRegister = false;
	// 扫描到的设备的WiFi
	private List<SmartWiFiConnectBean> mWifiList = new ArrayList<SmartWiFiConnectBean>();
	// 正在连接的WiFi
	private SmartWiFiConnectBean mConnectWiFiBean;
	// 最后一次连接成功的WiFi, 保存时用它的密码
	private SmartWiFiConnectBean mConnectedWiFiBean;

	private WiFiHandler() {
		mContext = WDApplication.getInstance();
	}

	public static synchronized WiFiHandler getInstance() {
		if (null == instance) {
			instance = new WiFiHandler();
		}
		return instance;
	}

	public void setRecallHandler(IWiFiHandlerRecall recall) {
		mIWiFiHandlerRecall = recall;
	}

	public void setContext(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * init:网络改变后重新获取WiFi列表. <br/>
	 */
	public void init(Context context) {
		LogWD.writeMsg(this, 2, "init()");
		setContext(context);
		startGetWiFiList();
	}

	public boolean isGetWiFiList() {
		return isGetWiFiList;
	}

	public List<SmartWiFiConnectBean> getWifiList() {
		return mWifiList;
	}

	public WifiAdmin getNewWifiInfo(Context context) {
		return new WifiAdmin(context);
	}

	private WifiManager getWifiManager() {
		return (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	private List<ScanResult> getScanResults() {
		List<ScanResult> scanResults = getWifiManager().getScanResults();
		// 还没有扫描结果时可能为null
		return (null == scanResults) ? new ArrayList<ScanResult>() : scanResults;
	}

	/**
	 * startGetWiFiList:开始扫描, 结果由广播或超时后读取. <br/>
	 */
	private void startGetWiFiList() {
		LogWD.writeMsg(this, 2, "startGetWiFiList()");
		isGetWiFiList = true;
		if (!isScanReceiverRegister) {
			mContext.registerReceiver(scanResultReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			isScanReceiverRegister = true;
		}
		// Clears a pending finish from an earlier scan, so each new scan gets its full
		// SCAN_TIMEOUT window.
		mHandler.removeCallbacks(runScanFinish);
		if (getWifiManager().startScan()) {
			mHandler.postDelayed(runScanFinish, SCAN_TIMEOUT);
		} else {
			// 扫描启动失败(如被系统限制), 使用上次的扫描结果
			mHandler.post(runScanFinish);
		}
	}

	private BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogWD.writeMsg(this, 2, "scanResultReceiver onReceive() isGetWiFiList = " + isGetWiFiList);
			// Result broadcasts that arrive after runScanFinish has cleared the flag, such as
			// those from periodic system scans, are ignored.
			if (isGetWiFiList) {
				// The timeout is removed before the finish runs inline, so the finish does not run
				// a second time 5 s later.
				mHandler.removeCallbacks(runScanFinish);
				runScanFinish.run();
			}
		}
	};

	private Runnable runScanFinish = new Runnable() {
		@Override
		public void run() {
			LogWD.writeMsg(this, 2, "runScanFinish run() isAutoConnect = " + isAutoConnect);
			isGetWiFiList = false;
			// The flag is cleared before matching, so a scan started only by init never connects,
			// and each autoConnectWifi leads to at most one match.
			if (isAutoConnect) {
				isAutoConnect = false;
				autoConnectMatchingWiFi();
			}
		}
	};

	/**
	 * autoConnectWifi:扫描后自动连接设备的WiFi. <br/>
	 */
	public void autoConnectWifi() {
		LogWD.writeMsg(this, 2, "autoConnectWifi()");
		mIWiFiHandlerRecall.showCenterProgress(true);
		// Set before the scan starts, so whichever of the broadcast or the timeout finishes the
		// scan performs the match.
		isAutoConnect = true;
		startGetWiFiList();
	}

	private void autoConnectMatchingWiFi() {
		mWifiList = getDeviceWiFiList();
		LogWD.writeMsg(this, 2, "autoConnectMatchingWiFi() count = " + mWifiList.size());
		if (mWifiList.size() == 0) {
			mIWiFiHandlerRecall.noMatchingWiFiNotify();
		} else if (mWifiList.size() == 1 && (mWifiList.get(0).getCapabilities() == SmartWiFiConnectBean.CAPABILITIES_OPEN
				|| !mWifiList.get(0).getPassWord().isEmpty())) {
			// Joined directly only when exactly one device WiFi is found and it is open or has a
			// saved password. For example, a single WPA network with an empty saved password goes
			// to multiWifiNotify instead.
			connectSpcifySSID(mWifiList.get(0));
		} else {
			// 多个WiFi, 或需要输入密码: 由用户选择
			mIWiFiHandlerRecall.multiWifiNotify();
		}
	}

	/**
	 * getDeviceWiFiList:扫描结果中设备的WiFi(不含当前连接的WiFi, 它上面没有找到设备). <br/>
	 */
	private List<SmartWiFiConnectBean> getDeviceWiFiList() {
		List<SmartWiFiConnectBean> wifiList = new ArrayList<SmartWiFiConnectBean>();
		// getBSSID is null when the phone is not connected; equals(null) is then false for every
		// result, so nothing is skipped.
		String curBSSID = getNewWifiInfo(mContext).getWifiInfo().getBSSID();
		WifiConnectInfoDataOpt wifiConnectInfoDataOpt = new WifiConnectInfoDataOpt();
		for (ScanResult scanResult : getScanResults()) {
			if (scanResult.BSSID.equals(curBSSID)) {
				continue;
			}
			// Matching is by BSSID against WifiConnectInfoDataOpt, so a renamed device network
			// still matches, while a new access point reusing an old SSID does not.
			SmartWiFiConnectBean bean = wifiConnectInfoDataOpt.queryDataByBSSID(scanResult.BSSID);
			if (null != bean) {
				// 设备的SSID可能已被修改, 以扫描到的为准
				bean.setSSID(scanResult.SSID);
				bean.setCapabilities(getCapabilitiesType(scanResult.capabilities));
				wifiList.add(bean);
			}
		}
		return wifiList;
	}

	/**
	 * isHaveMatchingSSIDWiFi:扫描结果中信号最强的指定SSID的WiFi. <br/>
	 *
	 * @param ssid 不带引号的SSID
	 * @return 没有时为null
	 */
	public SmartWiFiConnectBean isHaveMatchingSSIDWiFi(String ssid) {
		LogWD.writeMsg(this, 2, "isHaveMatchingSSIDWiFi() ssid = " + ssid);
		ScanResult matchResult = null;
		for (ScanResult scanResult : getScanResults()) {
			// The strict > keeps the first of equal-strength entries; for example, levels -70,
			// -50, -50 pick the first -50.
			if (scanResult.SSID.equals(ssid) && (null == matchResult || scanResult.level > matchResult.level)) {
				matchResult = scanResult;
			}
		}
		if (null == matchResult) {
			return null;
		}
		SmartWiFiConnectBean bean = new SmartWiFiConnectBean();
		bean.setSSID(matchResult.SSID);
		bean.setBSSID(matchResult.BSSID);
		bean.setCapabilities(getCapabilitiesType(matchResult.capabilities));
		return bean;
	}

	private int getCapabilitiesType(String capabilities) {
		// WEP is tested first. Otherwise any of PSK, SAE or EAP counts as WPA, and anything else,
		// such as [ESS] alone, is treated as open.
		if (capabilities.contains("WEP")) {
			return SmartWiFiConnectBean.CAPABILITIES_WEP;
		} else if (capabilities.contains("PSK") || capabilities.contains("SAE") || capabilities.contains("EAP")) {
			return SmartWiFiConnectBean.CAPABILITIES_WPA;
		}
		return SmartWiFiConnectBean.CAPABILITIES_OPEN;
	}

	/**
	 * connectSpcifySSID:连接指定的WiFi, 结果回调 connectWifiSuccessNotify/connectWifiFailNotify. <br/>
	 */
	public void connectSpcifySSID(SmartWiFiConnectBean wifiBean) {
		LogWD.writeMsg(this, 2, "connectSpcifySSID() SSID = " + wifiBean.getSSID()
				+ " capabilities = " + wifiBean.getCapabilities());
		mIWiFiHandlerRecall.showCenterProgress(true);
		// A timeout left by an earlier attempt is removed so it cannot fail this one.
		mHandler.removeCallbacks(runConnectTimeout);
		mConnectWiFiBean = wifiBean;
		WifiManager wifiManager = getWifiManager();
		WifiConfiguration config = createWifiConfiguration(wifiBean);
		// 删除同名的旧配置, 使新密码生效
		List<WifiConfiguration> configList = wifiManager.getConfiguredNetworks();
		for (WifiConfiguration oldConfig : configList) {
			// Quoted is compared with quoted, because createWifiConfiguration wraps the SSID the
			// way the system stores it.
			if (config.SSID.equals(oldConfig.SSID)) {
				wifiManager.removeNetwork(oldConfig.networkId);
			}
		}
		int netId = wifiManager.addNetwork(config);
		// addNetwork returns -1 on failure. enableNetwork with true also disables the other
		// networks, so the phone moves to this one.
		boolean isEnable = (netId != -1) && wifiManager.enableNetwork(netId, true);
		LogWD.writeMsg(this, 2, "connectSpcifySSID() netId = " + netId + " isEnable = " + isEnable);
		if (isEnable) {
			if (!isConnectReceiverRegister) {
				IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
				filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
				mContext.registerReceiver(connectReceiver, filter);
				isConnectReceiverRegister = true;
			}
			mHandler.postDelayed(runConnectTimeout, CONNECT_TIMEOUT);
		} else {
			connectFinish(false);
		}
	}

	private WifiConfiguration createWifiConfiguration(SmartWiFiConnectBean wifiBean) {
		WifiConfiguration config = new WifiConfiguration();
		// The SSID and keys are wrapped in double quotes, the form WifiConfiguration uses for text
		// values; for example, Home becomes "Home".
		config.SSID = "\"" + wifiBean.getSSID() + "\"";
		if (wifiBean.getCapabilities() == SmartWiFiConnectBean.CAPABILITIES_OPEN) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (wifiBean.getCapabilities() == SmartWiFiConnectBean.CAPABILITIES_WEP) {
			// WEP uses no key management with both open and shared authentication, and the
			// password is set as key 0 in quotes, so it is taken as text rather than hex.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.wepKeys[0] = "\"" + wifiBean.getPassWord() + "\"";
			config.wepTxKeyIndex = 0;
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.preSharedKey = "\"" + wifiBean.getPassWord() + "\"";
		}
		return config;
	}

	private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An authentication error ends the attempt at once instead of waiting out the 30 s
			// timeout.
			if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				// 密码错误
				if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
					LogWD.writeMsg(this, 2, "connectReceiver onReceive() authenticating error");
					connectFinish(false);
				}
			} else {
				NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				String curSSID = getNewWifiInfo(mContext).getWifiInfoSSID();
				LogWD.writeMsg(this, 2, "connectReceiver onReceive() curSSID = " + curSSID);
				// Only a connected state on the target SSID counts as success. The system SSID is
				// quoted, so the bean's bare SSID is quoted before comparing; for example, Home is
				// compared as "Home".
				if (null != networkInfo && networkInfo.isConnected()
						&& curSSID.equals("\"" + mConnectWiFiBean.getSSID() + "\"")) {
					connectFinish(true);
				}
			}
		}
	};

	private Runnable runConnectTimeout = new Runnable() {
		@Override
		public void run() {
			LogWD.writeMsg(this, 2, "runConnectTimeout run()");
			connectFinish(false);
		}
	};

	private void connectFinish(boolean isSuccess) {
		LogWD.writeMsg(this, 2, "connectFinish() isSuccess = " + isSuccess);
		// Both waits end here: the timeout is removed and the receiver unregistered before the
		// recall runs, so a recall that starts a new connect begins clean.
		mHandler.removeCallbacks(runConnectTimeout);
		if (isConnectReceiverRegister) {
			mContext.unregisterReceiver(connectReceiver);
			isConnectReceiverRegister = false;
		}
		if (isSuccess) {
			mConnectedWiFiBean = mConnectWiFiBean;
			mIWiFiHandlerRecall.connectWifiSuccessNotify();
		} else {
			mIWiFiHandlerRecall.connectWifiFailNotify();
		}
	}

	/**
	 * saveConnectWiFiInfo:保存当前连接的WiFi(登录设备成功后调用). 密码是本类连接该WiFi时用的, 否则保留已保存的. <br/>
	 *
	 * @return 是否保存成功
	 */
	public boolean saveConnectWiFiInfo() {
		WifiInfo wifiInfo = getNewWifiInfo(mContext).getWifiInfo();
		String ssid = wifiInfo.getSSID().replace("\"", "");
		String bssid = wifiInfo.getBSSID();
		LogWD.writeMsg(this, 2, "saveConnectWiFiInfo() ssid = " + ssid + " bssid = " + bssid);
		// 没有连接到热点
		if (null == bssid) {
			return false;
		}
		WifiConnectInfoDataOpt wifiConnectInfoDataOpt = new WifiConnectInfoDataOpt();
		SmartWiFiConnectBean bean = new SmartWiFiConnectBean();
		bean.setSSID(ssid);
		bean.setBSSID(bssid);
		// A network the user joined outside this class has no known password here, so the password
		// from an existing record for the same BSSID is carried over.
		if (null != mConnectedWiFiBean && ssid.equals(mConnectedWiFiBean.getSSID())) {
			bean.setPassWord(mConnectedWiFiBean.getPassWord());
		} else {
			SmartWiFiConnectBean saveBean = wifiConnectInfoDataOpt.queryDataByBSSID(bssid);
			if (null != saveBean) {
				bean.setPassWord(saveBean.getPassWord());
			}
		}
		return wifiConnectInfoDataOpt.saveData(bean);
	}
}
