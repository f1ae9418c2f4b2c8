package valsadex.BasicHandleRelated.dbmanage.table;

/**
 * 远程设备信息: a device as reached through the P2P tunnel. The SN and the server licence are
 * kept in the remote_device_info table.
 */
public class RemoteDeviceInfoBean {
	private String deviceSN;
	private int devId;
	private int isUnBinding;
	private String serverDevId;
	private String serverLicense = "";
	private int isFail;
	/**
	 * Remote logins reach the device through the tunnel's local end.
	 */
	private String remoteIp = "127.0.0.1";

	public String getDeviceSN() {
		return deviceSN;
	}
	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}
	public void setDevId(int devId) {
		this.devId = devId;
	}
	public void setIsUnBinding(int isUnBinding) {
		this.isUnBinding = isUnBinding;
	}
	public void setServerDevId(String serverDevId) {
		this.serverDevId = serverDevId;
	}
	public String getServerLicense() {
		return serverLicense;
	}
	public void setServerLicense(String serverLicense) {
		this.serverLicense = serverLicense;
	}
	public void setIsFail(int isFail) {
		this.isFail = isFail;
	}
	public String getRemoteIp() {
		return remoteIp;
	}
}
