package valsadex.BasicHandleRelated.setting.handle;

import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.UserLock;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfoList;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskPartInfoList;
import com.wd.jnibean.receivestruct.receivesystemstruct.AutoUpdate;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindList;
import com.wd.jnibean.receivestruct.receivewifinetstruct.LedStatus;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiSetting;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserLock;
import com.wd.jnibean.sendstruct.sendsecuritystruct.SetAlterPwd;
import com.wd.jnibean.sendstruct.sendsecuritystruct.SetUserLock;
import com.wd.jnibean.sendstruct.sendstoragestruct.ChkDirRW;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDiskInfo;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDiskPartInfo;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetAutoUpdate;
import com.wd.jnibean.sendstruct.sendsystemstruct.ServerFwUpgrade;
import com.wd.jnibean.sendstruct.sendsystemstruct.SetRestartDevice;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.UploadFile;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetLedStatus;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiSetting;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetWifiSetting;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

/**
 * 设备设置命令处理: sends one command at a time to the logged-in device and keeps its answer; the owner is told
 * through successRecall/errorRecall with the command's task id and then reads the answer from here.
 * <p>
 * Commands: 606 disks, 605 partitions, 2232 network LED, 631 disk check, 146 firmware versions, 196 firmware
 * upgrade, 197 restart, 410 user folders, 2101 file list, 2112 upload, 416/417 user lock, 402 password,
 * 2204/2205 the device's Wi-Fi.
 */
public class WifiDeviceHandle implements IRecallHandle {

	private WiFiCmdRecallHandle mCmdRecallHandle;

	private DiskInfoList mDiskInfoList;
	private DiskPartInfoList mDiskPartInfoList;
	private int mLedStatus;
	private AutoUpdate mAutoUpdate;
	private AclDirList mAdlist;
	private ReceiveWebdavProfindList mReceiveFileInfo;
	private UserLock mUserLock;
	private WifiSetting mWifiSetting;

	private long mErrorCode = 0;
	private String mErrorInfo = "";

	public WifiDeviceHandle(WiFiCmdRecallHandle cmdRecallHandle) {
		mCmdRecallHandle = cmdRecallHandle;
	}

	private String getDeviceIP() {
		return RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceIP();
	}

	private int getDevicePort() {
		return RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getPort();
	}

	/**
	 * Device paths go out URL-encoded once, whether they came plain or encoded.
	 */
	private String getDevicePath(String path) {
		return UtilTools.getURLCodeInfoFromUTF8(UtilTools.getUTF8CodeInfoFromURL(path));
	}

	private void sendCommand(int taskTypeID, Object sendStruct) {
		LogWD.writeMsg(this, 2, "sendCommand() taskTypeID = " + taskTypeID);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, taskTypeID, sendStruct);
	}

	/**
	 * 获取磁盘信息(606)
	 */
	public void sendGetDiskInfo() {
		sendCommand(606, new GetDiskInfo(getDeviceIP(), getDevicePort()));
	}

	/**
	 * 获取磁盘分区信息(605)
	 *
	 * @param diskName the disk's name from the 606 answer, for example "sda"
	 */
	public void sendAcceptPartInfo(String diskName) {
		sendCommand(605, new GetDiskPartInfo(getDeviceIP(), getDevicePort(), diskName));
	}

	/**
	 * 获取网络指示灯状态(2232)
	 */
	public void sendGetLedStatus() {
		sendCommand(2232, new GetLedStatus(getDeviceIP(), getDevicePort()));
	}

	/**
	 * 检测磁盘读写(631): an error 20106602 means the disk is damaged.
	 */
	public void getChkDirRW() {
		sendCommand(631, new ChkDirRW(getDeviceIP(), getDevicePort()));
	}

	/**
	 * 获取固件版本(146)
	 */
	public void sendGetFWUpgradeVersion() {
		sendCommand(146, new GetAutoUpdate(getDeviceIP(), getDevicePort()));
	}

	/**
	 * 固件升级(196): the device installs the firmware file at fwPath (a device path) and restarts.
	 */
	public void sendServerFWUpgradeCmd(String fwPath) {
		sendCommand(196, new ServerFwUpgrade(getDeviceIP(), getDevicePort(), getDevicePath(fwPath)));
	}

	/**
	 * 获取用户根目录(410) of the logged-in user.
	 */
	public void sendGetRootArray() {
		String userName = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getUserInfoBean().getUname();
		sendCommand(410, new GetUserDirList(userName, getDeviceIP(), getDevicePort()));
	}

	/**
	 * 获取文件列表(2101): depth 0 asks for the path itself, so an error means it does not exist.
	 */
	public void getFileListWithDepth(String path, int depth) {
		PropFindFile findFile = new PropFindFile(getDevicePath(path), getDeviceIP(), getDevicePort());
		findFile.setDepth(depth);
		LogWD.writeMsg(this, 2, "getFileListWithDepth() taskTypeID = 2101 depth = " + depth);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, findFile);
	}

	/**
	 * 上传文件(2112)
	 *
	 * @param srcPath    the phone file
	 * @param targetName the file's name on the device
	 * @param targetDir  the device folder
	 */
	public void sendUploadCommand(String srcPath, String targetName, String targetDir) {
		sendCommand(2112, new UploadFile(UtilTools.getUTF8CodeInfoFromURL(srcPath), UtilTools.getUTF8CodeInfoFromURL(targetName),
				getDevicePath(targetDir), getDeviceIP(), getDevicePort()));
	}

	/**
	 * 获取用户锁定状态(416)
	 */
	public void sendGetUserLock(String userName) {
		sendCommand(416, new GetUserLock(getDeviceIP(), getDevicePort(), userName));
	}

	/**
	 * 设置用户锁定状态(417); the answer is the user's new lock state.
	 *
	 * @param isLock true locks the user; the settings switch sends its state before the tap, so a
	 *               tap on an unlocked guest locks it
	 */
	public void sendSetUserLock(String userName, boolean isLock) {
		sendCommand(417, new SetUserLock(getDeviceIP(), getDevicePort(), userName, isLock));
	}

	/**
	 * 修改用户密码(402)
	 */
	public void sendSetAlterPwd(String userName, String pwd, String confirmPwd) {
		sendCommand(402, new SetAlterPwd(getDeviceIP(), getDevicePort(), userName, pwd, confirmPwd));
	}

	/**
	 * 获取设备WiFi设置(2204)
	 */
	public void sendGetWiFiSetting() {
		sendCommand(2204, new GetWifiSetting(getDeviceIP(), getDevicePort()));
	}

	/**
	 * 设置设备WiFi(2205): the device keeps it and runs it from its next start (197).
	 *
	 * @param security 0 open, 1 WPA2-PSK
	 */
	public void sendSetWiFiSetting(String ssid, int security, String pwd) {
		sendCommand(2205, new SetWifiSetting(getDeviceIP(), getDevicePort(), ssid, security, pwd));
	}

	/**
	 * 重启设备(197): every login to the device ends.
	 */
	public void sendRestartDevice() {
		sendCommand(197, new SetRestartDevice(getDeviceIP(), getDevicePort()));
	}

	public DiskInfoList getDiskInfoList() {
		return mDiskInfoList;
	}

	public DiskPartInfoList getDiskPartInfoList() {
		return mDiskPartInfoList;
	}

	/**
	 * @return 0 the device reaches the internet, 1 it does not
	 */
	public int getLedStatus() {
		return mLedStatus;
	}

	public AutoUpdate getAutoUpdate() {
		return mAutoUpdate;
	}

	public AclDirList getAdlist() {
		return mAdlist;
	}

	public ReceiveWebdavProfindList getReceiveFileInfo() {
		return mReceiveFileInfo;
	}

	public UserLock getUserLock() {
		return mUserLock;
	}

	public WifiSetting getWifiSetting() {
		return mWifiSetting;
	}

	public long getErrorCode() {
		return mErrorCode;
	}

	public String getErrorInfo() {
		return mErrorInfo;
	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = " + successTypeID);
		Object data = taskreceive.getReceiveData();
		// The answer is stored before the owner is told, so it can read it in successRecall.
		switch (successTypeID) {
			case 606:
				mDiskInfoList = (DiskInfoList) data;
				break;
			case 605:
				mDiskPartInfoList = (DiskPartInfoList) data;
				break;
			case 2232:
				mLedStatus = ((LedStatus) data).getLedStatus();
				break;
			case 146:
				mAutoUpdate = (AutoUpdate) data;
				break;
			case 410:
				mAdlist = (AclDirList) data;
				break;
			case 2101:
				mReceiveFileInfo = (ReceiveWebdavProfindList) data;
				break;
			case 416:
			case 417:
				mUserLock = (UserLock) data;
				break;
			case 2204:
				mWifiSetting = (WifiSetting) data;
				break;
			default:
				break;
		}
		mCmdRecallHandle.successRecall(successTypeID);
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		mErrorCode = taskreceive.getErrorinfo().getErrCode();
		mErrorInfo = taskreceive.getErrorinfo().getErrString();
		LogWD.writeMsg(this, 2, "recallHandleError() errorTypeID = " + errorTypeID + " errorCode = " + mErrorCode
				+ " errorInfo = " + mErrorInfo);
		mCmdRecallHandle.errorRecall(errorTypeID);
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
		// No answer from the device is reported to the owner as an error.
		recallHandleError(tasksend, taskreceive);
	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

	}
}
