/*
 * Drives a firmware upgrade check and upload to a connected WiFi storage device, with each
 * command's result arriving through one callback object. A firmware version request
 * (sendGetUpgrade) answers into the success branch, where the device's local version is compared
 * with the bundled version. A newer bundled version leads to a root ACL query, then a query for
 * the firmware file under the first writable root. A missing file triggers copying the bundled
 * asset to external storage and uploading it, after which the whole check restarts. State shared
 * between the steps lives in mAutoUpdate and adlist, which later steps read without re-fetching.
 */
package com.SelvoTro.HomePage.FirmUpgrade;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesystemstruct.AutoUpdate;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.setting.handle.WifiDeviceHandle;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SmartHDDMobileHomeAutoUpgradeLogic implements ISmartHDDAutoUpgrade{
	
	/**
	 * Filled when the version reply arrives; the comparison methods dereference it and so must run
	 * after that reply.
	 */
	private AutoUpdate mAutoUpdate = null; //升级Bean
	/**
	 * Filled by the ACL reply; sendUploadFile and sendFrameUpgradeCmd read its first entry, so
	 * they depend on that reply having arrived with a non-empty list.
	 */
	private AclDirList adlist;
	private WifiDeviceHandle mWifiDeviceHandle;
	/**
	 * Cleared only when the bundled asset cannot be opened, which stops sendUploadFile from
	 * restarting the version check.
	 */
	private boolean isHaveFrame = true;  // 是否存在固件文件
	
	private Handler mCmdHandler;
	
	/**
	 * Serves as the asset name, the local cache file name and the remote file name, so all three
	 * locations agree.
	 */
	public static final String firewareName = "fw-7620-WiFiDGRJ-valsadex-Mobile-2.000.236";
	public static final String UPLOAD_FIREWARE_VERSION_STR = "2.000.236";
	
	public SmartHDDMobileHomeAutoUpgradeLogic(Handler cmdHandler){
		mCmdHandler = cmdHandler;
		// The callback field initializer runs before this constructor body, so the handle receives
		// a non-null callback.
		mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
	}
	
	/**
	 * 回调 ---> 命令
	 */
	WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle(){
		public void successRecall(int commandSendID){
			
			if (mWifiDeviceHandle == null) {
				return;
			}
			LogWD.writeMsg(this, 16384, "mWiFiCmdRecallHandle successRecall() commandSendID = " + commandSendID);
			boolean isUpgrade = false;
			
			// Each success case issues the command whose reply is handled by the next case,
			// chaining version, ACL, file lookup and upload.
			switch(commandSendID){
			case 146 : //获取固件版本
				String curDeviceName = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceName();
				LogWD.writeMsg(this, 16384, "固件升级_当前设备的名称为: " + curDeviceName);
				mAutoUpdate = mWifiDeviceHandle.getAutoUpdate();
				// The bundled firmware is only offered to devices reporting exactly this name;
				// other devices stop here.
				if(curDeviceName != null && TextUtils.equals(curDeviceName,"Mobile Bao")){
					isUpgrade = isCanUpgrade();
				}
				if(isUpgrade){
					mWifiDeviceHandle.sendGetRootArray();
				}
				break;
			case 410: //获取ACL的ID
				adlist = mWifiDeviceHandle.getAdlist();
				// Only the first writable ACL entry is used as the root for the upgrade folder.
				if(adlist != null && adlist.getListWriteAclInfo().size() > 0){
					String firmPath = adlist.getListWriteAclInfo().get(0).getPath()+"/.vst/upgrade/"+firewareName;
					LogWD.writeMsg(this, 16384, "固件升级_查询固件是否存在路径为: " + firmPath);
					// Depth 0 asks only about the file itself; a successful reply is taken as
					// proof the firmware is already present.
					mWifiDeviceHandle.getFileListWithDepth(firmPath,0);
				}
				break;
			case 2101://获取文件判断是否存在
				LogWD.writeMsg(this, 16384, "固件升级_获取固件文件是否存在成功处理_停止固件升级判断"  );
				// Message 16 carries the bundled version string to the owner handler once the file
				// exists on the device.
				Message msg = new Message();
				msg.what = 16;
				msg.obj = UPLOAD_FIREWARE_VERSION_STR;
				mCmdHandler.sendMessage(msg);
				break;
			case 2112://上传固件
				LogWD.writeMsg(this, 16384, "固件升级_上传固件成功处理" );
				deleteFireware();
				// Success and failure of the upload both delete the cached copy and restart from
				// the version check, so a successful upload ends in the file-exists branch.
				sendGetUpgrade();
				break;
			default:
				break;
			}
		}
		
		public void errorRecall(int commandSendID){
			long errorCode = mWifiDeviceHandle.getErrorCode();
			LogWD.writeMsg(this, 16384, "mWiFiCmdRecallHandle errorRecall() commandSendID = " + commandSendID+" errorCode = "+errorCode);
			switch(commandSendID){
			case 147:
			case 196:
				LogWD.writeMsg(this, 16384, "固件升级_升级命令发送失败错误信息为: "+mWifiDeviceHandle.getErrorInfo());
				// Message 18 tells the owner handler that an upgrade command failed.
				mCmdHandler.sendEmptyMessage(18);
				break;
			case 2101:
				LogWD.writeMsg(this, 16384, "固件升级_获取固件文件是否存在失败处理(上传固件)" );
				// A failed file lookup is treated as the file being absent, so the firmware is
				// uploaded.
				sendUploadFile();
				break;
			case 2112://上传固件
				LogWD.writeMsg(this, 16384, "固件升级_上传固件失败错误信息为: "+mWifiDeviceHandle.getErrorInfo() );
				deleteFireware();
				sendGetUpgrade();
				break;
			}
		}
	};
	
	/**
	 * 获取固件版本并判断是否需要升级
	 */
	@Override
	public void sendGetUpgrade(){
		LogWD.writeMsg(this, 16384, "sendGetUpgrade() 固件升级_获取固件版本号");
		if(mWifiDeviceHandle != null){
			mWifiDeviceHandle.sendGetFWUpgradeVersion();	
		}
	}
	
	@Override
	public void sendFrameUpgradeCmd(){
		LogWD.writeMsg(this, 16384, "sendFrameUpgradeCmd() 固件升级_发送自动升级固件命令");
		if(mWifiDeviceHandle != null){
			// Reads the first ACL entry, so the ACL reply must have been received before this is
			// called.
			String savePath = Uri.parse(adlist.getListWriteAclInfo().get(0).getPath()+"/.vst/upgrade/"+firewareName).toString();
			mWifiDeviceHandle.sendServerFWUpgradeCmd(savePath);	
		}
	}
	
	private boolean isNeedUploadFirmware(){
		LogWD.writeMsg(this, 16384, "isNeedUploadFirmware()");
		boolean isHaveNewFirmware = checkFirmwareVersion();
		LogWD.writeMsg(this, 16384, "固件升级_判断是否需要上传固件: "+isHaveNewFirmware + " __isNeedUploadFirmware__");
		return isHaveNewFirmware;
	}
	
	public boolean isCanUpgrade(){
		LogWD.writeMsg(this, 16384, "isCanUpgrade()");
		// Versions are compared by deleting the dots and parsing the digits, e.g. "2.000.236"
		// becomes 2000236; a local "2.000.200" gives 2000200, so the bundled build counts as
		// newer.
		int LocalVersion = Integer.parseInt(mAutoUpdate.getLocalFirmwareVersion().replace(".", ""));
		int newVersion = Integer.parseInt(UPLOAD_FIREWARE_VERSION_STR.replace(".", ""));
		LogWD.writeMsg(this, 16384, "isCanUpgrade() LocalVersion = "+LocalVersion +" newVersion = "+newVersion);
		return newVersion > LocalVersion;
	}
	
	public boolean isCanUpgradeAble(){
		LogWD.writeMsg(this, 16384, "isCanUpgradeAble()");
		String LocalVersionStr = mAutoUpdate.getLocalFirmwareVersion();
		int LocalVersion = Integer.parseInt(LocalVersionStr.replace(".", ""));
		String newVersionStr = mAutoUpdate.getNewFirmwareVersion();
		int newVersion = Integer.parseInt(newVersionStr.replace(".", ""));
		boolean isCanUpgrade = false;
		// Both strings are parsed before this null check, so mAutoUpdate must already be set.
		if(mAutoUpdate != null && newVersion > LocalVersion){
			isCanUpgrade = true;
		}
		LogWD.writeMsg(this, 16384, "isCanUpgradeAble() LocalVersion = "+LocalVersionStr +" newVersion = "+newVersionStr + " 是否有升级固件: "+isCanUpgrade);
		return isCanUpgrade;
	}
	
	private boolean checkFirmwareVersion() {
		LogWD.writeMsg(this, 16384, "checkFirmwareVersion()");
		boolean isCompileFirmware = false;
		if (mAutoUpdate != null) {
			String newVersion = mAutoUpdate.getNewFirmwareVersion();
			newVersion = newVersion.replace(".", "");
			int new_Version = Integer.parseInt(newVersion);
			
			int local_Version = Integer.parseInt(UPLOAD_FIREWARE_VERSION_STR.replace(".", ""));
			
			LogWD.writeMsg(this, 16384, "固件升级_判断是否需要上传固件_命令返回的版本号为: "+new_Version+" 本地的版本号为: "+local_Version);
			// True when the bundled version exceeds the version the device reports as newest.
			if(local_Version > new_Version){
				isCompileFirmware = true;
			}
		}
            return isCompileFirmware;
	}
	
	/**
	 * 上传文件
	 */
	public void sendUploadFile(){
		LogWD.writeMsg(this, 16384, "sendUploadFile()");
		boolean isWrite = writeFirewareToSDCard();
		// If the asset exists but the copy failed, the version check restarts; if the asset is
		// missing, the flow stops.
		if(!isWrite){
			if(isHaveFrame){
				sendGetUpgrade();
			}
			return;
		}
		
		String srcPath = UtilTools.getUTF8CodeInfoFromURL(Environment.getExternalStorageDirectory().getPath()+"/"+AppPathInfo.app_package_name+"/TransferCache/"+firewareName);
		String targetPath = Uri.parse(adlist.getListWriteAclInfo().get(0).getPath()+"/.vst/upgrade/").toString();
		String targetName = Uri.parse(firewareName).toString();
		mWifiDeviceHandle.sendUploadCommand(srcPath,targetName,targetPath);
		LogWD.writeMsg(this, 16384, "固件升级_发送上传固件命令" );
	}
	
	/**
	 * 把固件复制到SD卡缓存
	 * @return
	 */
	private boolean writeFirewareToSDCard(){
		LogWD.writeMsg(this, 16384, "writeFirewareToSDCard()");
		boolean isHasWriteFile = false;
		try{
			// Removes any earlier cached copy so a partial file is not reused.
			deleteFireware();
			InputStream is = null;
			FileOutputStream fos = null;
			BufferedOutputStream bout = null;
			try{
				is = MainFrameHandleInstance.getInstance().getCurrentContext().getResources().getAssets().open(firewareName);  
				fos = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()+"/"+AppPathInfo.app_package_name+"/TransferCache/"+"/"+firewareName);
				bout = new BufferedOutputStream(fos, 1024);
				byte[] data = new byte[1024];
				int x = 0;
				// read returns -1 at end of stream, ending the loop; a zero-length read writes
				// nothing and continues.
				while ((x = is.read(data, 0, 1024))>= 0){	
					bout.write(data, 0, x);	
				} 
			}finally {
				// The buffered stream is closed first so its remaining bytes are flushed into the
				// file stream before that closes.
				if (bout != null)bout.close();
				if (fos != null)fos.close();
				if (is != null)is.close();
			}
			isHasWriteFile = true;
		}catch (FileNotFoundException e) {
			 LogWD.writeMsg(this, 16384, "writeFirewareToSDCard() 从应用拷贝固件到SD卡失败_没有固件文件.");
			isHaveFrame = false;
			LogWD.writeMsg(e);
		}
		catch (Exception e) {
			 LogWD.writeMsg(this, 16384, "writeFirewareToSDCard() 从应用拷贝固件到SD卡失败.");
			LogWD.writeMsg(e);
		}
		
		return isHasWriteFile;
	}
	
	private void deleteFireware() {
		LogWD.writeMsg(this, 16384, "deleteFireware()");
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/"+AppPathInfo.app_package_name+"/TransferCache/"+"/"+firewareName);
		if(file.exists()){
			file.delete();
		}
	}
}
