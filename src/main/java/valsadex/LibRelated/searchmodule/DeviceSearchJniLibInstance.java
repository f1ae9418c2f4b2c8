/*
 * Wraps a native device search library in a single shared instance. initSearchDevice starts the
 * library and a background thread that asks it every 500 ms to fill the shared devicelist, while
 * sendSearchDeviceCommand and loopSend send search requests carrying the phone's current Wi-Fi
 * IPv4 address. The logging settings from setIsLog are read only inside initSearchDevice, so they
 * must be set before it. destroySearchDevice clears receiveThread, which ends the polling loop,
 * and then shuts the library down.
 */
package valsadex.LibRelated.searchmodule;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.wd.jni.SearchDevice;
import com.wd.jnibean.DeviceInfoList;

import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceSearchJniLibInstance {
	/**
	 * Created lazily by getInstance under the class-wide lock below.
	 */
	private static DeviceSearchJniLibInstance searchDeviceJniLib = null;
	private static Lock reentantLock = new ReentrantLock();

	/**
	 * Passed to the library only in initSearchDevice, so a later setIsLog does not reach an
	 * already started library.
	 */
	private String logPath = "";// 日志文件的路径
	private boolean isLog = false;// 日志是否打开
	/**
	 * Checked at the top of each pass in loopSend, so it must be true before loopSend is called;
	 * clearing it during the 3 s wait still lets one more request go out.
	 */
	public boolean isLoop = false;// 是否循环搜索
	private SearchDevice searchDevice = new SearchDevice();
	private DeviceInfoList devicelist = new DeviceInfoList();// 设备信息列表
	/**
	 * The polling thread compares itself to this field on each pass; volatile makes a cleared or
	 * replaced value visible to that thread, which then leaves its loop.
	 */
	private volatile Thread receiveThread;// 当前的接收线程, 为空时没有线程接收

	private WifiManager mWiFiManager;
	private WifiInfo mWifiInfo;

	private DeviceSearchJniLibInstance() {

	}

	public static DeviceSearchJniLibInstance getInstance() {
		// The unlocked check skips the lock once the instance exists, and the second check inside
		// the lock stops two racing threads from each creating one.
		if (null == searchDeviceJniLib) {
			try {
				reentantLock.lock();
				if (null == searchDeviceJniLib) {
					searchDeviceJniLib = new DeviceSearchJniLibInstance();
				}
			} finally {
				reentantLock.unlock();
			}
		}
		return searchDeviceJniLib;
	}

	/**
	 * 初始化设备搜索库,开启共享库接收数据的线程,这时再发搜索设备后,搜索到的设备就会保存到devicelist中
	 */
	public void initSearchDevice() {
		LogWD.writeMsg(this, 8192, "initSearchDevice()");
		searchDevice.InitSearchDeviceDll(isLog, logPath);
		// The receive thread runs until destroySearchDevice or the next call replaces it; the list
		// is not cleared first.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls the library every 500 ms while this is the current receive thread; an
				// interrupt is only logged.
				while (Thread.currentThread() == receiveThread) {
					searchDevice.RecallDeviceInfo(devicelist);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						LogWD.writeMsg(e);
					}
				}
			}
		});
		// Assigned before start so the new thread's loop condition holds on its first check; any
		// earlier thread now fails the comparison and exits after its current sleep.
		receiveThread = th;
		th.start();
	}

	/**
	 * 定时发送设备搜索指令
	 */
	public void loopSend(final Context context) {
		LogWD.writeMsg(this, 8192, "loopSend()");
		new Thread() {
			public void run() {
				while (isLoop) {
					// The wait comes before the send, so the first request leaves 3 s after
					// loopSend is called.
					SystemClock.sleep(3000);
					searchDevice.SendSearchMessage(false, false,
							getIp(context));// 发送搜索设备指令
				}
			};
		}.start();
	}

	/**
	 * 发送设备搜索指令
	 */
	public void sendSearchDeviceCommand(Context context) {
		LogWD.writeMsg(this, 8192, "sendSearchDeviceCommand()");
		searchDevice.SendSearchMessage(false, false
				, getIp(context));// 发送搜索设备指令
	}

	/**
	 * 清空设备列表
	 */
	public void clearDeviceList() {
		if (devicelist != null) {
			devicelist.clearList();
		}
	}

	/**
	 * 获取当前WiFi的ip地址
	 */
	private String getIp(Context context) {

		String ip = "";
		// A null context yields an empty IP string; otherwise the connected network's address is
		// formatted.
		if (context != null) {
			mWiFiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			mWifiInfo = mWiFiManager.getConnectionInfo();
			ip = formatIpAddress(mWifiInfo.getIpAddress());
		}
		return ip;
	}

	/**
	 * 将整数形式的ip地址转化为格式化形式的ip地址
	 */
	private static String formatIpAddress(int ipAdress) {
		return ((ipAdress != 0) ? (ipAdress & 0xFF) + "." + ((ipAdress >> 8) & 0xFF) + "."
				+ ((ipAdress >> 16) & 0xFF) + "." + (ipAdress >> 24 & 0xFF) : "0");
	}

	/**
	 * 设置设备搜索库中的日志是否打开
	 * 
	 * @param _isLog
	 *            :是否打开日志
	 * @param _logPath
	 *            :所在日志存放的路径
	 */
	public void setIsLog(boolean _isLog, String _logPath) {
		LogWD.writeMsg(this, 8192, "setIsLog() isLog = " + _isLog + " logPath = " + _logPath);
		this.isLog = _isLog;
		this.logPath = _logPath;
	}

	/**
	 * 设备搜索库销毁,释放设备搜索库中的资源
	 */
	public void destroySearchDevice() {
		receiveThread = null;
		searchDevice.ExitSearchDeviceDll();
	}

	public SearchDevice getSearchDevice() {
		return searchDevice;
	}

	public void setSearchDevice(SearchDevice searchDevice) {
		this.searchDevice = searchDevice;
	}

	public DeviceInfoList getDevicelist() {
		return devicelist;
	}

	public void setDevicelist(DeviceInfoList devicelist) {
		// The polling thread reads this field on each pass, so a new list is filled from then on.
		this.devicelist = devicelist;
	}
}
