package valsadex.BasicHandleRelated.dbmanage.table;

/**
 * 注册信息: one login of a user on a device. In a login record it holds the row id and the way
 * of login (1 LAN, 2 remote); the register handler also fills it with initRegisterDeviceInfo to
 * hand a whole login on.
 */
public class RegisterDeviceInfoBean {
	private int regID;
	private int regStatus;
	private String devID;
	private String devIP;
	private String userName;
	private String userPwd;
	private String devSSID;
	private boolean isRemb;

	public void initRegisterDeviceInfo(int regStatus, String devID, String devIP, String userName,
			String userPwd, String devSSID, boolean isRemb) {
		this.regStatus = regStatus;
		this.devID = devID;
		this.devIP = devIP;
		this.userName = userName;
		this.userPwd = userPwd;
		this.devSSID = devSSID;
		this.isRemb = isRemb;
	}
	public int getRegID() {
		return regID;
	}
	public void setRegID(int regID) {
		this.regID = regID;
	}
	public int getRegStatus() {
		return regStatus;
	}
	public void setRegStatus(int regStatus) {
		this.regStatus = regStatus;
	}
	public String getDevID() {
		return devID;
	}
	public String getDevIP() {
		return devIP;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public String getDevSSID() {
		return devSSID;
	}
	public boolean isRemb() {
		return isRemb;
	}
}
