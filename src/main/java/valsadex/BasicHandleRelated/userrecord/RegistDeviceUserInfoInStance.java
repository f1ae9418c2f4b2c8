/*
 * Holds process-wide state about the registered device and its user. This includes the
 * RegistDeviceUserInfo whose DeviceInfoBean supplies the device IP and port for requests, the
 * online and display status, the selected card, and shared UI and data-source objects. getInstance
 * creates the single instance lazily. The getters and setters are plain field access with no
 * locking or checks, so any int or null is stored as given.
 */
package valsadex.BasicHandleRelated.userrecord;

import com.SelvoTro.AutoBackup.Dialog.AutoBackupPointDialog;

import valsadex.BasicHandleRelated.datasourceopt.FileListDataSourceOptHandle;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RegistDeviceUserInfoInStance {
	public final static int DEVICE_STATUS_NONE = 0x00;
	public final static int DEVICE_STATUS_ONLINE = 0x01;
	public final static int DEVICE_STATUS_OFFLINE = 0x02;
	public final static int CURRENT_SHOW_STATUS_ONLINE = 0x01;
	public final static int CURRENT_SHOW_STATUS_OFFLINE = 0x02;
	public static final int DEVICE_CARD0 = 0;
	public static final int DEVICE_CARD1 = 1;
	public static final int DEVICE_CARD = 2;

	/**
	 * Holds -1 until a card is chosen; the DEVICE_CARD constants are 0, 1 and 2.
	 */
	private int mCurrentDeviceCard = -1;
	private RegistDeviceUserInfo regestDeviceUserInfo;
	/**
	 * Both statuses start offline until set.
	 */
	private int deviceStatus = DEVICE_STATUS_OFFLINE;
	private int curShowStatus = CURRENT_SHOW_STATUS_OFFLINE;
	/**
	 * Declared volatile so that a thread seeing a non-null reference outside the lock also sees
	 * the constructor's writes; the unlocked first check in getInstance relies on this.
	 */
	private static volatile RegistDeviceUserInfoInStance RDevUserInSc = null;
	private static Lock reentantLock = new ReentrantLock();
	private String currId;
	private FileListDataSourceOptHandle dataSource = null;
	private AutoBackupPointDialog autoBackupPointDialog;
	private boolean deleteHide = false;
	private boolean isGetData = true;
	private RegistDeviceUserInfoInStance()
	{
		regestDeviceUserInfo = new RegistDeviceUserInfo();
	}
	public static RegistDeviceUserInfoInStance getInstance()
	{
		// Double-checked: the second test under the lock stops two threads that both saw null from
		// creating two instances.
		if(null == RDevUserInSc)
		{
			try
			{
				reentantLock.lock();
				if(null == RDevUserInSc)
				{
					RDevUserInSc = new RegistDeviceUserInfoInStance();
				}
			}
			finally
			{
				reentantLock.unlock();
			}
		}
		return RDevUserInSc;
	}
	public RegistDeviceUserInfo getRegestDeviceUserInfo() {
		return regestDeviceUserInfo;
	}
	public void setRegestDeviceUserInfo(RegistDeviceUserInfo regestDeviceUserInfo) {
		// Replaces the whole object, so references fetched earlier through the getter still point
		// at the old one.
		this.regestDeviceUserInfo = regestDeviceUserInfo;
	}
	public int getDeviceStatus() {
		return deviceStatus;
	}
	public void setDeviceStatus(int deviceStatus) {
		this.deviceStatus = deviceStatus;
	}
	public int getCurShowStatus() {
		return curShowStatus;
	}
	public void setCurShowStatus(int curShowStatus) {
		this.curShowStatus = curShowStatus;
	}


	/**
	 * 向该类中加入数据源操作对象
	 * @param rl_filelist_path_info
	 */
	public void setFileListDataSource( FileListDataSourceOptHandle rl_filelist_path_info) {
		this.dataSource = rl_filelist_path_info;
	}
	public FileListDataSourceOptHandle getOpt() {
		return dataSource;
	}
	
	public void setCurrId(String currId) {
		this.currId = currId;
	}
	public String getCurrId() {
		return currId;
	}
	public void setDeleteHide(boolean deleteHide) {
		this.deleteHide = deleteHide;
	}
	public boolean isDeleteHide() {
		return deleteHide;
	}
	public AutoBackupPointDialog getAutoBackupPointDialog() {
		return autoBackupPointDialog;
	}
	public void setAutoBackupPointDialog(
			AutoBackupPointDialog autoBackupPointDialog) {
		this.autoBackupPointDialog = autoBackupPointDialog;
	}
	public boolean isGetData() {
		return isGetData;
	}
	public void setGetData(boolean isGetData) {
		this.isGetData = isGetData;
	}
	public int getmCurrentDeviceCard() {
		return mCurrentDeviceCard;
	}
	public void setmCurrentDeviceCard(int mCurrentDeviceCard) {
		this.mCurrentDeviceCard = mCurrentDeviceCard;
	}
	
	
}
