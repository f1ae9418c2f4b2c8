/*
 * Decides whether an attached storage device should get the firmware image bundled in the app
 * assets, and flashes that image when asked. sendGetUpgrade reads device info through
 * UStorageDeviceCommandAPI. It posts message 16 only when manufacturer and model match, the
 * bundled version is newer, and the prompt flag allows it. sendFrameUpgradeCmd runs start, data
 * transfer and end on a worker thread, reporting message 18 on failure and 19 on success. The
 * handler given to the constructor is the only channel for results.
 */
package com.SelvoTro.HomePage.FirmUpgrade;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.renvenix.UStorageDeviceCommandAPI;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/***
 * 自动升级逻辑
 *
 */
public class HomeAutoUpgradeLogic  {
	
	
	// 与单片机连接升级检查所需数据
	private  Handler mCmdHandler;
	/**
	 * Filled anew by each sendGetUpgrade call and then read by both check methods.
	 */
	private AOADeviceFirmInfo mAoaDeviceFirmInfo;

	public final static String UPLOAD_FIREWARE_MANUFACTURE = "valsadex";
	public final static String UPLOAD_FIREWARE_MODELNAME = "U-Storage";
	public final static String UPLOAD_FIREWARE_VERSION_STR = "2.000.032";
	/**
	 * Asset file name: "fw-" followed by the manufacturer, model and version constants, joined by
	 * hyphens.
	 */
	public final static String firewareName = "fw-" + UPLOAD_FIREWARE_MANUFACTURE + "-" + UPLOAD_FIREWARE_MODELNAME + "-" + UPLOAD_FIREWARE_VERSION_STR;

	public HomeAutoUpgradeLogic(Handler handler)
	{	
		this.mCmdHandler = handler;
	}

	public void sendGetUpgrade()
	{
		mAoaDeviceFirmInfo = new AOADeviceFirmInfo();
		// The flag is keyed on the bundled version string. It only decides whether the dialog is
		// shown; the device checks still run.
		boolean isCanShowDialog = WDApplication.getInstance().getPormit(UPLOAD_FIREWARE_VERSION_STR);
		int requestCode = UStorageDeviceCommandAPI.getInstance().getFirmwareInfo(mAoaDeviceFirmInfo);
		LogWD.writeMsg(this, 16384, "sendGetUpgrade() isCanShowDialog = " + isCanShowDialog + " requestCode = " + requestCode );
		// Only a zero return from getFirmwareInfo moves on to the checks.
		if (requestCode  == 0)
		{
			if(checkManufacture()) {
				if(checkFirmwareVersion()) {
					if(isCanShowDialog) {
						String versionStr = mAoaDeviceFirmInfo.getFwVersion();
						LogWD.writeMsg(this, 16384, "sendGetUpgrade() versionStr = " + versionStr );
						Message msg = new Message();
						// 显示固件升级对话框
						msg.what = 16;
						// The message carries the bundled version, not the device's version;
						// versionStr is only logged.
						msg.obj = UPLOAD_FIREWARE_VERSION_STR;
						mCmdHandler.sendMessage(msg);
					}
				}
			}
		}
	}
	
	public void sendFrameUpgradeCmd() {
		LogWD.writeMsg(this, 16384, "sendFrameUpgradeCmd()");
		// Device I/O runs off the caller's thread, and results return only as handler messages.
		new Thread(new  Runnable() {
			public void run() {
				int upStartResultCode = UStorageDeviceCommandAPI.getInstance().upgradeFirmwareStart();
				LogWD.writeMsg(this, 16384, "sendFrameUpgradeCmd() upStartResultCode = " + upStartResultCode);
				if(upStartResultCode == 0) {
					upgradgeFirmware();
				}else {
					// 18: 固件升级失败
					mCmdHandler.sendEmptyMessage(18);
					// The session is ended even when start fails.
					UStorageDeviceCommandAPI.getInstance().upgradeFirmwareEnd();
				}
			}
		}).start();
	}

	private boolean checkFirmwareVersion() {
		boolean result = false;
		LogWD.writeMsg(this, 16384, "checkFirmwareVersion()");
		 if (mAoaDeviceFirmInfo == null) {
			 mCmdHandler.sendEmptyMessage(18);
		 }else {
			 String curVersion =  mAoaDeviceFirmInfo.getFwVersion();
			 if(curVersion != null) {
				 // Dots are dropped and the digits read as one integer: "2.000.032" becomes
				 // 2000032 and "2.000.031" becomes 2000031.
				 int curFirmwareVersion = Integer.parseInt(curVersion.replace(".", ""));
			     int uploadFirmwareVersion = Integer.parseInt(UPLOAD_FIREWARE_VERSION_STR.replace(".", ""));
			     LogWD.writeMsg(this, 16384, "checkFirmwareVersion() curFirmwareVersion = " + curFirmwareVersion 
			    		 + " uploadFirmwareVersion = " + uploadFirmwareVersion);
			     // The comparison is strict, so a device already on the bundled version gets
			     // false.
			     if(uploadFirmwareVersion > curFirmwareVersion) {
				   result = true;
			     }
			 }
		 }
		return result; 
	}
	
	/**
	 * 厂商型号匹配判断
	 */
	private boolean checkManufacture() {
		boolean result = false;
		
		if(mAoaDeviceFirmInfo != null) {
			String manuFacture = mAoaDeviceFirmInfo.getManuFacture();
			String modelName = mAoaDeviceFirmInfo.getModelName();
			com.renvenix.logmanage.LogWD.writeMsg(this,
					8, "manuFacture--- : " + manuFacture + "-----------------modelName: " + modelName);
			// Matching uses exact, case-sensitive equals; a null manufacturer or model fails the
			// match.
			if (UPLOAD_FIREWARE_MANUFACTURE.equals(manuFacture) && UPLOAD_FIREWARE_MODELNAME.equals(modelName)) {
				com.renvenix.logmanage.LogWD.writeMsg(this,
						8, "厂商型号匹配--- : " + "true");
				result = true;
			}
		}
		return result;
	}
	
	private void upgradgeFirmware() {	 
		 LogWD.writeMsg(this, 16384, "upgradgeFirmware()");
		 InputStream in = null;
		 try {
			 Resources mResources=MainFrameHandleInstance.getInstance().getCurrentContext().getResources();
			 AssetManager mAssetManager=mResources.getAssets();
			 in = mAssetManager.open(firewareName);
			 // The buffer size is taken from available(), and readFully then fills exactly that
			 // many bytes.
			 int leng = in.available();
			 byte[] data = new byte[leng];
			 new DataInputStream(in).readFully(data);
			 int upResultCode = UStorageDeviceCommandAPI.getInstance().updateDeviceFirmware(data, leng);
			 LogWD.writeMsg(this, 16384, "upgradgeFirmware() leng = " + leng + " upResultCode = " + upResultCode);
			 // Here a positive code means success, while upgradeFirmwareEnd signals success with
			 // zero.
			 if (upResultCode > 0) {
				 int upEndResultCode = UStorageDeviceCommandAPI.getInstance().upgradeFirmwareEnd();
				 LogWD.writeMsg(this, 16384, "upgradgeFirmware() upEndResultCode = " + upEndResultCode);
				 if(upEndResultCode != 0) {
					 mCmdHandler.sendEmptyMessage(18);
				 } else {
					 // 19: 固件升级成功
					 mCmdHandler.sendEmptyMessage(19);
				 }
			 } else {
				 mCmdHandler.sendEmptyMessage(18);
				 // A failed transfer still ends the upgrade session.
				 UStorageDeviceCommandAPI.getInstance().upgradeFirmwareEnd();
			 }
		 } catch (Exception e) {
			 LogWD.writeMsg(e);
			 mCmdHandler.sendEmptyMessage(18);
			 // Any exception, such as a missing asset, reports failure and ends the session.
			 UStorageDeviceCommandAPI.getInstance().upgradeFirmwareEnd();
		 } finally {
				// The asset stream is closed on every path, including after an exception.
				try {
					if(in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	}
}
