package valsadex.BasicHandleRelated.userrecord;

import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.dbmanage.table.RegisterDeviceInfoBean;
import valsadex.BasicHandleRelated.dbmanage.table.RemoteDeviceInfoBean;
import valsadex.BasicHandleRelated.dbmanage.table.RemoteLANDeviceInfoBean;
import valsadex.BasicHandleRelated.dbmanage.table.UserInfoBean;

/**
 * 登录记录: a user's login on a device, as saved in and read from SqliteObjInStance.
 * The device and remote beans are those of the remembered device (getRemLANDevInfoBean).
 */
public class RegistDeviceUserInfo {
	private RemoteLANDeviceInfoBean remLANDevInfoBean = new RemoteLANDeviceInfoBean();
	private UserInfoBean userInfoBean = new UserInfoBean();
	private RegisterDeviceInfoBean devUserInfoBean = new RegisterDeviceInfoBean();

	public DeviceInfoBean getDeviceInfoBean() {
		return remLANDevInfoBean.getDeviceInfoBean();
	}
	public RemoteDeviceInfoBean getRemoteDeviceInfoBean() {
		return remLANDevInfoBean.getRemDevInfoBean();
	}
	public RemoteLANDeviceInfoBean getRemLANDevInfoBean() {
		return remLANDevInfoBean;
	}
	public void setRemLANDevInfoBean(RemoteLANDeviceInfoBean remLANDevInfoBean) {
		this.remLANDevInfoBean = remLANDevInfoBean;
	}
	public UserInfoBean getUserInfoBean() {
		return userInfoBean;
	}
	public RegisterDeviceInfoBean getDevUserInfoBean() {
		return devUserInfoBean;
	}
}
