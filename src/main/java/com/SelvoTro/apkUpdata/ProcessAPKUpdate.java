/*
 * Runs the app's update check on NoHttp callbacks. checkVersionIsNeedUpdate sends a GET query
 * built from the package name and the installed version code. apkInfoListener reads the JSON reply
 * and opens the dialog, and the dialog's ok button starts the download. mDownloadListener then
 * drives the dialog's progress and passes the finished file to installAPK. apkUrl and
 * mApkUpdataDialog are set in onSucceed and read by every later step, so the download chain only
 * runs after a reply that asks for an update.
 */
package com.SelvoTro.apkUpdata;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.basedialog.IBtnClickListenerRecall;
import com.smartdisk2.application.R;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用更新: asks the update server whether a newer version of the app exists; if so it offers it
 * (ApkUpdataDialog), downloads the apk into the cache folder and opens the system installer on it.
 */
public class ProcessAPKUpdate {
	/**
	 * The query is HEAD + package name + MIDDLE + version code + TAIL; package "a.b" with code 12
	 * gives "...package=a.b&versioncode=12&output=json".
	 */
	private static final String APK_HEAD_FIELD = "http://www.fwupdate.example/media/app_update?package=";
	/**
	 * package={包名}&versioncode={应用版本号}
	 */
	private static final String APK_MIDDLE_FIELD = "&versioncode=";
	private static final String APK_TAIL_FIELD = "&output=json";
	/**
	 * Appended to the package name to form the FileProvider authority used from Android 7;
	 * getUriForFile needs a provider declared under exactly that authority.
	 */
	private static final String FILE_PROVIDER_AUTHORITY_TAIL = ".fileprovider";

	/**
	 * The what codes given to RequestServer; each callback gets them back in its what argument,
	 * which is only logged here.
	 */
	private final int GET_APKINFO_CMD = 1;
	private final int DOWNLOAD_APK_CMD = 2;

	private Context mContext;
	private ApkUpdataDialog mApkUpdataDialog;
	private String apkUrl;

	public ProcessAPKUpdate(Context context) {
		mContext = context;
	}

	/**
	 * 检查是否有新版本, 有则提示更新
	 */
	public void checkVersionIsNeedUpdate() {
		String versionUrl = APK_HEAD_FIELD + mContext.getPackageName() + APK_MIDDLE_FIELD + getVersionCode() + APK_TAIL_FIELD;
		LogWD.writeMsg(this, 512, "checkVersionIsNeedUpdate() versionUrl = " + versionUrl);
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(versionUrl, RequestMethod.GET);
		RequestServer.getInstance().add(GET_APKINFO_CMD, request, apkInfoListener);
	}

	/**
	 * Returns 0 when the package manager can't find this package, so the server is then asked with
	 * versioncode=0.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogWD.writeMsg(e);
		}
		return versionCode;
	}

	private OnResponseListener<JSONObject> apkInfoListener = new OnResponseListener<JSONObject>() {

		@Override
		public void onStart(int what) {
			LogWD.writeMsg(this, 512, "apkInfoListener onStart() what = " + what);
		}

		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			try {
				JSONObject jsonObject = response.get();
				LogWD.writeMsg(this, 512, "apkInfoListener onSucceed() jsonObject = " + jsonObject);
				// Any value other than "0" counts as an update; a missing key throws
				// JSONException, which is logged and no dialog appears.
				if (!jsonObject.getString("needupdate").equals("0")) {
					apkUrl = jsonObject.getString("apkurl").replace("\\", "") + File.separator + jsonObject.getString("filename");
					// The dialog holds mBtnClickListener, so its buttons call back into this
					// object.
					mApkUpdataDialog = new ApkUpdataDialog(mContext, jsonObject.getString("versionname"),
							jsonObject.getString("changelog"), mBtnClickListener);
					mApkUpdataDialog.show();
				}
			} catch (JSONException e) {
				LogWD.writeMsg(e);
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {
			LogWD.writeMsg(this, 512, "apkInfoListener onFailed() what = " + what);
		}

		@Override
		public void onFinish(int what) {
			LogWD.writeMsg(this, 512, "apkInfoListener onFinish() what = " + what);
		}
	};

	private IBtnClickListenerRecall mBtnClickListener = new IBtnClickListenerRecall() {
		@Override
		public void okBtnClickListener() {
			downloadAPKHandler();
		}

		@Override
		public void cancelBtnClickListener() {
			// Cancel only closes the dialog; apkUrl stays set but no download is queued from here.
			mApkUpdataDialog.dismiss();
		}
	};

	private void downloadAPKHandler() {
		String folderName = AppPathInfo.getCachePath();
		LogWD.writeMsg(this, 512, "downloadAPKHandler() apkUrl = " + apkUrl + " folderName = " + folderName);
		// Puts the dialog at progress 0 before queuing; onProgress later updates the same dialog.
		mApkUpdataDialog.showDownloadProgress(0);
		// Only the cache folder is given here; the final file path comes back in onFinish.
		DownloadRequest request = NoHttp.createDownloadRequest(apkUrl, folderName, true);
		RequestServer.getInstance().addDownload(DOWNLOAD_APK_CMD, request, mDownloadListener);
	}

	private DownloadListener mDownloadListener = new DownloadListener() {
		@Override
		public void onDownloadError(int what, Exception exception) {
			LogWD.writeMsg(this, 512, "mDownloadListener onDownloadError() what = " + what);
			LogWD.writeMsg(exception);
			// Errors and cancels both go through downloadFail, which closes the dialog and shows
			// the failure toast.
			downloadFail();
		}

		@Override
		public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
			LogWD.writeMsg(this, 512, "mDownloadListener onStart() what = " + what + " allCount = " + allCount);
		}

		@Override
		public void onProgress(int what, int progress, long fileCount, long speed) {
			// NoHttp reports progress as a percentage, which is passed straight to the dialog.
			mApkUpdataDialog.showDownloadProgress(progress);
		}

		@Override
		public void onFinish(int what, String filePath) {
			LogWD.writeMsg(this, 512, "mDownloadListener onFinish() what = " + what + " filePath = " + filePath);
			// The dialog is closed before the installer screen is started.
			mApkUpdataDialog.dismiss();
			installAPK(new File(filePath));
		}

		@Override
		public void onCancel(int what) {
			LogWD.writeMsg(this, 512, "mDownloadListener onCancel() what = " + what);
			downloadFail();
		}
	};

	private void downloadFail() {
		mApkUpdataDialog.dismiss();
		UtilTools.showToast(mContext, Strings.getString(R.string.ApkUpdata_MSG_DownloadFail, mContext));
	}

	/**
	 * 打开系统安装界面; Android 7 起文件经 FileProvider 交出
	 */
	private void installAPK(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri apkUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + FILE_PROVIDER_AUTHORITY_TAIL, apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			apkUri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
