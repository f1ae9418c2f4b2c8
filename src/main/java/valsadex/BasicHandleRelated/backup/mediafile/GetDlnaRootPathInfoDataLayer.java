package valsadex.BasicHandleRelated.backup.mediafile;

import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaBrowerItem;
import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaBrowerList;
import com.wd.jnibean.sendstruct.senddlnastruct.GetBrower;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取设备的DLNA根目录信息: after a login, asks the device's media server for its root (task 2301, object "0"),
 * whose containers are the device's media classes (music, video, pictures, documents) with the number of files
 * in each, and keeps them for the media screens of this session.
 */
public class GetDlnaRootPathInfoDataLayer implements IRecallHandle {

	/**
	 * The media classes of the logged-in device; empty until the device has answered.
	 */
	private static List<DlnaBrowerItem> sDlnaRootList = new ArrayList<DlnaBrowerItem>();

	public void getDlanRootPathInfo() {
		LogWD.writeMsg(this, 2, "getDlanRootPathInfo()");
		DeviceInfoBean deviceInfoBean = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
		GetBrower getBrower = new GetBrower(deviceInfoBean.getDeviceIP(), deviceInfoBean.getPort(), "0");
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2301, getBrower);
	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		DlnaBrowerList dlnaBrowerList = (DlnaBrowerList) taskreceive.getReceiveData();
		// The list is replaced whole, so a reader never sees a half-filled one.
		sDlnaRootList = new ArrayList<DlnaBrowerItem>(dlnaBrowerList.getListItem());
		for (DlnaBrowerItem item : sDlnaRootList) {
			LogWD.writeMsg(this, 2, "recallHandleSuccess() DLNA root id = " + item.getId() + " title = "
					+ item.getTitle() + " count = " + item.getChildCount());
		}
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		// The media classes of the previous device are no longer valid.
		sDlnaRootList = new ArrayList<DlnaBrowerItem>();
		LogWD.writeMsg(this, 2, "recallHandleError() errorCode = " + taskreceive.getErrorinfo().getErrCode());
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
		recallHandleError(tasksend, taskreceive);
	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

	}
}
