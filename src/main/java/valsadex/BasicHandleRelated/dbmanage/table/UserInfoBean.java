package valsadex.BasicHandleRelated.dbmanage.table;

/**
 * 用户信息: the user of a login record (kept in the register_info table).
 */
public class UserInfoBean {
	private String uname;
	private String uPassword;
	/**
	 * 1: the password is remembered, 0: not.
	 */
	private int uRemPw;

	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUPassword() {
		return uPassword;
	}
	public void setUPassword(String uPassword) {
		this.uPassword = uPassword;
	}
	public int getURemPw() {
		return uRemPw;
	}
	public void setURemPw(int uRemPw) {
		this.uRemPw = uRemPw;
	}
}
