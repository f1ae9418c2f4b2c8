/*
 * Asks a firmware-update server whether newer firmware exists for this device and, when asked,
 * downloads it through NoHttp. startCheckFwVersion stores the callback and the AutoUpdate source,
 * then builds a GET URL from the device serial and the local firmware version and queues a JSON
 * request under code 1. registerJSONRequestListener parses the reply into fwVersionUpdataInfo and
 * reports through getNewFwVersion. downloadFWHandler reads that stored info to queue a download
 * under code 2, whose outcome reaches downLoadFWResult. A successful check must therefore run
 * before any download.
 */
package com.SelvoTro.HomePage.FirmUpgrade;

import android.os.Environment;

import com.SelvoTro.apkUpdata.RequestServer;
import com.wd.jnibean.receivestruct.receivesystemstruct.AutoUpdate;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查服务器固件版本
 */

public class CheckServerFwVersion {
	private static final String FW_HEAD_FIELD = "http://www.fwupdate.example/media/fw_update?sn=";
	/**
	 * sn={sn}&fwver={固件版本}
	 */
	private static final String FW_MIDDLE_FIELD = "&fwver=";
	private static final String FW_TAIL_FIELD = "&output=json";
	/**
	 * Source of the local firmware version; it is set in startCheckFwVersion and must be set
	 * before getCurrentFirmwareVersion reads it.
	 */
	private AutoUpdate mAutoUpdate;
	/**
	 * Latest parsed server reply. It is replaced on each successful parse and later read by
	 * downloadFWHandler to build the download URL.
	 */
	private FwVersionUpdataInfo fwVersionUpdataInfo;
	
	/**
	 * Request codes passed to RequestServer as `what`; the listeners receive them back in every
	 * callback.
	 */
	private final int GET_FWINFO_CMD = 1;
	private final int DOWNLOAD_FW_CMD = 2;
	
	private CheckFwVersionCallback checkFwVersionCallback;
	
	/**
	 * Results come back through this interface, one method for the version check and one for the
	 * download.
	 */
	public interface CheckFwVersionCallback {
		void getNewFwVersion(boolean isHaveNew, FwVersionUpdataInfo fwVersionUpdataInfo);
		void downLoadFWResult(boolean isSuccess, String upgradeFilePath);
	}

	private String getCheckUpdateFwConfigUrl() {
		LogWD.writeMsg(this, 16384, "getCheckUpdateFwConfigUrl()");
		// The serial comes from the registered-device singleton, so a device must already be
		// registered there.
		String sn = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceSN();
		String localFwVersion = getCurrentFirmwareVersion();
		// Plain concatenation with no encoding: serial ABC and version 1.2 give the head, then
		// ABC, then "&fwver=1.2&output=json".
		String fwUrl = FW_HEAD_FIELD + sn + FW_MIDDLE_FIELD + localFwVersion + FW_TAIL_FIELD;
		LogWD.writeMsg(this, 16384, "getCheckUpdateFwConfigUrl() fwUrl = " + fwUrl);
		return fwUrl;
	}
	
	/**
	 * Both fields are assigned before the URL is built because getCurrentFirmwareVersion reads
	 * mAutoUpdate.
	 */
	public void startCheckFwVersion(CheckFwVersionCallback cFwVersionCallback, AutoUpdate mAutoUpdate) {
		LogWD.writeMsg(this, 16384, "startCheckFwVersion()");
		this.checkFwVersionCallback = cFwVersionCallback;
		this.mAutoUpdate = mAutoUpdate;
		getServerFwVersionContent(getCheckUpdateFwConfigUrl());
	}
	
	private String getCurrentFirmwareVersion()
	{
		LogWD.writeMsg(this, 16384, "getCurrentFirmwareVersion()");
		String versionCode = mAutoUpdate.getLocalFirmwareVersion();
		LogWD.writeMsg(this, 16384, "getCurrentFirmwareVersion() versionCode = " + versionCode);
		return versionCode;
	}
	
	private void getServerFwVersionContent(String versionUrl) {
		LogWD.writeMsg(this, 512, "getServerFwVersionContent() versionUrl = " + versionUrl);
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(versionUrl, RequestMethod.GET);
		// The call is asynchronous; the reply arrives later in registerJSONRequestListener.
		RequestServer.getInstance().add(GET_FWINFO_CMD, request, registerJSONRequestListener);
	}
	
	private OnResponseListener<JSONObject> registerJSONRequestListener = new OnResponseListener<JSONObject>() {
		
		@Override
		public void onStart(int what) {
			LogWD.writeMsg(this, 512, "registerJSONRequestListener onStart() what = " + what);
		}

		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			LogWD.writeMsg(this, 512, "registerJSONRequestListener onSucceed() what = " + what);
			try {
				JSONObject jsonObject = response.get();
				LogWD.writeMsg(this, 512, "registerJSONRequestListener onSucceed() jsonObject = " + jsonObject);
				boolean needupdate = true; 
				String fwname = "";
				String fwver = null;
				String fwurl = "";
				String changelog = "";
				// Any needupdate text other than "0" counts as an update. getString throws
				// JSONException when a key is absent, which sends control to the catch block.
				if(!jsonObject.getString("needupdate").equals("0")) {
					needupdate = true;
					fwname = jsonObject.getString("filename"); 
					fwurl = jsonObject.getString("fwurl");
					fwurl = fwurl.replace("\\", "");
					fwver = jsonObject.getString("fwver");
					changelog = jsonObject.getString("changelog");
				}else {
					needupdate = false;
				}
				// An info object is built even when no update exists; in that case its fields stay
				// empty strings and fwver stays null.
				fwVersionUpdataInfo = new FwVersionUpdataInfo();
				fwVersionUpdataInfo.setFwurl(fwurl);
				fwVersionUpdataInfo.setFwname(fwname);
				fwVersionUpdataInfo.setFwver(fwver);
				fwVersionUpdataInfo.setChangelog(changelog);
				checkFwVersionCallback.getNewFwVersion(needupdate, fwVersionUpdataInfo);
			} catch (JSONException e) {
				LogWD.writeMsg(e);
				// A malformed reply is reported as "no update" with null info, so callbacks must
				// accept null.
				checkFwVersionCallback.getNewFwVersion(false, null);
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {
			LogWD.writeMsg(this, 512, "registerJSONRequestListener onFailed() what = " + what);
			// A network failure uses the same report as a parse failure: false with null info.
			checkFwVersionCallback.getNewFwVersion(false, null);
		}

		@Override
		public void onFinish(int what) {
			LogWD.writeMsg(this, 512, "registerJSONRequestListener onFinish() what = " + what);
		}
	};
	
	protected void downloadFWHandler() {
		LogWD.writeMsg(this, 512, "downloadFWHandler()");
        String folderName = Environment.getExternalStorageDirectory().getPath() + File.separator + AppPathInfo.app_package_name +
				"/TransferCache/";
        // The download URL is the stored fwurl and the file name joined by a separator.
        String downloadUrl = fwVersionUpdataInfo.getFwurl() + File.separator + fwVersionUpdataInfo.getFwname();
        LogWD.writeMsg(this, 512, "downloadFWHandler() downloadUrl = " + downloadUrl + " folderName = " + folderName);
        DownloadRequest request = NoHttp.createDownloadRequest(downloadUrl, folderName, true);
        RequestServer.getInstance().addDownload(DOWNLOAD_FW_CMD, request, mDownloadListener);

    }
	
	private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
        	LogWD.writeMsg(this, 512, "mDownloadListener onDownloadError() what = " + what);
        	// Errors and cancellations both report false with a null path.
        	checkFwVersionCallback.downLoadFWResult(false, null);
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers
                responseHeaders, long allCount) {
        	LogWD.writeMsg(this, 512, "mDownloadListener onStart() what = " + what);
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
        }

        @Override
        public void onFinish(int what, String filePath) {
        	LogWD.writeMsg(this, 512, "mDownloadListener onFinish() what = " + what + " filePath = " + filePath);
        	// On success the callback receives the path where the file was saved.
        	checkFwVersionCallback.downLoadFWResult(true, filePath);
        }

        @Override
        public void onCancel(int what) {
        	LogWD.writeMsg(this, 512, "mDownloadListener onCancel() what = " + what);
        	checkFwVersionCallback.downLoadFWResult(false, null);
        }
    };
	
}
