/*
 * Lets the user browse the disk's folders and upload the shared phone files into one of them.
 * Device commands answer on worker threads through two callback objects, which only post messages
 * to mHandler, so lists, views and upload state change on the main thread. Folder browsing keeps
 * mPaths as a stack of raw device paths, and mRequestPath tells a listing answer which folder it
 * belongs to. Uploads are chained: each end message counts the result, moves the index on and
 * sends the next file, so files go one at a time. The shared progress dialog is bound to this
 * screen in onCreate before any request shows it.
 */
package com.SelvoTro.sharetowifidisk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.sharetowifidisk.dialog.ShareToWifiDiskCreateFolderDailog;
import com.SelvoTro.themecolor.view.ColorTextView;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.BasicHandleRelated.setting.handle.WifiDeviceHandle;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享到WiFi硬盘: the files shared from other apps (WDApplication's share paths) are uploaded to a folder of the
 * disk that the user opens here. The first level lists the user's writable folders (410), the others the
 * sub folders (2101); "New folder" creates one in the open folder (2115), "Upload here" uploads the files one
 * after the other into it (2112), with progress, then shows the result and clears the share paths.
 */
public class ShareToWifiDiskActivity extends Activity implements View.OnClickListener {

	/**
	 * Codes of mHandler's messages, kept apart from MSG_CREATE_FOLDER_NAME, which the dialog sends
	 * into the same handler.
	 */
	private static final int MSG_LIST_SUCCESS = 1;
	private static final int MSG_LIST_FAIL = 2;
	private static final int MSG_CREATE_FOLDER_SUCCESS = 3;
	private static final int MSG_CREATE_FOLDER_FAIL = 4;
	private static final int MSG_UPLOAD_PROCESS = 5;
	private static final int MSG_UPLOAD_END = 6;
	/**
	 * Sent by ShareToWifiDiskCreateFolderDailog with the typed name in obj.
	 */
	private static final int MSG_CREATE_FOLDER_NAME = 9;

	private TextView mBackTV, mTitleTV, mEmptyTV, mStatusTV;
	private ColorTextView mCreateTV, mUploadTV;
	private ListView mFolderLV;
	private ProgressBar mUploadPB;
	private ArrayAdapter<String> mFolderAdapter;
	private ShareToWifiDiskCreateFolderDailog mCreateFolderDialog;

	private WifiDeviceHandle mWifiDeviceHandle;
	private WifiDiskWebDavJNIDaoImpl mWebDavDao = new WifiDiskWebDavJNIDaoImpl();

	// Rows of the list: names shown and the device paths (not encoded) they open.
	private List<String> mFolderNames = new ArrayList<String>();
	/**
	 * Parallel to mFolderNames by index: row i shows mFolderNames[i] and opens mFolderPaths[i].
	 */
	private List<String> mFolderPaths = new ArrayList<String>();
	// Opened folders, the last one is shown; empty while the user's folders are shown.
	private List<String> mPaths = new ArrayList<String>();
	/**
	 * Set when a listing is sent and read by showFolderList when its answer arrives.
	 */
	private String mRequestPath = "";

	private boolean isUploading = false;
	private List<String> mUploadFiles;
	/**
	 * Fixed when the upload starts, so folders opened during the upload do not change where the
	 * remaining files go.
	 */
	private String mUploadDir;
	private int mUploadIndex;
	private int mUploadSuccessCount;

	/**
	 * A Handler built without a looper takes the creating thread's one; the activity's fields are
	 * set up on the main thread, so every case below runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LIST_SUCCESS:
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
					// arg1 holds the command id: 410 answers carry an AclDirList, all others a
					// ReceiveWebdavProfindList.
					if (msg.arg1 == 410) {
						showRootList((AclDirList) msg.obj);
					} else {
						showFolderList((ReceiveWebdavProfindList) msg.obj);
					}
					break;
				case MSG_LIST_FAIL:
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
					WDApplication.getInstance().showToast(R.string.DLNA_MSG_Get_File_Fail, Toast.LENGTH_SHORT);
					break;
				case MSG_CREATE_FOLDER_NAME:
					createFolder((String) msg.obj);
					break;
				case MSG_CREATE_FOLDER_SUCCESS:
					// Lists the open folder again so the new one appears; the progress dialog
					// shown by createFolder stays up until that listing answers.
					requestFolderList(getCurrentPath());
					break;
				case MSG_CREATE_FOLDER_FAIL:
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
					WDApplication.getInstance().showToast(R.string.ShareToWifiDisk_Msg_CreateFolderFail, Toast.LENGTH_SHORT);
					break;
				case MSG_UPLOAD_PROCESS:
					mUploadPB.setProgress(msg.arg1);
					break;
				case MSG_UPLOAD_END:
					// A failed file still moves the index on, so the remaining files are uploaded
					// and only the success count differs.
					if (msg.arg1 == 1) {
						mUploadSuccessCount++;
					}
					mUploadIndex++;
					uploadNextFile();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Answers of the listing commands (410, 2101); they come on a worker thread, so the answer is handed to
	 * mHandler.
	 */
	private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
		@Override
		public void successRecall(int commandSendID) {
			Message msg = mHandler.obtainMessage(MSG_LIST_SUCCESS);
			msg.arg1 = commandSendID;
			// The answer is read from the handle on the callback thread and travels in obj, so the
			// handler does not read the handle later.
			msg.obj = commandSendID == 410 ? mWifiDeviceHandle.getAdlist() : mWifiDeviceHandle.getReceiveFileInfo();
			mHandler.sendMessage(msg);
		}

		@Override
		public void errorRecall(int commandSendID) {
			LogWD.writeMsg(this, 2, "errorRecall() commandSendID = " + commandSendID + " errorCode = "
					+ mWifiDeviceHandle.getErrorCode());
			mHandler.sendEmptyMessage(MSG_LIST_FAIL);
		}
	};

	/**
	 * Answers of create folder (2115) and upload (2112).
	 */
	private IRecallHandle mWebDavRecallHandle = new IRecallHandle() {
		@Override
		public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
			// The task type id tells which of the two commands ended, as both share this callback.
			sendEndMessage(tasksend.getTaskSendInfo().getTaskTypeID(), true);
		}

		@Override
		public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
			LogWD.writeMsg(this, 4, "recallHandleError() taskTypeID = " + tasksend.getTaskSendInfo().getTaskTypeID()
					+ " errorCode = " + taskreceive.getErrorinfo().getErrCode());
			sendEndMessage(tasksend.getTaskSendInfo().getTaskTypeID(), false);
		}

		@Override
		public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
			recallHandleError(tasksend, taskreceive);
		}

		@Override
		public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
			Message msg = mHandler.obtainMessage(MSG_UPLOAD_PROCESS);
			// The progress value goes straight into the ProgressBar, so it is used on that bar's
			// scale without conversion.
			msg.arg1 = ((RecallProgressInfo) taskreceive.getReceiveData()).getPorgress();
			mHandler.sendMessage(msg);
		}

		private void sendEndMessage(int taskTypeID, boolean isSuccess) {
			// Every task type other than 2115 is treated as the end of an upload.
			if (taskTypeID == 2115) {
				mHandler.sendEmptyMessage(isSuccess ? MSG_CREATE_FOLDER_SUCCESS : MSG_CREATE_FOLDER_FAIL);
			} else {
				Message msg = mHandler.obtainMessage(MSG_UPLOAD_END);
				msg.arg1 = isSuccess ? 1 : 0;
				mHandler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this stays above
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		LogWD.writeMsg(this, 2, "onCreate() sharePaths = " + WDApplication.getInstance().getSharePaths().size());
		setContentView(R.layout.activity_share_to_wifi_disk);
		UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);
		// The progress dialog must belong to this screen before the first request shows it.
		MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
		// Built before requestRootList, which sends its command through this handle and needs the
		// callback in place.
		mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
		initView();
		requestRootList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainFrameHandleInstance.getInstance().setCurrentContext(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mBackTV = (TextView) findViewById(R.id.share_back_tv);
		mTitleTV = (TextView) findViewById(R.id.share_title_tv);
		mFolderLV = (ListView) findViewById(R.id.share_folder_lv);
		mEmptyTV = (TextView) findViewById(R.id.share_empty_tv);
		mStatusTV = (TextView) findViewById(R.id.share_status_tv);
		mUploadPB = (ProgressBar) findViewById(R.id.share_upload_pb);
		mCreateTV = (ColorTextView) findViewById(R.id.share_create_tv);
		mUploadTV = (ColorTextView) findViewById(R.id.share_upload_tv);

		mBackTV.setText(Strings.getString(R.string.ShareToWifiDisk_Button_Back, this));
		mEmptyTV.setText(Strings.getString(R.string.Explorer_MSG_Folder_Empty, this));
		mCreateTV.setText(Strings.getString(R.string.Explorer_Button_File_Operate_Create_Folder, this));
		mUploadTV.setText(Strings.getString(R.string.ShareToWifiDisk_Button_Upload, this));
		mStatusTV.setText(String.format(Strings.getString(R.string.ShareToWifiDisk_Msg_FileCount, this),
				WDApplication.getInstance().getSharePaths().size()));

		// The adapter reads mFolderNames itself, so the show methods refill that list and
		// updateView's notifyDataSetChanged redraws it.
		mFolderAdapter = new ArrayAdapter<String>(this, R.layout.item_share_folder, mFolderNames);
		mFolderLV.setAdapter(mFolderAdapter);
		mFolderLV.setEmptyView(mEmptyTV);
		mFolderLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's position indexes mFolderPaths, which stays in step with the names
				// shown.
				requestFolderList(mFolderPaths.get(position));
			}
		});

		mBackTV.setOnClickListener(this);
		mCreateTV.setOnClickListener(this);
		mUploadTV.setOnClickListener(this);
		updateView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_back_tv:
				backHandle();
				break;
			case R.id.share_create_tv:
				// The dialog gets mHandler and posts the typed name back as
				// MSG_CREATE_FOLDER_NAME, which calls createFolder.
				mCreateFolderDialog = new ShareToWifiDiskCreateFolderDailog(this, R.style.wdDialog, mHandler,
						Strings.getString(R.string.Explorer_Button_File_Operate_Create_Folder, this),
						Strings.getString(R.string.Explorer_Label_File_Operate_Create_Folder_SubHead, this));
				mCreateFolderDialog.show();
				break;
			case R.id.share_upload_tv:
				startUpload();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backHandle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Up one folder; from the user's folders the screen closes and the share is given up, so that the home
	 * page does not open this screen again.
	 */
	private void backHandle() {
		// For mPaths [A, A/b, A/b/c] this lists A/b; its answer finds A/b at index 1 and drops
		// A/b/c. With one folder open, the root list answer clears mPaths.
		if (mPaths.size() > 1) {
			requestFolderList(mPaths.get(mPaths.size() - 2));
		} else if (mPaths.size() == 1) {
			requestRootList();
		} else {
			WDApplication.getInstance().getSharePaths().clear();
			finish();
		}
	}

	private String getCurrentPath() {
		// Throws on an empty mPaths; creating and uploading are only enabled once a folder is
		// open, which keeps callers away from that case.
		return mPaths.get(mPaths.size() - 1);
	}

	private void requestRootList() {
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
		mWifiDeviceHandle.sendGetRootArray();
	}

	private void requestFolderList(String path) {
		LogWD.writeMsg(this, 4096, "requestFolderList() path = " + path);
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
		mRequestPath = path;
		mWifiDeviceHandle.getFileListWithDepth(path, 1);
	}

	private void showRootList(AclDirList adlist) {
		// The user's folders are the bottom of the stack, so no folder counts as open after them.
		mPaths.clear();
		mFolderNames.clear();
		mFolderPaths.clear();
		// Only folders the user may write to are listed, as uploads and new folders go there.
		for (AclPathInfo info : adlist.getListWriteAclInfo()) {
			mFolderNames.add(info.getName());
			mFolderPaths.add(info.getPath());
		}
		updateView();
	}

	private void showFolderList(ReceiveWebdavProfindList list) {
		// The opened folder becomes the last one: a folder already opened cuts the later ones off.
		int index = mPaths.indexOf(mRequestPath);
		if (index >= 0) {
			mPaths.subList(index + 1, mPaths.size()).clear();
		} else {
			mPaths.add(mRequestPath);
		}
		mFolderNames.clear();
		mFolderPaths.clear();
		for (ReceiveWebdavProfindFileInfo info : list.getListAppInfo()) {
			// Files are left out: only folders can be opened or uploaded into.
			if (info.isFolder()) {
				mFolderNames.add(info.getFileName());
				// Listing paths come URL-encoded; they are decoded here so mPaths holds raw paths,
				// and createFolder and the title can use them as they are.
				mFolderPaths.add(UtilTools.getUTF8CodeInfoFromURL(info.getFilePath()));
			}
		}
		updateView();
	}

	/**
	 * Title, list and buttons: folders can be created and files uploaded only inside an opened folder.
	 */
	private void updateView() {
		if (mPaths.isEmpty()) {
			mTitleTV.setText(Strings.getString(R.string.ShareToWifiDisk_Title, this));
		} else {
			// File.getName gives the part after the last slash, so the title is the open folder's
			// own name.
			mTitleTV.setText(new File(getCurrentPath()).getName());
		}
		mFolderAdapter.notifyDataSetChanged();
		mCreateTV.setEnabled(!mPaths.isEmpty() && !isUploading);
		// Uploading also needs at least one shared file.
		mUploadTV.setEnabled(!mPaths.isEmpty() && !isUploading
				&& WDApplication.getInstance().getSharePaths().size() != 0);
	}

	/**
	 * The name comes raw from the dialog; the path goes out URL-encoded.
	 */
	private void createFolder(String name) {
		// The raw name is joined to the raw path first; encoding happens once for the whole path.
		String folderPath = getCurrentPath() + "/" + name;
		LogWD.writeMsg(this, 4096, "createFolder() folderPath = " + folderPath);
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
		mWebDavDao.sendMkcolFolderCommand(UtilTools.getURLCodeInfoFromUTF8(folderPath), mWebDavRecallHandle);
	}

	private void startUpload() {
		isUploading = true;
		// A copy, so the loop works on a fixed list even if the share paths change during the
		// upload.
		mUploadFiles = new ArrayList<String>(WDApplication.getInstance().getSharePaths());
		mUploadDir = getCurrentPath();
		mUploadIndex = 0;
		mUploadSuccessCount = 0;
		mUploadPB.setVisibility(View.VISIBLE);
		// Disables both buttons while isUploading is set, so a second upload or new folder cannot
		// start meanwhile.
		updateView();
		uploadNextFile();
	}

	/**
	 * Uploads the file at mUploadIndex; after the last one shows the result and clears the share paths.
	 */
	private void uploadNextFile() {
		// With an empty list the result shows at once as 0 of 0.
		if (mUploadIndex < mUploadFiles.size()) {
			String filePath = mUploadFiles.get(mUploadIndex);
			String fileName = new File(filePath).getName();
			LogWD.writeMsg(this, 4, "uploadNextFile() filePath = " + filePath + " deviceDir = " + mUploadDir);
			// Shows a one-based number: the first file reads as 1 of n.
			mStatusTV.setText(String.format(Strings.getString(R.string.ShareToWifiDisk_Msg_Uploading, this),
					mUploadIndex + 1, mUploadFiles.size(), fileName));
			// Each file's progress starts again from zero.
			mUploadPB.setProgress(0);
			// The phone path and name are decoded once on the way, so they go encoded to come out as they are.
			mWebDavDao.sendUploadCommand(mWebDavRecallHandle, UtilTools.getURLCodeInfoFromUTF8(filePath),
					UtilTools.getURLCodeInfoFromUTF8(fileName), mUploadDir);
		} else {
			String result = String.format(Strings.getString(R.string.ShareToWifiDisk_Msg_UploadResult, this),
					mUploadSuccessCount, mUploadFiles.size(), mUploadDir);
			LogWD.writeMsg(this, 4, "uploadNextFile() " + result);
			isUploading = false;
			// Cleared whatever the success count, so failed files are not offered again.
			WDApplication.getInstance().getSharePaths().clear();
			mUploadPB.setVisibility(View.GONE);
			mStatusTV.setText(result);
			WDApplication.getInstance().showToast(result, Toast.LENGTH_SHORT);
			// isUploading is false again, so the buttons are enabled anew, upload only if share
			// paths remain.
			updateView();
		}
	}
}
