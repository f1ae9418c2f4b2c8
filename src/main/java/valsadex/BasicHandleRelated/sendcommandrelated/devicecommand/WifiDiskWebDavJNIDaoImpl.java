package valsadex.BasicHandleRelated.sendcommandrelated.devicecommand;

import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.CancelTranslate;
import com.wd.jnibean.sendstruct.sendwebdavstruct.CopyFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DeleteFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.GetCopyFileSpeed;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MkcolFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MoveFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.UploadFile;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

/**
 * WebDAV 命令发送: file commands to the logged-in device; the answers go to the given IRecallHandle under the
 * task ids 2115 create folder, 2112 upload, 2111 download, 2114 delete, 2116 move, 2117 copy, 2121 copy/move
 * progress, 2123 cancel and 410 user folders.
 * <p>
 * Device paths go out URL-encoded once, whether the caller gave them plain or encoded; phone paths go out plain.
 */
public class WifiDiskWebDavJNIDaoImpl {

	private String getDeviceIP() {
		return getDeviceInfoBean().getDeviceIP();
	}

	private int getDevicePort() {
		return getDeviceInfoBean().getPort();
	}

	private DeviceInfoBean getDeviceInfoBean() {
		return RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
	}

	private String getDevicePath(String path) {
		return UtilTools.getURLCodeInfoFromUTF8(UtilTools.getUTF8CodeInfoFromURL(path));
	}

	/**
	 * 创建文件夹(2115)
	 */
	public void sendMkcolFolderCommand(String folderPath, IRecallHandle recallHandle) {
		LogWD.writeMsg(this, 4, "sendMkcolFolderCommand() folderPath = " + folderPath);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(recallHandle, 2115,
				new MkcolFile(getDevicePath(folderPath), getDeviceIP(), getDevicePort()));
	}

	/**
	 * 上传文件(2112): progress comes to recallHandleProcess.
	 *
	 * @param localPath the phone file
	 * @param fileName  its name on the device
	 * @param deviceDir the device folder
	 */
	public void sendUploadCommand(IRecallHandle recallHandle, String localPath, String fileName, String deviceDir) {
		LogWD.writeMsg(this, 4, "sendUploadCommand() localPath = " + localPath + " fileName = " + fileName
				+ " deviceDir = " + deviceDir);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(recallHandle, 2112,
				new UploadFile(UtilTools.getUTF8CodeInfoFromURL(localPath), UtilTools.getUTF8CodeInfoFromURL(fileName),
						getDevicePath(deviceDir), getDeviceIP(), getDevicePort()));
	}

	/**
	 * 下载文件(2111): progress comes to recallHandleProcess.
	 *
	 * @param devicePath the device file
	 * @param savePath   the phone file to write
	 */
	public void sendDownloadCommand(IRecallHandle recallHandle, String devicePath, String savePath, int level) {
		LogWD.writeMsg(this, 4, "sendDownloadCommand() devicePath = " + devicePath + " savePath = " + savePath);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(recallHandle, 2111, level,
				new DownloadFile(getDevicePath(devicePath), UtilTools.getUTF8CodeInfoFromURL(savePath), getDeviceIP(),
						getDevicePort()));
	}

	/**
	 * 设备上移动文件(2116); how it ends is asked with sendCopyFileSpeed.
	 */
	public void sendMoveFileCommand(IRecallHandle recallHandle, String srcPath, String desPath, int level) {
		LogWD.writeMsg(this, 4, "sendMoveFileCommand() srcPath = " + srcPath + " desPath = " + desPath);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(recallHandle, 2116, level,
				new MoveFile(getDevicePath(srcPath), getDevicePath(desPath), getDeviceIP(), getDevicePort()));
	}

	/**
	 * 设备上拷贝文件(2117); the copy runs on the device, its progress is asked with sendCopyFileSpeed.
	 */
	public void sendCopyFileCommand(IRecallHandle recallHandle, String srcPath, String desPath, int level) {
		LogWD.writeMsg(this, 4, "sendCopyFileCommand() srcPath = " + srcPath + " desPath = " + desPath);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(recallHandle, 2117, level,
				new CopyFile(getDevicePath(srcPath), getDevicePath(desPath), getDeviceIP(), getDevicePort()));
	}

	/**
	 * 获取拷贝/移动进度(2121): the answer is a ReceiveCopyFileSpeed.
	 */
	public void sendCopyFileSpeed(IRecallHandle recallHandle, String srcPath, String desPath) {
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(recallHandle, 2121,
				new GetCopyFileSpeed(getDevicePath(srcPath), getDevicePath(desPath), getDeviceIP(), getDevicePort()));
	}

	/**
	 * 取消拷贝/移动(2123)
	 */
	public void sendCancelTranslateCommand(IRecallHandle recallHandle, String srcPath, String desPath, int level) {
		LogWD.writeMsg(this, 4, "sendCancelTranslateCommand() srcPath = " + srcPath + " desPath = " + desPath);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(recallHandle, 2123, level,
				new CancelTranslate(getDevicePath(srcPath), getDevicePath(desPath), getDeviceIP(), getDevicePort()));
	}

	/**
	 * 删除文件或文件夹(2114)
	 */
	public void deleteFile(String filePath, IRecallHandle recallHandle) {
		LogWD.writeMsg(this, 4, "deleteFile() filePath = " + filePath);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(recallHandle, 2114,
				new DeleteFile(getDevicePath(filePath), getDeviceIP(), getDevicePort()));
	}

	/**
	 * 获取用户根目录(410) of the logged-in user.
	 */
	public void getUdirList(IRecallHandle recallHandle) {
		String userName = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getUserInfoBean().getUname();
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(recallHandle, 410,
				new GetUserDirList(userName, getDeviceIP(), getDevicePort()));
	}
}
