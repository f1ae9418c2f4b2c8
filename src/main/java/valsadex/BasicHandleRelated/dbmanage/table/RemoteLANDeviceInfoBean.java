package valsadex.BasicHandleRelated.dbmanage.table;

/**
 * A remembered device: its LAN record and its remote record, for one SN.
 */
public class RemoteLANDeviceInfoBean {
	private DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
	private RemoteDeviceInfoBean remDevInfoBean = new RemoteDeviceInfoBean();

	public DeviceInfoBean getDeviceInfoBean() {
		return deviceInfoBean;
	}
	public RemoteDeviceInfoBean getRemDevInfoBean() {
		return remDevInfoBean;
	}
}
