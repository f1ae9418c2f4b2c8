package valsadex.LibRelated.p2pmodule;

import android.content.Context;

/**
 * 远程模块的网络改变帮助类. 网络改变由 WifiChangeReceiver 交给 DeviceRegisterHandler,
 * WiFi断开时它设置远程通道状态(TUTKP2PTunnelHandler.setRemoteConnectStatus), 这里无需处理.
 */
public class NetChangeHelper {

	public NetChangeHelper(Context context) {
	}
}
