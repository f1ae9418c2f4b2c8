/*
 * Wraps the P2PTunnel library. initP2P must succeed before connectDevice, which closes any earlier
 * tunnel and opens a new one bound to nLocalPort. unInitP2P closes the tunnel before releasing the
 * library, and at most one tunnel is held, in mP2PTunnel.
 */
package valsadex.BasicHandleRelated.userregister.remote;

import p2ptunnel.P2PTunnel;
import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * 远程通道的P2P SDK调用: 初始化, 连接设备并把本地端口映射到设备的HTTP端口, 断开.
 */
public class TUTKP2PHandlerImp {

	// 远程通道的本地端口: 远程登录和访问设备都用 127.0.0.1:nLocalPort
	public static int nLocalPort = 20080;

	private P2PTunnel mP2PTunnel;

	public int initP2P() {
		int ret = P2PTunnel.init();
		LogWD.writeMsg(this, 2, "initP2P() ret = " + ret);
		return ret;
	}

	/**
	 * connectDevice:连接设备并映射本地端口. <br/>
	 *
	 * @param devSN
	 * @return >= 0 成功
	 */
	public int connectDevice(String devSN) {
		// Only one tunnel may hold nLocalPort, so the previous one is closed first.
		disconnectDevice();
		mP2PTunnel = new P2PTunnel(devSN);
		int ret = mP2PTunnel.connect(nLocalPort);
		LogWD.writeMsg(this, 2, "connectDevice() devSN = " + devSN + " localPort = " + nLocalPort + " ret = " + ret);
		if (ret < 0) {
			mP2PTunnel = null;
		}
		return ret;
	}

	public void disconnectDevice() {
		if (null != mP2PTunnel) {
			LogWD.writeMsg(this, 2, "disconnectDevice()");
			mP2PTunnel.close();
			mP2PTunnel = null;
		}
	}

	public void unInitP2P() {
		LogWD.writeMsg(this, 2, "unInitP2P()");
		disconnectDevice();
		P2PTunnel.deInit();
	}
}
