/*
 * Merges the known devices into one list: network results from the native search list, remote
 * devices stored in the database that the tunnel handler reports as connected, and the single
 * local USB storage unit from DeviceSearchStorageInstance. selectDevice keeps at most one local
 * storage entry, the one just found, and removes stale AStorage or UStorage entries.
 * getAllDeviceInfoList works on a fresh copy, while getLanDeviceInfoList edits and returns the
 * shared live list.
 */
package valsadex.LibRelated.searchmodule;

import android.hardware.usb.UsbManager;

import com.wd.jnibean.DeviceInfo;
import com.wd.jnibean.DeviceInfoList;

import valsadex.BasicHandleRelated.dbmanage.dbhdobject.RemoteDeviceInfoDataOpt;
import valsadex.BasicHandleRelated.dbmanage.table.RemoteDeviceInfoBean;
import valsadex.BasicHandleRelated.userregister.remote.TUTKP2PTunnelHandler;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceSearchTotalInstantence {

	private static DeviceSearchTotalInstantence deviceSearchTotalInstance = null;
	private static Lock reentantLock = new ReentrantLock();

	/**
	 * Double-checked locking: the unlocked test avoids the lock after creation, the inner test
	 * prevents a second instance.
	 */
	public static DeviceSearchTotalInstantence getInstance() {
		if (null == deviceSearchTotalInstance) {
			try {
				reentantLock.lock();
				if (null == deviceSearchTotalInstance) {
					deviceSearchTotalInstance = new DeviceSearchTotalInstantence();
				}
			} finally {
				reentantLock.unlock();
			}
		}
		return deviceSearchTotalInstance;
	}

	
	public DeviceInfoList getAllDeviceInfoList(UsbManager mUsbManager) {
	    // A copy of the shared live list, so the remote and USB entries added below stay out of it
	    // and repeated calls do not add them again.
	    DeviceInfoList devList = new DeviceInfoList();
	    // The copy is shallow: it holds the same DeviceInfo objects as the live list.
	    devList.getmListDeviceInfo().addAll(DeviceSearchJniLibInstance.getInstance().getDevicelist().getmListDeviceInfo());
	    getRemoteDevice(devList);
	    DeviceInfo info = DeviceSearchStorageInstance.getInstance().getUStorageDeviceInfo(mUsbManager);
        List<DeviceInfo> mListDeviceInfo = devList.getmListDeviceInfo();	
        // mListDeviceInfo is the list inside devList, as the addAll above shows, so removals in
        // selectDevice change devList itself.
        selectDevice(devList,info,mListDeviceInfo);

		return devList;
	}
	
	//this function not get the remote device
	public DeviceInfoList getLanDeviceInfoList(UsbManager mUsbManager) {
        // No copy here: selectDevice's removals and its add go straight into the list the polling
        // thread fills, and the name match at the start of selectDevice drops the entry added by
        // the previous call.
        DeviceInfoList devList = DeviceSearchJniLibInstance.getInstance().getDevicelist();
        DeviceInfo info = DeviceSearchStorageInstance.getInstance().getUStorageDeviceInfo(mUsbManager);
        List<DeviceInfo> mListDeviceInfo = devList.getmListDeviceInfo(); 
        selectDevice(devList,info,mListDeviceInfo);

        return devList;
    }

    private void getRemoteDevice(DeviceInfoList devList) {
        RemoteDeviceInfoDataOpt mRemoteDeviceInfoDataOpt = new RemoteDeviceInfoDataOpt();
        List<RemoteDeviceInfoBean> mListRemoteInfo = mRemoteDeviceInfoDataOpt.acceptAllRemoteDeviceInfo();

        for (RemoteDeviceInfoBean remoteInfo : mListRemoteInfo) {
            // Only a status of exactly 1 adds the device; its entry gets the stored IP and uses
            // the serial number as id.
            if(TUTKP2PTunnelHandler.getInstance().queryCustomDeviceIsConnected(remoteInfo.getDeviceSN()) == 1){
                DeviceInfo info = new DeviceInfo();
                info.setmIp(remoteInfo.getRemoteIp());
                info.setmId(remoteInfo.getDeviceSN());
                devList.addListDeviceInfo(info);            	
            }

        }
    }

    /**
     * Example: for [AStorage, B] and a found UStorage, the first loop finds no UStorage, the
     * second removes AStorage, and the result is [B, UStorage]; with no found device, every
     * AStorage and UStorage entry is dropped.
     */
    private void selectDevice(DeviceInfoList devList, DeviceInfo info,List<DeviceInfo> mListDeviceInfo) {
        //first Astorage or Ustorage conflict
        if(info != null){
            // Every non-UStorage info, including AStorage-Virtual, removes a UStorage entry.
            //remove the earlier entry of the same device
            for(int i = 0; i < mListDeviceInfo.size(); i++){
                // Only the first entry with the same name is removed before the new info is
                // appended.
                if(info.getmName().equals(mListDeviceInfo.get(i).getmName())){
                    mListDeviceInfo.remove(i);
                    break;
                }
            }
            if("UStorage".equals(info.getmName())){
                //remove local Astorage
                for(int i = 0; i < mListDeviceInfo.size(); i++){
                    DeviceInfo ist = mListDeviceInfo.get(i);
                    if("AStorage".equals(ist.getmName())){
                        mListDeviceInfo.remove(ist);
                        break;
                    }else {
                        continue;
                    }
                }
            }else{
                //remove local Ustorage
                for(int i = 0; i < mListDeviceInfo.size(); i++){
                    DeviceInfo ist = mListDeviceInfo.get(i);
                    if("UStorage".equals(ist.getmName())){
                        mListDeviceInfo.remove(ist);
                        break;
                    }else {
                        continue;
                    }
                }
            }
            // The found device always goes to the end of the list.
            devList.addListDeviceInfo(info);
        }else{
            for(int i = 0; i < mListDeviceInfo.size(); i++){
                DeviceInfo ist = mListDeviceInfo.get(i);
                if("UStorage".equals(ist.getmName())||"AStorage".equals(ist.getmName())){
                    mListDeviceInfo.remove(ist);
                    // Removing shifts later entries down one place, so the index steps back to
                    // check the entry that moved into slot i.
                    i--;
                }
            }
        }
    }

}
