/*
 * Drives a firmware upgrade for a connected storage device by chaining asynchronous device
 * commands through one callback object, choosing between an image bundled in the app's assets and
 * a newer one downloaded from a server. sendGetUpgrade starts the cycle. The version reply starts
 * a server check whose callback sets isServerUpdate and may request the writable roots. The root
 * reply probes /.vst/upgrade/ on the device, then the image is uploaded, or downloaded and
 * uploaded, or, when sizes match, message 16 with the target version goes to the caller's Handler.
 * Finished or failed uploads restart the cycle.
 */
package com.SelvoTro.HomePage.FirmUpgrade;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesystemstruct.AutoUpdate;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;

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
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SmartHDDWiFiHomeAutoUpgradeLogic implements ISmartHDDAutoUpgrade{
	
	/**
	 * Bundled image version; with dots removed, "2.000.316" becomes the integer 2000316 used in
	 * the numeric version comparisons below.
	 */
	private static final String UPLOAD_FIREWARE_VERSION_STR = "2.000.316";
	/**
	 * Asset name of the bundled image, also used as the file name in the phone's TransferCache
	 * folder and under /.vst/upgrade/ on the device.
	 */
	private static final String firewareName = "fw-valsadex-S2-713-"+UPLOAD_FIREWARE_VERSION_STR;

	private Handler mCmdHandler;
	private WifiDeviceHandle mWifiDeviceHandle;
	private AutoUpdate mAutoUpdate = null;
	/**
	 * Counts re-sends after a size mismatch so a second consecutive mismatch stops instead of
	 * looping; it is reset to 0 at that point.
	 */
	private int errorNumber = 0;
	private AclDirList adlist;
	/**
	 * Cleared once the bundled asset is found missing; afterwards a failed copy no longer restarts
	 * the version query.
	 */
	private boolean isHaveFrame = true;
	
	private String serverFWPath;
	/**
	 * Taken from the downloaded file's length and compared with the device-side size in place of
	 * the asset size.
	 */
	private int serverFWSize;//下载的服务器固件大小
	/**
	 * Decides in every step whether paths, sizes, sending and cleanup refer to the server image or
	 * the bundled one.
	 */
	private boolean isServerUpdate;//是否服务器有新版本升级
	private CheckServerFwVersion checkserverfwversion;
	private FwVersionUpdataInfo mFwVersionUpdataInfo;
	
	/**
	 * Receives the results of commands sent through mWifiDeviceHandle; each success case issues
	 * the next command, so this switch carries the upgrade from step to step.
	 */
	private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
		
		@Override
		public void successRecall(int commandSendID) 
		{
			if(mWifiDeviceHandle != null)
			{
				LogWD.writeMsg(this, 16384, "mWiFiCmdRecallHandle successRecall() commandSendID = "+commandSendID);		
				
				switch (commandSendID) 
				{
				case 146://获取固件升级版本
				{
					String curDeviceName = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceName();
					LogWD.writeMsg(this, 16384, "固件升级_当前设备的名称为: "+curDeviceName);	
					
					// Kept because isCanUpgrade and isCanUpgradeAble read it later; for any other
					// device name no further command is sent and the cycle ends here.
					mAutoUpdate = mWifiDeviceHandle.getAutoUpdate();
					
					//只针对S2进行服务器固件的升级
					if (curDeviceName!=null&&TextUtils.equals(curDeviceName, "S2")) 
					{
						// Created lazily and reused across cycles.
						if (checkserverfwversion==null) 
						{
							checkserverfwversion = new CheckServerFwVersion();
						}
					
						checkserverfwversion.startCheckFwVersion(mCheckFwVersionCallback, mAutoUpdate);
					}
				}
					break;
				case 410://获取根目录
				{
					adlist = mWifiDeviceHandle.getAdlist();
					// Without a writable root nothing is sent and the cycle stops; only the first
					// entry serves as the base path.
					if (adlist != null && adlist.getListWriteAclInfo().size() > 0) 
					{		
						String firewareFullPath;
						if (isServerUpdate) 
						{
							firewareFullPath = adlist.getListWriteAclInfo().get(0).getPath()
									+ "/.vst/upgrade/"
									+ mFwVersionUpdataInfo.getFwname();
							
							LogWD.writeMsg(this, 16384, "固件升级_查询服务器固件是否存在路径为: "+firewareFullPath);
						}
						else 
						{
							firewareFullPath = adlist.getListWriteAclInfo().get(0).getPath()
									+ "/.vst/upgrade/"
									+ firewareName;
							
							LogWD.writeMsg(this, 16384, "固件升级_查询固件是否存在路径为: "+firewareFullPath);
						}
							
						// Depth 0 queries the file itself; success returns as 2101 in
						// successRecall, absence or failure as 2101 in errorRecall.
						mWifiDeviceHandle.getFileListWithDepth(firewareFullPath, 0);		
					}
				}
					break;
					
				case 2101://获取文件列表
					LogWD.writeMsg(this, 16384, "固件升级_获取固件文件是否存在成功处理_停止固件升级判断");
					//比较本地与设备上固件文件的大小
					List<ReceiveWebdavProfindFileInfo> rwpfilist = mWifiDeviceHandle.getReceiveFileInfo().getListAppInfo();
					// Size of the first listed entry, parsed from its string form.
					int deviceFrameSize = Integer.valueOf(rwpfilist.get(0).getFileSize());
					// getLocalFramSize yields 0 when the asset cannot be read, so that case counts
					// as a mismatch below.
					int localFrameSize = isServerUpdate ? serverFWSize : getLocalFramSize();		
					LogWD.writeMsg(this, 16384, "固件升级_固件大小比对: localFrameSize = " + localFrameSize + " deviceFrameSize = "+deviceFrameSize);
								
					// Example: on a first mismatch errorNumber goes from 0 to 1 and the image is
					// sent again; if a later cycle still finds different sizes, errorNumber is
					// reset to 0 with nothing sent, ending the cycle.
					if(deviceFrameSize==0||localFrameSize == 0||localFrameSize != deviceFrameSize)
					{
						if (errorNumber<1)
						{
							errorNumber ++;
							if (isServerUpdate) 
							{
								checkserverfwversion.downloadFWHandler();
							}
							else 
							{
								sendUploadFile();
							}
						}
						else 
						{
							errorNumber = 0;
						}
					}
					else 
					{
						//msg.obj 为待升级的固件版本
						Message msg = new Message();
						// Equal non-zero sizes mean the image is already on the device, so the
						// caller is told which version to install.
						msg.what = 16;

						if (isServerUpdate) 
						{
							msg.obj = mFwVersionUpdataInfo.getFwver();
						}
						else 
						{
							msg.obj =  UPLOAD_FIREWARE_VERSION_STR;		
						}
						mCmdHandler.sendMessage(msg);
					}

					
					break;
				case 2112://上传固件
					//上传固件完成，获取升级固件版本
					LogWD.writeMsg(this, 16384, "固件升级_上传固件成功处理");
					
					// The phone-side copy is not needed once the upload has ended; the same
					// cleanup runs on upload failure below.
					if (isServerUpdate) 
					{
						deleteServerFireware();
					}
					else 
					{
						deleteFireware();
					}
					
			        // Restarts from the version query so the uploaded file is probed again.
			        sendGetUpgrade();	
					
					break;
				default:
					break;
				}
			}		
		}
		
		@Override
		public void errorRecall(int commandSendID) 
		{
			// The error code is only logged; the command ID alone decides the reaction.
			long errorCode = mWifiDeviceHandle.getErrorCode();
			LogWD.writeMsg(this, 16384, 
					"mWiFiCmdRecallHandle errorRecall() commandSendID = " + commandSendID + " errorCode = "+errorCode);
			
			switch (commandSendID) 
			{
			case 147:
			case 196:
				// For 147 and 196 the caller's Handler gets empty message 18.
				mCmdHandler.sendEmptyMessage(18);
				break;
				
			case 2101:
				// A failed probe is treated as the image being absent, so it is sent without a
				// size check and without touching errorNumber.
				LogWD.writeMsg(this, 16384, "固件升级_获取固件文件是否存在失败处理(上传固件)");
				//开始上传固件
			    if (isServerUpdate) 
			    {
					checkserverfwversion.downloadFWHandler();
				}
			    else
			    {
				    sendUploadFile();	
			    }	    
				break;
		        	    
			case 2112:
				LogWD.writeMsg(this, 16384, "固件升级_上传固件失败错误信息为: " + mWifiDeviceHandle.getErrorInfo());
				if (isServerUpdate) 
				{
					deleteServerFireware();
				}
				else 
				{
					deleteFireware();
				}
				sendGetUpgrade();			
				break;
	    	
			default:
				break;
			}
		}
	};;;;
	
	public SmartHDDWiFiHomeAutoUpgradeLogic(Handler cmdHandler)
	{
		// The Handler receives messages 16 and 18; the WifiDeviceHandle is bound to
		// mWiFiCmdRecallHandle so every command reply comes back through it.
		mCmdHandler = cmdHandler;
		mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);		
	}
	
	@Override
	public void sendGetUpgrade()
	{
		// Entry point of the cycle; the reply arrives as 146 in successRecall.
		LogWD.writeMsg(this, 16384, "sendGetUpgrade() 固件升级_获取固件版本号");
		if(mWifiDeviceHandle != null)
		{						
			mWifiDeviceHandle.sendGetFWUpgradeVersion();
		}
	}
	

	
	@Override
	public void sendFrameUpgradeCmd()
	{
		// Needs adlist from an earlier 410 reply and, for a server image, mFwVersionUpdataInfo;
		// the path matches the one probed in the 410 case, so the device installs the file just
		// checked.
		LogWD.writeMsg(this, 16384, "sendFrameUpgradeCmd() 固件升级_发送自动升级固件命令");
		if(mWifiDeviceHandle != null)
		{
			if (isServerUpdate) 
			{
				String savePath = Uri.parse(adlist.getListWriteAclInfo().get(0).getPath() + "/.vst/upgrade/"
						+ mFwVersionUpdataInfo.getFwname()).toString();

				mWifiDeviceHandle.sendServerFWUpgradeCmd(savePath);
			}
			else 
			{
				String savePath = Uri.parse(adlist.getListWriteAclInfo().get(0).getPath() + "/.vst/upgrade/"
						+ firewareName).toString();

				mWifiDeviceHandle.sendServerFWUpgradeCmd(savePath);
			}
			
		}
	}
	
	/**
	 * 判断是否需要升级
	 * @return true 需要升级固件
	 */
	@SuppressWarnings("unused")
	private boolean isNeedUploadFirmware ()
	{
		// Only delegates to checkFirmwareVersion and logs its result.
		LogWD.writeMsg(this, 16384, "isNeedUploadFirmware()");
		boolean isHaveNewFirmware = false;
		isHaveNewFirmware = checkFirmwareVersion();
		LogWD.writeMsg(this, 16384, "固件升级_判断是否需要上传固件: "+isHaveNewFirmware+" __isNeedUploadFirmware__");
		return isHaveNewFirmware;
	}
	
	/**
	 * 判断内置固件版本是否高于设备当前固件版本
	 * @return true 可以升级
	 */
	private boolean isCanUpgrade() 
	{
		// Needs mAutoUpdate from the 146 reply; a device at 2.000.300 gives 2000300, below
		// 2000316, so the result is true.
		LogWD.writeMsg(this, 16384, "isCanUpgrade()");
		int LocalVersion = Integer.parseInt(mAutoUpdate.getLocalFirmwareVersion().replace(".", ""));
		int newVersion = Integer.parseInt(UPLOAD_FIREWARE_VERSION_STR.replace(".", ""));
		LogWD.writeMsg(this, 16384, 
				"isCanUpgrade() LocalVersion = " + LocalVersion 
				+ " newVersion = " + newVersion);
		return (newVersion > LocalVersion) ? true : false;
	}
	
	public boolean isCanUpgradeAble()
	{
		// Unlike isCanUpgrade, compares the two versions reported by the device itself, and
		// returns false before any version reply has arrived.
		LogWD.writeMsg(this, 16384, "isCanUpgradeAble()");
		if (mAutoUpdate == null)
		{
			return false;
		}

		String LocalVersionStr = mAutoUpdate.getLocalFirmwareVersion();
		int LocalVersion = Integer.parseInt(LocalVersionStr.replace(".", ""));
		
		String newVersionStr = mAutoUpdate.getNewFirmwareVersion();
		int newVersion = Integer.parseInt(newVersionStr.replace(".", ""));		
		
		boolean enabl = (mAutoUpdate != null && newVersion > LocalVersion) ? true : false;
		LogWD.writeMsg(this, 16384,
				"isCanUpgradeAble() LocalVersion = " + LocalVersionStr
						+ " newVersion = " + newVersionStr + " 是否有升级固件: "+enabl);
		
		return enabl;
	}
	
	/**
	 * @return 返回true，则需要上传新固件，否则不需要上传
	 */
	private boolean checkFirmwareVersion()
	{
		// True only when the bundled version exceeds the device-reported new version, e.g. a
		// reported 2.000.310 gives 2000310 < 2000316; with no reply yet the result is false.
		LogWD.writeMsg(this, 16384, "checkFirmwareVersion()");
		boolean isNeedUpload = false;//默认不需要上传固件
		if (mAutoUpdate != null)
		{
			
			String newVersion = mAutoUpdate.getNewFirmwareVersion().replace(".", "");
			int newFirmwareVersion = Integer.parseInt(newVersion);
			//得到固件版本
			int uploadFirmwareVersion = Integer.parseInt(UPLOAD_FIREWARE_VERSION_STR.replace(".", ""));
			LogWD.writeMsg(this, 16384, 
					"固件升级_判断是否需要上传固件_命令返回的版本号为: " + newFirmwareVersion + 
					" 本地的版本号为: " + uploadFirmwareVersion);
			
			if (uploadFirmwareVersion > newFirmwareVersion) 
			{
				isNeedUpload = true;
			}
		}		
		return isNeedUpload;
	}
	

	/**
	 * 发送上传固件命令
	 */
	private void sendUploadFile() 
	{									
		// The asset is copied out first because the upload command takes a file path; on copy
		// failure the version is queried again unless the asset was found missing, which stops the
		// cycle.
		LogWD.writeMsg(this, 16384, "sendUploadFile()");
		
		//从assets中拷贝到SDCard中
		boolean copyStatus = writeFirewareToSDCard();
		if (!copyStatus)//拷贝固件失败则发送获取固件版本命令
		{
			if(isHaveFrame)
			{
				sendGetUpgrade();
			}
		}
		else
		{	
			// Source is the copy just written by writeFirewareToSDCard.
			String sourcefilepath = UtilTools.getUTF8CodeInfoFromURL(Environment.getExternalStorageDirectory().getPath()+ "/" + AppPathInfo.app_package_name+"/TransferCache/"+firewareName);

			// Target directory only; the file name is passed separately as saveName.
			String savePath = Uri.parse(adlist.getListWriteAclInfo().get(0).getPath() 
					+ "/.vst/upgrade/").toString();
														
			String saveName = Uri.parse(firewareName).toString();
			LogWD.writeMsg(this, 16384, "固件升级_发送上传固件命令");					   		 
			 
			mWifiDeviceHandle.sendUploadCommand(sourcefilepath,  saveName, savePath);
		}		
	}
		
	/**
	 * 将assets中的固件拷贝到sd卡中
	 * @return true 拷贝成功
	 */
	private boolean writeFirewareToSDCard()
	{
		LogWD.writeMsg(this,16384,"writeFirewareToSDCard()");
		
		try {
			//删除升级固件
			deleteFireware();
			InputStream is  = null;
			FileOutputStream fos = null;
			BufferedOutputStream bout = null;
			
			try 
			{
				is = MainFrameHandleInstance.getInstance().getCurrentContext().getResources().getAssets().open(firewareName);
				fos = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() 
						+ "/" + AppPathInfo.app_package_name +"/TransferCache//"
						+firewareName);
				bout = new BufferedOutputStream(fos,1024);
				
				byte[] data  = new byte[1024];
				int line = 0;
				// read returns -1 at the end of the asset, ending the loop; each chunk of up to
				// 1024 bytes is written as read.
				while((line = is.read(data, 0,data.length))>=0 )
				{
					bout.write(data, 0, line);//写入
				}
			} 
			finally 
			{
				// Closing in finally releases the streams even when copying throws; the exception
				// then reaches the catches below.
				if( bout != null)
					bout.close();
				if( fos != null)
					fos.close();
				if( is  != null)
					is.close();
			}				
			return true;
		} 
        catch (FileNotFoundException e)
        {
			// Raised when the asset cannot be opened or the output file cannot be created; both
			// cases clear isHaveFrame.
			LogWD.writeMsg(this,16384,"writeFirewareToSDCard() 从应用拷贝固件到SD卡失败_没有固件文件.");
			isHaveFrame = false;
			LogWD.writeMsg(e);
			return false;
		} 
        catch (Exception e) {
        	LogWD.writeMsg(this,16384,"writeFirewareToSDCard() 从应用拷贝固件到SD卡失败.");
			LogWD.writeMsg(e);
			return false;
		}		
	}
	
	/**
	 * 删除拷贝到sd卡中的固件
	 */
	private void deleteFireware()
	{
		LogWD.writeMsg(this, 16384, "deleteFireware()");
		// Deletes the TransferCache copy if present; the delete result is not checked.
		File file = new File(Environment.getExternalStorageDirectory().getPath() 
				+ "/" + AppPathInfo.app_package_name 
				+ "/TransferCache//"+firewareName);
		if (file.exists()) 
		{
			file.delete();
		}			
	}
	
	/**
	 * @return assets中固件的大小
	 */
	private int getLocalFramSize()
	{
		LogWD.writeMsg(this, 16384, "getLocalFramSize()");
		InputStream is = null;
		int framSize = 0;
		try 
		{
			is = MainFrameHandleInstance.getInstance().getCurrentContext().getResources().getAssets().open(firewareName);			
			// available() on the opened asset stream is taken as the asset size; any failure
			// leaves 0.
			framSize = is .available();
		} catch (Exception e) {
			LogWD.writeMsg(e);
		}
		finally
		{
			if (is != null) 
			{
				try {
					is.close();
				} catch (IOException e) {
					LogWD.writeMsg(e);
				}
			}		
		}	
		
		return framSize;
	}
	
	//上传服务器固件
	private void sendUploadServerFile()
	{
		// Uploads the downloaded image under its server-given name into the same /.vst/upgrade/
		// folder; nothing is sent while serverFWPath is unset.
		LogWD.writeMsg(this, 16384, "sendUploadServerFile()");
		
		//得到设备上传此固件的路径
		String savePath = Uri.parse(adlist.getListWriteAclInfo().get(0).getPath() 
				+ "/.vst/upgrade/").toString();
		
		if(serverFWPath != null)
		{						
			LogWD.writeMsg(this, 16384, "固件升级_发送上传服务器固件命令");					   		 
			mWifiDeviceHandle.sendUploadCommand(serverFWPath,  mFwVersionUpdataInfo.getFwname(), savePath);
		}		
	}
	
	/**
	 * 删除下载的服务器固件
	 */
	private void deleteServerFireware()
	{
		LogWD.writeMsg(this, 16384, "deleteServerFireware()");
		// Removes only the downloaded file; serverFWPath itself is kept.
		if (serverFWPath!=null) 
		{
			File file = new File(serverFWPath);

			if (file.exists()) 
			{
				boolean delResult = file.delete();
				LogWD.writeMsg(this, 16384, "deleteServerFireware() delResult "+delResult);
			}
		}
	}
	
	/**
	 * getNewFwVersion answers startCheckFwVersion and downLoadFWResult answers downloadFWHandler.
	 */
	private CheckServerFwVersion.CheckFwVersionCallback mCheckFwVersionCallback = new CheckServerFwVersion.CheckFwVersionCallback()
	{
		@Override
		public void getNewFwVersion(boolean isNewFWVersion, FwVersionUpdataInfo mFwVersionUpdataInfo) 
		{
			LogWD.writeMsg(this, 16384, "mCheckFwVersionCallback getNewFwVersion() isNew = " + isNewFWVersion);
			
			//是否发布固件版本有最新版本
			if (isNewFWVersion&&mFwVersionUpdataInfo!=null) 
			{
				//App最新固件的信息
				SmartHDDWiFiHomeAutoUpgradeLogic.this.mFwVersionUpdataInfo = mFwVersionUpdataInfo;
				
				//与本地固件次版本的信息比较
				String ServerVersionStr = mFwVersionUpdataInfo.getFwver().replace(".", "");
				String LocalVersionStr = UPLOAD_FIREWARE_VERSION_STR.replace(".", "");
				
				if (LocalVersionStr != null) 
				{
					long ServerVersion = Long.valueOf(ServerVersionStr);
					long LocalVerson = Long.valueOf(LocalVersionStr);	

					// Example: a server version 2.000.320 gives 2000320 > 2000316, so the server
					// image is chosen; an equal or lower one falls back to the bundled image.
					isServerUpdate =  ServerVersion > LocalVerson; 	
				}
				else
				{
					isServerUpdate = false;
				}	
			}
			else 
			{
				isServerUpdate = false;
			}
			
			//服务器没有更新的固件时，判断内置固件是否可以升级
			if (!isServerUpdate) 
			{
				// Without a server image the cycle goes on only when the bundled version is newer
				// than the device's.
				if (isCanUpgrade()) 
				{
					mWifiDeviceHandle.sendGetRootArray();
				}		
			}
			else 
			{
				mWifiDeviceHandle.sendGetRootArray();
			}	
		}
		
		@Override
		public void downLoadFWResult(boolean successResult,String fwpath) 
		{
			LogWD.writeMsg(this, 16384, "mCheckFwVersionCallback downLoadFWResult() isSuccess = " + successResult
					 +" filePath = "+ fwpath);
			// A failed download sends nothing, so the cycle stops.
			if (successResult && fwpath!=null) 
			{
				serverFWPath = fwpath;
				// The file length in bytes, narrowed to int to match the device size compared in
				// the 2101 case.
				serverFWSize = (int) new File(fwpath).length();
				sendUploadServerFile();
			}
		}
		
	};
}
