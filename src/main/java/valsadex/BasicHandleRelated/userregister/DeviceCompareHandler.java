/*
 * Checks, after a remote device login, whether the device that answered is the one being
 * registered, and reports a result code to the owning DeviceRegisterHandler. The chain is
 * asynchronous. beginThreadForDevCompareHandle sends GetDevInfo (type 144) from a new thread, and
 * its success stores the reply and sends GetWifiInfo (type 2203). Either outcome of 2203 publishes
 * the product line, compares serial, vendor and firmware, reports the code and saves root path
 * info. A failed 144 reports DEVINFO_SUPPORT_ACCEPT_ERROR instead, and a type 193 reply fills the
 * license fields, then restarts the chain at GetDevInfo.
 */
package valsadex.BasicHandleRelated.userregister;

import com.wd.jnibean.receivestruct.receivesystemstruct.DevInfo;
import com.wd.jnibean.receivestruct.receivesystemstruct.LicenseInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetDevInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.vendor.DeviceVendor;

import valsadex.BasicHandleRelated.application.FunctionSwitchFolder.FunctionSwitch;
import valsadex.BasicHandleRelated.backup.mediafile.GetDlnaRootPathInfoDataLayer;
import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.dbmanage.dbhdobject.RemoteLANDeviceInfoDataOpt;
import valsadex.BasicHandleRelated.dbmanage.table.RemoteLANDeviceInfoBean;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfo;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.util.Locale;

/**
 * 远程设备登陆成功后, 比较设备得到比较状态 
 *
 */

public  class DeviceCompareHandler implements IRecallHandle 
{
	///< 设备信息相同
	public static final int DEVINFO_SUPPORT_SUCCESS  = 0;
	///< 设备ID不相同
	public static final int DEVINFO_SUPPORT_ID_ERROR = 1;
	///< 设备厂商不相同
	public static final int DEVINFO_SUPPORT_VENDOR_ERROR = 2;
	///< 设备固件版本不相同
	public static final int DEVINFO_SUPPORT_VERSION_ERROR = 3;
	///< 设备账户存在错误或者不是公共账户，不接受该设备
	public static final int DEVINFO_SUPPORT_ACCEPT_ERROR = 4;
	
	/**
	 * Supplies the registration in progress (device IP, SN, ID) and the login port, and receives
	 * the compare result through compareDeviceProductFinishHandle.
	 */
	private DeviceRegisterHandler mDevRegHandler = null;

	/// < 设备信息 
	private DevInfo     mDeviceInfo = null;
	/// <wifi 信息
	private WifiInfo    mWifiInfo;

	
	/**
	 * 构造函数
	 */
	public DeviceCompareHandler(DeviceRegisterHandler devRegHandle)
	{
		mDevRegHandler = devRegHandle;
	}

	/**
	 * Called from the 144 success callback, so mDeviceInfo is already set when its 2203 reply
	 * arrives; both the reply and any error come back to this object.
	 */
	public void sendGetWifiInfo()
	{
		LogWD.writeMsg(this, 2, "sendGetWifiInfo()");
		String deviceIP = mDevRegHandler.getCurRegDevUserInfo().getDeviceInfoBean().getDeviceIP();
		String deviceSN = mDevRegHandler.getCurRegDevUserInfo().getDeviceInfoBean().getDeviceSN();
		int port  =  mDevRegHandler.getCurrLoginPort();
	
		
		GetWifiInfo gwi  = new GetWifiInfo(deviceIP, port);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2203, gwi,deviceSN);
	
	}



	///< 开始线程对设备进行对比
	public void beginThreadForDevCompareHandle()
	{
		LogWD.writeMsg( this, 2, "beginThreadForDevCompareHandle()");
		// The request is sent off the caller's thread; the replies return later through the
		// IRecallHandle callbacks below.
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() 
			{
				LogWD.writeMsg(this, 2, "beginThreadForDevCompareHandle() Thread run()");
				// Both branches send the same GetDevInfo request with the same arguments, so the
				// license check only chooses which line is logged.
				if(checkISsendGetDeviceLicenseInfoCommand())
				{
//					 CompareProduct 没有设备的License登录信息的处理
					LogWD.writeMsg(this, 2, "beginThreadForDevCompareHandle() Thread run() CompareProduct no have license handler");
					
					sendGetDevInfo( mDevRegHandler.getCurRegDevUserInfo().getDeviceInfoBean().getDeviceIP(),
							mDevRegHandler.getCurrLoginPort(),
							mDevRegHandler.getCurRegDevUserInfo().getDeviceInfoBean().getDeviceSN() );
					
				}
				else
				{
					// 已有设备的License登录信息的处理
					LogWD.writeMsg(this, 2, "TbeginThreadForDevCompareHandle() hread run() CompareProduct have license handler");
					
					sendGetDevInfo( mDevRegHandler.getCurRegDevUserInfo().getDeviceInfoBean().getDeviceIP(),
							mDevRegHandler.getCurrLoginPort(),
							mDevRegHandler.getCurRegDevUserInfo().getDeviceInfoBean().getDeviceSN() );
				}
			}
			
		});
		
		th.start();
	}

	/**
	 * 检测是否发送获取设备信息命令
	 **/
	public boolean checkISsendGetDeviceLicenseInfoCommand()
	{
		// Ends true when there is no usable license: no database operator, no remote bean for this
		// SN, or a stored server license equal to the empty string. It ends false only when a
		// non-empty license is stored.
		boolean isHaveLicense = false;
		LogWD.writeMsg( this, 2, "checkISsendGetDeviceLicenseInfoCommand()" );
		
//		创建数据库操作类
		RemoteLANDeviceInfoDataOpt sqliteRemLanDevInfoObj;
		sqliteRemLanDevInfoObj = SqliteObjInStance.getInstance().getRemLanDevInfoDataOpt();
		
		if( sqliteRemLanDevInfoObj == null )
		{
			// 数据库为空
			isHaveLicense = true;
			LogWD.writeMsg( this, 2, "checkISsendGetDeviceLicenseInfoCommand() isHaveLicense = " + isHaveLicense );
		}
		else
		{
			RemoteLANDeviceInfoBean remoteLANDeviceInfo = sqliteRemLanDevInfoObj.acceptRemoteLANDevInfoFromDevSN( mDevRegHandler.getCurRegDevUserInfo().getDeviceInfoBean().getDeviceSN() );
			if( remoteLANDeviceInfo.getRemDevInfoBean() == null )
			{
				// 没有设备的License登录信息
				isHaveLicense = true;
				LogWD.writeMsg( this, 2, "checkISsendGetDeviceLicenseInfoCommand() isHaveLicense = " + isHaveLicense );
			}
			else
			{
				if( remoteLANDeviceInfo.getRemDevInfoBean().getServerLicense().equals("") )
				{
					// 服务licesnse为空
					isHaveLicense = true;
				}
				else
				{
					isHaveLicense = false;
				}
				LogWD.writeMsg( this, 2, "checkISsendGetDeviceLicenseInfoCommand() isHaveLicense = " + isHaveLicense );
			}

		}
		
		return isHaveLicense;
	}
	
	/**
	 * 设备获取设备信息
	 * */
	public void sendGetDevInfo( String deviceIP, int devPort,String deviceSN )
	{
		LogWD.writeMsg( this, 2, "sendGetDevInfo() deviceIP = "+deviceIP+" devPort = "+devPort+" deviceSN = "+deviceSN );
		
		// The request uses getCurrLoginPort(), not devPort; devPort only appears in the log, so
		// every caller reaches the login port.
		GetDevInfo getDevInfo = new GetDevInfo(deviceIP, mDevRegHandler.getCurrLoginPort());
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 144, getDevInfo, deviceSN);
		
	}
	
//	接受License完成
	private void acceptDeviceLicenseFinishHandle( LicenseInfo licenseInfo, int isFail )
	{
		LogWD.writeMsg(this, 2, "acceptDeviceLicenseFinishHandle() isFail = " + isFail);
		
		// Writes into the shared registration bean only and saves nothing itself; isFail is 0 from
		// the 193 success path and 1 from the error path.
		RegistDeviceUserInfo regDevUserInfo = mDevRegHandler.getCurRegDevUserInfo();
		
		int deviceID = regDevUserInfo.getDeviceInfoBean().getDevID();
		
		// 设备ID写进去
		regDevUserInfo.getRemoteDeviceInfoBean().setDevId(deviceID);
		// 默认绑定
		regDevUserInfo.getRemoteDeviceInfoBean().setIsUnBinding(0);
		// 服务器设备ID 设置
		regDevUserInfo.getRemoteDeviceInfoBean().setServerDevId( licenseInfo.getDevice() );
		// 服务器设备login 设置
		regDevUserInfo.getRemoteDeviceInfoBean().setServerLicense( licenseInfo.getLicense() );
		// 是否失败
		regDevUserInfo.getRemoteDeviceInfoBean().setIsFail( isFail );		
	}
	
//	设备信息接受回调
	private void acceptDeviceInfoSuccessHandle()
	{
		LogWD.writeMsg(this, 2, "acceptDeviceInfoSuccessHandle()");
		int nCompare = compareDeviceInfo();
		if( mDevRegHandler != null )
		{
			// Hands over the compare code together with the reply just stored in mDeviceInfo.
			mDevRegHandler.compareDeviceProductFinishHandle( nCompare,mDeviceInfo );
		}
	}
	
	private void acceptDeviceInfoFailedHandle()
	{
		LogWD.writeMsg(this, 2, "acceptDeviceInfoFailedHandle()");
		if( mDevRegHandler != null )
		{
			// Passes mDeviceInfo as it stands, which is still null if no 144 reply was stored
			// before.
			mDevRegHandler.compareDeviceProductFinishHandle( DEVINFO_SUPPORT_ACCEPT_ERROR,mDeviceInfo );
		}		
	}
	
	
	
	
//	对比设备信息
	public int compareDeviceInfo()
	{	
		LogWD.writeMsg( this, 2, "compareDeviceInfo()" );
		// Checks run in order and the first failure wins. A device with a different SN and a
		// different vendor yields 1, not 2.
		int nRet = DEVINFO_SUPPORT_SUCCESS;
		RegistDeviceUserInfo regDevUserInfo = mDevRegHandler.getCurRegDevUserInfo();
		// Relies on mDeviceInfo, set by the 144 success callback, being non-null.
		if( !isDeviceIDCompare( regDevUserInfo.getDeviceInfoBean().getDeviceSN() ) )
		{
			// 设备ID不相同，进行提示
			nRet = DEVINFO_SUPPORT_ID_ERROR;
		}
//	设备厂商不同,不建立设备	
		else if( !isDeviceVendorCompare() )
		{
			// 设备ID厂商不相同，返回错误类型
			nRet = DEVINFO_SUPPORT_VENDOR_ERROR;	
		}
		else if( !isDeviceFirmwareCompare() )
		{
			// 设备ID固件版本不相同，返回错误类型
			nRet = DEVINFO_SUPPORT_VERSION_ERROR;
		}
			
		LogWD.writeMsg( this, 2, "compareDeviceInfo() nRet = " + nRet );
		
		return nRet;
	}
	
	private boolean isDeviceIDCompare( String devID )
	{
		LogWD.writeMsg( this, 2, "isDeviceIDCompare() devID = " + devID+" deviceInfoSN = "+mDeviceInfo.getSN() );
		boolean bRet = false;
		// Exact, case-sensitive match: a reply SN "abc" against a stored "ABC" gives false and
		// DEVINFO_SUPPORT_ID_ERROR.
		bRet = mDeviceInfo.getSN().equals( devID );
		LogWD.writeMsg( this, 2, "isDeviceIDCompare() bRet = " + bRet );
		return bRet;
	}
	
	// 厂商检查
	private boolean isDeviceVendorCompare()
	{
		LogWD.writeMsg( this, 2, "isDeviceVendorCompare()"  );
		boolean bRet = false;
		// All comparisons are upper-cased with the default locale. A match is accepted when the
		// reply vendor is POWER7, when the local vendor is POWER7 (any reply), when both are
		// equal, when local is RAVPOWER and reply is RAV, or when local is INTENSO or INTENSO-GMBH
		// (any reply). Example: local "RAVPOWER", reply "rav" fails the first two tests and passes
		// the third.
		String vender = mDeviceInfo.getVendor();
		if(		vender.toUpperCase( Locale.getDefault() ).equals( "POWER7".toUpperCase( Locale.getDefault() ) ) 
			|| 	DeviceVendor.DEVICEVENDOR.toUpperCase( Locale.getDefault() ).equals( "POWER7".toUpperCase( Locale.getDefault() ) )	
				)		
		{
			bRet = true;
		}
		else if( vender.toUpperCase( Locale.getDefault() ).equals( DeviceVendor.DEVICEVENDOR.toUpperCase( Locale.getDefault() ) ) )		
		{
			// 增加"外设"的判断
			bRet = true;
		}
		else if(	DeviceVendor.DEVICEVENDOR.toUpperCase( Locale.getDefault() ).equals( "RAVPOWER".toUpperCase( Locale.getDefault() ) ) && 
					vender.toUpperCase( Locale.getDefault() ).equals( "RAV".toUpperCase( Locale.getDefault() ) ) 
			)
		{
			// 增加用Rav的外设测试
			bRet = true;
		}	
		else if(   	(	DeviceVendor.DEVICEVENDOR.toUpperCase( Locale.getDefault() ).equals( "INTENSO-GMBH".toUpperCase( Locale.getDefault() ) )
						|| 	DeviceVendor.DEVICEVENDOR.toUpperCase( Locale.getDefault() ).equals( "INTENSO".toUpperCase( Locale.getDefault() ) ) 
					)
			)
		{	/// < 增加的厂商定义
			bRet = true;
		}
				
		
		LogWD.writeMsg( this, 2, "isDeviceVendorCompare() bRet = " + bRet);
		return bRet;
		
	}
	// 固件版本对比，暂定成功
	private boolean isDeviceFirmwareCompare()
	{	
		LogWD.writeMsg( this, 2, "isDeviceFirmwareCompare()"  );
		// Always ends true, so compareDeviceInfo never returns DEVINFO_SUPPORT_VERSION_ERROR.
		boolean bRet = false;
		// 固件版本检查这里暂没做限制所以暂定为返回true
		bRet = true;
		LogWD.writeMsg( this, 2, "isDeviceFirmwareCompare() bRet = " + bRet );
		return bRet;
	}
	
	
	
//	保存设备的根目录信息
	private void savaDeviceRootPathInfo()
	{
		LogWD.writeMsg(this, 2, "savaDeviceRootPathInfo()");
		
		// Runs after the compare result has been reported, on whichever thread delivered the final
		// callback.
		GetDlnaRootPathInfoDataLayer getRootPathLayer = new GetDlnaRootPathInfoDataLayer();
		getRootPathLayer.getDlanRootPathInfo();
	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) 
	{

		// Without a registration handler every success reply is dropped and the chain stops.
		if( mDevRegHandler != null)
		{
			
			int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
			LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = " + successTypeID); 
			switch(successTypeID){
			case 144:
				// The cast assumes a 144 reply carries a DevInfo; this stored value feeds every
				// later comparison and the product line.
				mDeviceInfo=(DevInfo)taskreceive.getReceiveData();
				sendGetWifiInfo();
			break;
//	获取设备P2P使用的许可
			case 193:
				LogWD.writeMsg(this, 2, "recallHandleSuccess() CompareProduct get p2p info command recall success handler");
				LicenseInfo info = (LicenseInfo)taskreceive.getReceiveData();
				acceptDeviceLicenseFinishHandle( info,0 );
				String deviceIP= mDevRegHandler.getCurRegDevUserInfo().getDeviceInfoBean().getDeviceIP();
				int devicePort =  mDevRegHandler.getCurRegDevUserInfo().getDeviceInfoBean().getDevicePort();
				String deviceSN=mDevRegHandler.getCurRegDevUserInfo().getDeviceInfoBean().getDeviceSN();
				// Passes the bean's device port, but sendGetDevInfo sends to the login port
				// regardless.
				sendGetDevInfo(deviceIP, devicePort,deviceSN);
				break;
			case 2203:
				// Keeps the Wi-Fi reply for getWifiInfo() before the comparison runs.
				setWifiInfo((WifiInfo)taskreceive.getReceiveData());
				getDeviceInfoScuccessHandler();
				break;
			default:
				break;
		}
	
		}
		
		
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) 
	{

		// Unlike the success path, this reads mDevRegHandler for type 193 without a null check.
		int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		long errorCode = taskreceive.getErrorinfo().getErrCode();
		LogWD.writeMsg(this, 2, "recallHandleError() errorTypeID = " + errorTypeID + " errorCode = " + errorCode);
		switch(errorTypeID){
			case 144:
				acceptDeviceInfoFailedHandle();
				break;
			case 193:
			{
//	没有获取到，建立一个空的发送
				LicenseInfo info = new LicenseInfo();
				// Empty device and license strings stand in for the missing license, and isFail 1
				// marks the attempt as failed.
				info.setValue("","");
				acceptDeviceLicenseFinishHandle( info, 1 );
				String deviceIP = mDevRegHandler.getCurRegDevUserInfo().getDeviceInfoBean().getDeviceIP();
				int devPort = mDevRegHandler.getCurrLoginPort();
				String deviceSN = mDevRegHandler.getCurRegDevUserInfo().getDeviceInfoBean().getDeviceSN();
				sendGetDevInfo( deviceIP , devPort , deviceSN );				
			}				
			break;
			case 2203:
				// A Wi-Fi failure does not stop the chain; mWifiInfo keeps its earlier value,
				// which is null if none arrived, and the comparison still runs.
				getDeviceInfoScuccessHandler();
				break;
			default:
				break;
		}			
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) 
	{
		LogWD.writeMsg(this,2, "recallHandleException()");
		// Exceptions take exactly the error path, so each task type ends the same way as a
		// reported error.
		recallHandleError(tasksend,taskreceive);
	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive)
	{
		LogWD.writeMsg(this,2, "recallHandleProcess()");
	
	}

	private void getDeviceInfoScuccessHandler()
	{
		LogWD.writeMsg(this, 2, "getDeviceInfoScuccessHandler()");
		// Publishes the product line in a static field shared across the app; this needs
		// mDeviceInfo and fails if no 144 reply was stored.
		FunctionSwitch.phone_prodouct_line_info = mDeviceInfo.getTypeLine(); 
		LogWD.writeMsg(this, 2, "getDeviceInfoScuccessHandler() 厂线名称: "+mDeviceInfo.getTypeLine());  		
		// The result is reported before the root path info is saved, so the handler sees the code
		// first.
		acceptDeviceInfoSuccessHandle();
		savaDeviceRootPathInfo();
	}

	public WifiInfo getWifiInfo() {
		return mWifiInfo;
	}

	public void setWifiInfo(WifiInfo wifiInfo) {
		this.mWifiInfo = wifiInfo;
	}
}
