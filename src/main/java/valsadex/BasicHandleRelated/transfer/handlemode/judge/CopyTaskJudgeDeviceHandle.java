/*
 * Judges a copy into a path on the device: whether it may go ahead, whether the target already
 * exists, and whether the destination has room. Each answer goes to the owning
 * CopyTaskTransferHandle through finishJudgeHandle as 10, 11 or 12. The permission check answers
 * at once. The other two checks send an asynchronous request through the JNI communicate module,
 * with this object as the callback, and the reply is handled by task type ID. The judge type and
 * file size wait in fields for the reply, so a second call before then overwrites them.
 */
package valsadex.BasicHandleRelated.transfer.handlemode.judge;

import com.wd.jnibean.receivestruct.receivestoragestruct.DirFreeSize;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDirFreeSize;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.common.utils.ErrorInfo;
import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.transfer.handlemode.CopyTaskTransferHandle;
import valsadex.BasicHandleRelated.transfer.judgeenum.JudgeType;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

public class CopyTaskJudgeDeviceHandle extends CopyTaskJudgeHandle implements IRecallHandle {

	/**
	 * Built as desPath/name. It stays set after an existence check, so a later capacity check on
	 * the same instance keeps that path instead of rebuilding it.
	 */
	private String mFilePath = "";
	/**
	 * Compared with the reported free space. A negative value makes the capacity reply report 11
	 * without reading the free size.
	 */
	private long fileSize;
	
	public CopyTaskJudgeDeviceHandle(CopyTaskTransferHandle copyTaskTransferHandle) {
		super(copyTaskTransferHandle);
	}

	public void judgeCopyFileOperateIsPermit(JudgeType judgeType,String desPath) {
		LogWD.writeMsg(this, 0x04, "This is device dest path permit judge  __judgeCopyFileOperateIsPermit__");
		mJudgeType = judgeType;
		// No device request is made and desPath is unused, so every call reports 10 at once.
		mCopyTaskTransfer.finishJudgeHandle(mJudgeType, 10);
	}

	public void judgeCopyFileIsExistHandle(JudgeType judgeType,String desPath,String name) {
		LogWD.writeMsg(this, 0x04, "This is device dest path fileExist judge  __judgeCopyFileIsExistHandle__");
		mJudgeType = judgeType;
		mFilePath = desPath + "/" + name;
		sendPropFileCommand(mFilePath);
	}

	public void judgeCapacityIsEnough(JudgeType judgeType,long desFileSize,String desPath,String name) {
		LogWD.writeMsg(this, 0x04, "This is device dest path enoughVolume judge  __judgeCapacityIsEnough__");
		mJudgeType = judgeType;
		if(mFilePath.equals("")){
			mFilePath = desPath + "/" + name;
		}
		fileSize = desFileSize;
		sendAllDiskInfo(desPath);
	}
	
	private  void sendPropFileCommand(String filePath){
		PropFindFile FindFile = new PropFindFile(filePath, RegistDeviceUserInfoInStance
				.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean()
				.getDeviceIP(), RegistDeviceUserInfoInStance.getInstance()
				.getRegestDeviceUserInfo().getDeviceInfoBean().getPort());
		FindFile.setDepth(0);

		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				2101,
				11,
				FindFile);
	}
	
	/**
	 * 获取每个分区的剩余空间
	 * @param destPath
	 */
	private  void sendAllDiskInfo(String destPath){
		// For example, "/a/b/c/d" gives "/a/b/c". "/a/b" has too few parts and gives "", so the
		// request falls back to the full destPath.
		String diskPath = getAssemblyDiskPath(destPath);
		DeviceInfoBean deviceInfoBean = RegistDeviceUserInfoInStance
				.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
		String ip = deviceInfoBean.getDeviceIP();
		int port = deviceInfoBean.getPort();
		if(("").equals(diskPath)){
			diskPath = destPath;
		}
		GetDirFreeSize getDiskPartInfo = new GetDirFreeSize(
				ip,port, diskPath);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				624,
				1,
				getDiskPartInfo);
	}
	/**
	 * 组合要显示的分区的路径
	 * @param destPath
	 * @return
	 */
	private String getAssemblyDiskPath(String destPath){
		String[] pathStr = destPath.split("/");
		StringBuffer strBuf = new StringBuffer();
		// split keeps a leading empty element for the leading slash, so four elements means three
		// named segments: "/x/y/z" splits to ["", "x", "y", "z"] and comes back unchanged.
		if(pathStr.length>=4){
			strBuf.append("/"+pathStr[1]);
			strBuf.append("/"+pathStr[2]);
			strBuf.append("/"+pathStr[3]);
		}
		return strBuf.toString();
	}
	

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		if(null != mCopyTaskTransfer){
			if (tasksend.getTaskSendInfo().getTaskTypeID() == 2101) {
				// the file was found at the destination
				mCopyTaskTransfer.finishJudgeHandle(mJudgeType,
						11);
			}else if (tasksend.getTaskSendInfo().getTaskTypeID() == 624) {
				// The free size is converted to long. A file exactly as large as the free space
				// still counts as fitting and reports 10.
				if (fileSize >= 0) {
					DirFreeSize freeSpace = (DirFreeSize) taskreceive.getReceiveData();
					long freeSpaceSize = Long.valueOf(freeSpace.getSize());
					if (fileSize <= freeSpaceSize) {
						mCopyTaskTransfer.finishJudgeHandle(mJudgeType,
								10);
					} else {
						mCopyTaskTransfer.finishJudgeHandle(mJudgeType,
								11);
					}
				}else{
					mCopyTaskTransfer.finishJudgeHandle(mJudgeType,
							11);
				}
			}
		}
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		if (null != mCopyTaskTransfer) {
			// Any error on the existence request reports 10, whatever the error code.
			if (tasksend.getTaskSendInfo().getTaskTypeID() == 2101) {
				if (taskreceive.getErrorinfo().getErrCode() == ErrorInfo.METHOD_NOT_FOUND) {
					mCopyTaskTransfer.finishJudgeHandle(mJudgeType,
							10);
				} else {
					mCopyTaskTransfer.finishJudgeHandle(mJudgeType,
							10);
				}
			}else if(tasksend.getTaskSendInfo().getTaskTypeID() == 624) {
				// A failed free-space query reports 12, which is distinct from the 11 reported
				// when there is too little room.
				mCopyTaskTransfer.finishJudgeHandle(mJudgeType,
						12);
				
			}
		}
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
		// Exceptions are handled exactly like error replies.
		recallHandleError(tasksend, taskreceive);
	}

	/**
	 * Progress updates are ignored; only the final reply decides the result.
	 */
	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
		
	}
	

}
