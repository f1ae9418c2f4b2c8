/*
 * Builds one DeviceInfo for a locally attached USB storage unit, chosen by the static
 * CURRENT_DEVICE_TYPE that callers set to one of the FIND_* constants. OTG mode takes the first
 * USB host device from UsbManager, AOA mode looks for an accessory with a fixed manufacturer,
 * model and version, and virtual mode needs no hardware. A found unit gets the loopback address
 * and a fixed id and name per mode, and DeviceSearchTotalInstantence uses that name to merge it
 * with network results. When nothing matches, the result is null.
 */
package valsadex.LibRelated.searchmodule;

import android.annotation.TargetApi;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.wd.jnibean.DeviceInfo;

import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceSearchStorageInstance {
	private static DeviceSearchStorageInstance deviceSearchStorageInstance = null;
	private static Lock reentantLock = new ReentrantLock();

	public static final int FIND_NO_DEVICE = 0;
	public static final int FIND_OTG_DEVICE = 1;
	public static final int FIND_AOA_DEVICE = 2;
	public static final int FIND_VIRTUAL_DEVICE = 3;

	/**
	 * Public and static, read on every getUStorageDeviceInfo call; a value other than the four
	 * constants matches no case and yields null.
	 */
	public static int CURRENT_DEVICE_TYPE = FIND_NO_DEVICE;//当前的用户连接哪种设备

	/**
	 * Same double-checked locking as the other search singletons: the second null check inside the
	 * lock keeps creation to one instance.
	 */
	public static DeviceSearchStorageInstance getInstance() {
		if (null == deviceSearchStorageInstance) {
			try {
				reentantLock.lock();
				if (null == deviceSearchStorageInstance) {
					deviceSearchStorageInstance = new DeviceSearchStorageInstance();
				}
			} finally {
				reentantLock.unlock();
			}
		}
		return deviceSearchStorageInstance;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
    public DeviceInfo getUStorageDeviceInfo(UsbManager mUsbManager) {

	    DeviceInfo mDeviceInfo = null;
	    
		switch (CURRENT_DEVICE_TYPE) {
		case FIND_OTG_DEVICE:
			// acceptOTGDeviceInfo returns null when there is no device, or when the first device
			// has product id 1091; then no local device is listed.
			UsbDevice mUsbDevice = acceptOTGDeviceInfo(mUsbManager);
			if (null == mUsbDevice) {
				break;
			}
			mDeviceInfo = new DeviceInfo();
			mDeviceInfo.setmIp("127.0.0.1");
			mDeviceInfo.setmId("11111111");
			mDeviceInfo.setmName("AStorage");
			// The product id is stored as a decimal string.
			mDeviceInfo.setPid(""+mUsbDevice.getProductId());
           
			// If getProductName is missing on the running platform, the version is not set either,
			// but the info is still returned with ip, id, name and pid filled in.
			try {
				mDeviceInfo.setmFactory(mUsbDevice.getProductName()); 
				mDeviceInfo.setVersion(mUsbDevice.getVersion());
			} catch(NoSuchMethodError er){
				LogWD.writeMsg(er);
			}
			break;

		case FIND_AOA_DEVICE:
			// A null result means no accessory matched; then no local device is listed.
			UsbAccessory mUsbAccessory = acceptAOADeviceInfo(mUsbManager);
			if (null == mUsbAccessory) {
				break;
			}

			mDeviceInfo = new DeviceInfo();
			mDeviceInfo.setmIp("127.0.0.1");
			mDeviceInfo.setmId("22222222");
			mDeviceInfo.setmName("UStorage");
			mDeviceInfo.setmFactory(mUsbAccessory.getManufacturer());
			mDeviceInfo.setVersion(mUsbAccessory.getVersion());
			break;
		
		// No break here: control falls into FIND_NO_DEVICE's break, so the virtual info is
		// returned unchanged.
		case FIND_VIRTUAL_DEVICE:
			mDeviceInfo = new DeviceInfo();
			mDeviceInfo.setmIp("127.0.0.1");
			mDeviceInfo.setmId("33333333");
			mDeviceInfo.setmName("AStorage-Virtual");
			
		case FIND_NO_DEVICE:
			break;
		}
		return mDeviceInfo;
	}

	private UsbDevice acceptOTGDeviceInfo(UsbManager mUsbManager) {
		UsbDevice mUsbDevice = null;
		// Without a manager there is nothing to query, so no device is reported.
		if (null == mUsbManager) {
			return null;
		}

		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		com.renvenix.logmanage.LogWD.writeMsg(
				this,
				1,
				"tryAttcheOTGDeviceHandle:checkInfo() deviceList的数量为: "
						+ deviceList.size());
		// The map's iteration order decides which device counts as first when several are
		// attached.
		Iterator<UsbDevice> iterator = deviceList.values().iterator();
		// 只检查第一个usb设备
		if (iterator.hasNext()) {
			UsbDevice firstDevice = iterator.next();// 取出usb设备
			// 跳过productId为1091的设备
			if (firstDevice.getProductId() != 1091) {
				mUsbDevice = firstDevice;
			}
		}
		return mUsbDevice;
	}

	private UsbAccessory acceptAOADeviceInfo(UsbManager mUsbManager) {
		UsbAccessory mUsbAccessory = null;
		if (null == mUsbManager) {
			return null;
		}
		// UsbManager.getAccessoryList returns null when no accessory is attached, hence the check
		// below.
		UsbAccessory[] accessoryList = mUsbManager.getAccessoryList();
		if (null != accessoryList) {

			for (UsbAccessory accessory : accessoryList) {
				// 只接受制造商、型号和版本都匹配的配件
				String manufacturer = accessory.getManufacturer();
				String model = accessory.getModel();
				String version = accessory.getVersion();
				// The literals are on the left, so null accessory fields simply fail the match;
				// the first accessory that matches all three wins.
				if (!("valsadex".equals(manufacturer)
						&& "U-Storage".equals(model) && "1.0"
							.equals(version))) {
					continue;
				}
				mUsbAccessory = accessory;
				com.renvenix.logmanage.LogWD.writeMsg(this, 1,
						"存在符合设备");
				break;
			}
		}
		return mUsbAccessory;

	}
}
