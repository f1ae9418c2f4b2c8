/*
 * Keeps the single remote tunnel and its status. connectRemoteDevice reads the serial of the last
 * registered device, initialises the library on demand, and moves the status through connecting to
 * either connected or disconnected. The status and serial are shared by the synchronized public
 * methods, so a query sees one device at a time. Each of the methods shown changes the status
 * through changeRemoteConnectStatus, which calls the registered recall only when the value really
 * changes.
 */
package valsadex.BasicHandleRelated.userregister.remote;

import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfo;

/**
 * 远程通道处理类: 连接最后登录记录的设备, 查询和设置远程连接状态, 状态改变时回调.
 */
public class TUTKP2PTunnelHandler {

	/* Remote connect status */
	public static final int REMOTE_STATUS_CONNECTING = 0;
	public static final int REMOTE_STATUS_CONNECTED = 1;
	public static final int REMOTE_STATUS_DISCONNECT = 2;

	private static TUTKP2PTunnelHandler instance;

	private TUTKP2PHandlerImp mP2PHandlerImp = new TUTKP2PHandlerImp();
	private ITUTKP2PHandlerRecall mITUTKP2PHandlerRecall;
	/**
	 * Set only by initP2P from the library result and cleared by unInitP2P, so a later
	 * connectRemoteDevice initialises the library again.
	 */
	private boolean isInitP2P = false;
	// 远程通道连接的设备SN
	private String mRemoteDevSN;
	private int mRemoteConnectStatus = REMOTE_STATUS_DISCONNECT;

	public static synchronized TUTKP2PTunnelHandler getInstance() {
		if (null == instance) {
			instance = new TUTKP2PTunnelHandler();
		}
		return instance;
	}

	public void setITUTKP2PHandlerRecall(ITUTKP2PHandlerRecall recall) {
		mITUTKP2PHandlerRecall = recall;
	}

	/**
	 * initP2P:初始化P2P. <br/>
	 *
	 * @return >= 0 成功
	 */
	public synchronized int initP2P() {
		int ret = mP2PHandlerImp.initP2P();
		isInitP2P = ret >= 0;
		return ret;
	}

	/**
	 * connectRemoteDevice:连接最后登录记录的设备(未初始化时先初始化). <br/>
	 */
	public synchronized void connectRemoteDevice() {
		RegistDeviceUserInfo regDevUserInfo = MainFrameHandleInstance.getInstance().getDeviceRegHandle().getCurRegDevUserInfo();
		// 没有登录记录
		if (null == regDevUserInfo || null == regDevUserInfo.getDeviceInfoBean()) {
			LogWD.writeMsg(this, 2, "connectRemoteDevice() no login record");
			return;
		}
		String devSN = regDevUserInfo.getDeviceInfoBean().getDeviceSN();
		LogWD.writeMsg(this, 2, "connectRemoteDevice() devSN = " + devSN + " isInitP2P = " + isInitP2P);
		// The && short-circuits: initP2P runs only when the library is not yet initialised, and a
		// negative result stops the connect with the status left untouched.
		if (null == devSN || devSN.isEmpty() || (!isInitP2P && initP2P() < 0)) {
			return;
		}
		mRemoteDevSN = devSN;
		// Reported before the blocking connect, so the recall sees status 0 while connectDevice
		// runs.
		changeRemoteConnectStatus(REMOTE_STATUS_CONNECTING);
		int ret = mP2PHandlerImp.connectDevice(devSN);
		changeRemoteConnectStatus(ret >= 0 ? REMOTE_STATUS_CONNECTED : REMOTE_STATUS_DISCONNECT);
	}

	/**
	 * queryCustomDeviceIsConnected:查询设备的远程连接状态. <br/>
	 *
	 * @param devSN
	 * @return 0 连接中, 1 已连接, 2 未连接
	 */
	public synchronized int queryCustomDeviceIsConnected(String devSN) {
		// A different or null serial is reported as disconnected, even while a tunnel is open to
		// another device.
		if (null != devSN && devSN.equals(mRemoteDevSN)) {
			return mRemoteConnectStatus;
		}
		return REMOTE_STATUS_DISCONNECT;
	}

	/**
	 * setRemoteConnectStatus:设置远程连接状态(如WiFi断开时为未连接, 此时通道已不可用, 将其断开). <br/>
	 */
	public synchronized void setRemoteConnectStatus(int status) {
		LogWD.writeMsg(this, 2, "setRemoteConnectStatus() status = " + status);
		// Any status other than connected, including connecting, closes the open tunnel first.
		if (status != REMOTE_STATUS_CONNECTED) {
			mP2PHandlerImp.disconnectDevice();
		}
		changeRemoteConnectStatus(status);
	}

	/**
	 * unBindingDevice:断开远程设备. <br/>
	 */
	public synchronized void unBindingDevice() {
		LogWD.writeMsg(this, 2, "unBindingDevice() devSN = " + mRemoteDevSN);
		mP2PHandlerImp.disconnectDevice();
		changeRemoteConnectStatus(REMOTE_STATUS_DISCONNECT);
		mRemoteDevSN = null;
	}

	public synchronized void unInitP2P() {
		LogWD.writeMsg(this, 2, "unInitP2P() isInitP2P = " + isInitP2P);
		if (isInitP2P) {
			mP2PHandlerImp.unInitP2P();
			isInitP2P = false;
		}
	}

	private void changeRemoteConnectStatus(int status) {
		// Repeated identical statuses are swallowed; for example, a disconnect after a disconnect
		// fires no recall.
		if (status != mRemoteConnectStatus) {
			mRemoteConnectStatus = status;
			if (null != mITUTKP2PHandlerRecall) {
				mITUTKP2PHandlerRecall.statusChangeRecall(status);
			}
		}
	}
}
