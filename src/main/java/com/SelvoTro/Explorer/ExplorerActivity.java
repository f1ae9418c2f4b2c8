/*
 * Browses either the phone's storage or a connected device, a choice made once in onCreate and
 * kept in isLocal. Taps, long presses, toolbar and tab-bar actions, dialogs and the transfer queue
 * all send Messages to one Handler, whose dispatcher turns them into folder queries, dialogs or
 * file commands run on a worker thread. Query results come back through an observer that redraws
 * the list and title and, on failure, pops the folder it could not read. mPathList is the state
 * that every browse step reads and writes. Copy and move keep the selection in mTransferFileNodes
 * until the folder picker's paste broadcast turns it into queued transfer tasks.
 */
package com.SelvoTro.Explorer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SelvoTro.Explorer.FileOperation.Popview.RenameFileDialog;
import com.SelvoTro.Explorer.Navigate.ExplorerNavigateBarView;
import com.SelvoTro.Explorer.ShowFileListView.ExplorerFileListShowContentView;
import com.SelvoTro.Explorer.ShowFileListView.ExplorerFileListToolBarView;
import com.SelvoTro.Explorer.newfilerwapi.ApplyPermiTipsDialog;
import com.SelvoTro.Explorer.newfilerwapi.ApplySdcardPermission;
import com.SelvoTro.Explorer.newfilerwapi.SystemUtil;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.PhotoPlayer.PhotoPlayerActivity;
import com.SelvoTro.SelectPath.CopyAndMoveActivity;
import com.SelvoTro.basicframe.TabBarActivity;
import com.SelvoTro.basicframe.TabBarView;
import com.SelvoTro.basicframe.filelist.FileListShowContentView;
import com.SelvoTro.basicframe.interfaces.IFileEditModelHandle;
import com.SelvoTro.dialog.NoConnectDeviceDialog;
import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.SelvoTro.dialog.basedialog.IBtnClickListenerRecall;
import com.SelvoTro.transfer.TransferFileHandleInStance;
import com.SelvoTro.transfer.TransferFileParserHandle;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.datasourceopt.FileListDataSourceOptHandle;
import valsadex.BasicHandleRelated.datasourceopt.FileListDataSourceOptHandleObserver;
import valsadex.BasicHandleRelated.dbmanage.table.CopyTaskInfoBean;
import valsadex.BasicHandleRelated.explorer.datasource.FileListDataSourceHandle;
import valsadex.BasicHandleRelated.explorer.datasource.thread.FileListWebDavCommandRunnable;
import valsadex.BasicHandleRelated.explorer.datasource.webdavcmd.FileListWebDavCommandHandle;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodeopen.pop.DownloadFileProgressPop;
import valsadex.BasicHandleRelated.filesourcemanage.filenodeopen.pop.IDownloadFileProgress;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.UILogicHandleRelated.AudioPlayer.handler.MusicPlayerInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The file explorer, of the device or of the phone's storage (RegistDeviceUserInfoInStance's
 * current show status: 1 device, 2 phone). The root lists the storages (the user's folders on
 * the device); a tap opens a folder or a file, back goes up. The toolbar creates folders and
 * changes view and sort; the select mode's tab bar copies, moves, renames, deletes and shares the
 * selected files, copies and moves through CopyAndMoveActivity and the transfer queue.
 */
public class ExplorerActivity extends TabBarActivity implements IFileEditModelHandle
{
	/**
	 * The two what codes a RenameFileDialog sends back when a name is confirmed; showNameDialog
	 * picks which one, so one dialog class serves both create and rename.
	 */
	private static final int MSG_CREATE_FOLDER_NAME = 71;
	private static final int MSG_RENAME_FILE_NAME = 72;
	/**
	 * Request codes that onActivityResult uses to tell the three started activities apart.
	 */
	private static final int REQUEST_CODE_SDCARD_TREE = 11;
	private static final int REQUEST_CODE_COPY_AND_MOVE = 12;
	private static final int REQUEST_CODE_PHOTO_PLAYER = 13;

	/**
	 * True when the phone's storage is shown. It is set once in onCreate and decides the data
	 * source, the root title, the folder picker's source side and how transfer paths are encoded.
	 */
	private boolean isLocal;
	/**
	 * The single command handler that the views, dialogs, permission helper and transfer queue all
	 * post to, so every command runs on the main thread.
	 */
	private Handler mHandler;
	/**
	 * Holds the data source, the node array with its selection, and the command handle; the
	 * content view is given this same instance.
	 */
	private FileListDataSourceOptHandle mDataSourceOptHandle;
	private ExplorerFileListShowContentView mContentView;
	private ExplorerNavigateBarView mNavigateBarView;
	private ExplorerFileListToolBarView mToolBarView;
	private FrameLayout mTabBarLayout;
	private RelativeLayout mContentLayout;
	/**
	 * Holds the last name dialog shown; the create and rename messages read the typed name from
	 * it, so only one name dialog is expected to be open at a time.
	 */
	private RenameFileDialog mRenameFileDialog;
	/**
	 * Kept so that APTD_OK can dismiss the tip dialog that message 100 opened.
	 */
	private ApplyPermiTipsDialog mPermissionDialog;
	/** the folders opened from the root (device paths, URL-encoded); the last one is shown */
	private List<String> mPathList = new ArrayList<String>();
	/** the files to copy or move while the destination is being chosen */
	private List<FileNode> mTransferFileNodes;
	/**
	 * Either CopyAndMoveActivity.FILE_COPY or FILE_MOVE for the pending transfer; getTaskType adds
	 * one to the task type for a move.
	 */
	private int mTransferType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A window feature has to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explorer);
		UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);

		// Read only once, so the side shown stays fixed for the activity's whole life.
		isLocal = RegistDeviceUserInfoInStance.getInstance().getCurShowStatus() == RegistDeviceUserInfoInStance.CURRENT_SHOW_STATUS_OFFLINE;
		// The select flag is static on the navigate bar, so a value left over from another screen
		// is reset here, and again in onDestroy.
		ExplorerNavigateBarView.setIsSelected(false);
		// The handler must exist before initView, because each view receives it there.
		initHandler();
		ApplySdcardPermission.getInstance().initApplySdcardPermission(this);
		initView();
		initReceiver();
		// Name conflicts found by the transfer queue come to this handler; onDestroy sets it back
		// to null.
		TransferFileHandleInStance.getInstance().getTransferFileParserHandle().setCheckHandler(mHandler);

		// The first query starts with an empty path stack; the list and title appear once the
		// observer's finishAcceptDataHandle runs.
		showRootList();
	}

	private void initView()
	{
		mNavigateBarView = new ExplorerNavigateBarView(this);
		mNavigateBarView.setCommandHandle(mHandler);
		mNavigateBarView.setFileEditHandle(this);
		((FrameLayout) findViewById(R.id.explorer_navigate_layout)).addView(mNavigateBarView);

		mToolBarView = new ExplorerFileListToolBarView(this);
		mToolBarView.setCommandHandle(mHandler);
		mToolBarView.setFileEditHandleHandle(this);
		((FrameLayout) findViewById(R.id.explorer_toolbar_layout)).addView(mToolBarView);

		// The tab bar exists before anything can be selected: the list tells it through its static
		// handler.
		TabBarView tabBarView = new TabBarView(this);
		tabBarView.setCommandHandle(mHandler);
		mTabBarLayout = (FrameLayout) findViewById(R.id.explorer_tabbar_layout);
		mTabBarLayout.addView(tabBarView);

		// Passing isLocal here selects the phone or the device as the source of every later query.
		mDataSourceOptHandle = new FileListDataSourceOptHandle(this, new ExplorerDataSourceOptHandleObserver(), isLocal);
		mContentLayout = (RelativeLayout) findViewById(R.id.explorer_content_layout);
		// The content view and this activity share one opt handle, so a selection made in the list
		// is read back through getFileNodeArrayManage.
		mContentView = new ExplorerFileListShowContentView(mContentLayout, mDataSourceOptHandle);
		mContentView.setViewLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mContentView.setmCmdHandler(mHandler);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler()
	{
		// Built on the main thread with no Looper given, so its messages are handled on the main
		// thread even when dialogs or other threads post them.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				handlerMessageCommandHandler(msg);
			}
		};
	}

	/**
	 * 11 a list item was tapped (arg1 1) or long-pressed (arg1 2), obj the FileNode; 12 create
	 * folder; 15 sort (arg2 the sort style); the navigate bar's and tab bar's commands; 100/110/111
	 * the SD card permission; a name conflict of the transfer queue.
	 */
	private void handlerMessageCommandHandler(Message msg)
	{
		LogWD.writeMsg(this, 4096, "handlerMessageCommandHandler() what = " + msg.what);
		switch (msg.what)
		{
		case 11:
			if (msg.arg1 == FileListShowContentView.OPEN_ITEM_CLICK)
			{
				// A folder is pushed onto the path stack and queried; a file opens according to
				// its type mark.
				openFileNode((FileNode) msg.obj);
			}
			else if (!isRootList())
			{
				// A long press starts the select mode with the pressed item selected.
				changeFileEditModel(true);
				// Called once the select mode is on, so the pressed item becomes the first
				// selection.
				mContentView.setFileSelect();
			}
			break;
		case 12:
			showNameDialog(MSG_CREATE_FOLDER_NAME, R.string.Explorer_Button_File_Operate_Create_Folder,
					R.string.Explorer_Label_File_Operate_Create_Folder_SubHead, "");
			break;
		case 15:
			// The style is stored application-wide, shown in the content view and handed to the
			// data source before the new query, so the refreshed list comes back sorted.
			WDApplication.getInstance().setSortStyle(msg.arg2);
			mContentView.changeSortStyleShow(msg.arg2);
			mDataSourceOptHandle.getFileListDataSourceAcceptHandle().setSortType(msg.arg2);
			refreshCurrentFolder();
			break;
		case ExplorerNavigateBarView.HANDLER_MESSAGE_GO_BACK:
			goBack();
			break;
		case TabBarView.ACTION_COPY:
			startCopyAndMove(CopyAndMoveActivity.FILE_COPY);
			break;
		case TabBarView.ACTION_MOVE:
			startCopyAndMove(CopyAndMoveActivity.FILE_MOVE);
			break;
		case TabBarView.ACTION_RENAME:
			// Rename needs exactly one selected node. The dialog gets that node's name decoded
			// from the URL form the nodes keep.
			List<FileNode> selectedNodes = mDataSourceOptHandle.getFileNodeArrayManage().getAllSelectedFileNode();
			if (selectedNodes.size() == 1)
			{
				showNameDialog(MSG_RENAME_FILE_NAME, R.string.Explorer_Button_File_Operate_Rename,
						R.string.Explorer_Label_File_Operate_Rename_SubHead, UtilTools.getUTF8CodeInfoFromURL(selectedNodes.get(0).getFileName()));
			}
			else
			{
				WDApplication.getInstance().showToast(R.string.Explorer_MSG_Select_One_File, Toast.LENGTH_SHORT);
			}
			break;
		case TabBarView.ACTION_DELETE:
			// Nothing is deleted until the confirmation's OK button is pressed.
			showDeleteDialog();
			break;
		case TabBarView.ACTION_SHARE:
			// Only the first selected node is shared.
			shareFileNode(mDataSourceOptHandle.getFileNodeArrayManage().getAllSelectedFileNode().get(0));
			break;
		case MSG_CREATE_FOLDER_NAME:
			// The name comes from the dialog that sent this message. The command runs on a worker
			// thread, and its CALLBACK_REFRESH_FOLDER leads to a new listing.
			runFileCommand(FileListWebDavCommandHandle.COMMAND_CREATE_FOLDER, mRenameFileDialog.getFnameStr());
			break;
		case MSG_RENAME_FILE_NAME:
			runFileCommand(FileListWebDavCommandHandle.COMMAND_RENAME_FILE, mRenameFileDialog.getFnameStr());
			break;
		case 100:
			// The tip appears only when no tree Uri has been saved yet and SystemUtil.isAndroid5()
			// holds.
			if (ApplySdcardPermission.getInstance().getSaveUriPreference() == null && SystemUtil.isAndroid5())
			{
				mPermissionDialog = new ApplyPermiTipsDialog(this, mHandler);
				mPermissionDialog.show();
			}
			break;
		case ApplyPermiTipsDialog.APTD_OK:
			mPermissionDialog.dismiss();
			// The system tree picker returns its answer under REQUEST_CODE_SDCARD_TREE.
			startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_CODE_SDCARD_TREE);
			break;
		case TransferFileParserHandle.HANDLER_MESSAGE_COPY_TASK_CHECK:
			// obj is the task whose destination name already exists.
			showReplaceDialog((CopyTaskInfoBean) msg.obj);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// The folder picker takes the permission handler while it is open.
		ApplySdcardPermission.getInstance().setmPermissionHandler(mHandler);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Paired with the registerReceiver in onCreate; a receiver left registered would outlive
		// the activity.
		unregisterReceiver(mReceiver);
		// The queue keeps no handler pointing at an activity that is gone.
		TransferFileHandleInStance.getInstance().getTransferFileParserHandle().setCheckHandler(null);
		ExplorerNavigateBarView.setIsSelected(false);
		mContentView.clearPropertyInfo();
		mToolBarView.clearPropertyInfo();
	}

	@TargetApi(19)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_COPY_AND_MOVE)
		{
			// A paste starts the transfer through its broadcast; without a paste nothing is sent.
			if (resultCode != RESULT_OK)
			{
				// With the nodes cleared, a later paste broadcast finds nothing pending and queues
				// nothing, because the receiver checks for null.
				mTransferFileNodes = null;
			}
		}
		else if (requestCode == REQUEST_CODE_PHOTO_PLAYER && resultCode == RESULT_OK)
		{
			// The photo player deleted pictures.
			refreshCurrentFolder();
		}
		else if (requestCode == REQUEST_CODE_SDCARD_TREE && resultCode == RESULT_OK)
		{
			// Only the root of a volume outside the primary storage is kept, as in the folder picker.
			Uri treeUri = data.getData();
			// Examples: "/tree/primary:" is refused because it contains "primary", and
			// "/tree/XXXX:Music" is refused because it does not end in ":".
			if (!treeUri.getPath().endsWith(":") || treeUri.getPath().contains("primary"))
			{
				return;
			}
			ApplySdcardPermission.getInstance().setSaveUriPreference(treeUri);
			// The grant is made persistable, so it stays valid after restarts; only the read and
			// write bits of the returned flags are requested.
			getContentResolver().takePersistableUriPermission(treeUri,
					data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key goes through goBack rather than the default, so it first leaves the select
		// mode or goes up a folder before it closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/******************    	Browse    		*******************/

	private FileListDataSourceHandle getDataSourceHandle()
	{
		return mDataSourceOptHandle.getFileListDataSourceAcceptHandle();
	}

	private boolean isRootList()
	{
		// An empty stack means the root list of storages is shown.
		return mPathList.isEmpty();
	}

	private void showRootList()
	{
		// Cleared first so that isRootList is already true when the result arrives and the title
		// is set for the root.
		mPathList.clear();
		mContentView.showProgressView();
		getDataSourceHandle().queryRootFolderList();
	}

	private void openFolder(String path)
	{
		// The path is pushed before the query runs; if the query fails, finishAcceptDataHandle
		// pops it again.
		mPathList.add(path);
		mContentView.showProgressView();
		getDataSourceHandle().queryFileListForFolderPath(path);
	}

	/**
	 * Lists the open folder again, for example after a change or a new sort.
	 */
	private void refreshCurrentFolder()
	{
		// The progress view stays up until finishAcceptDataHandle redraws the list.
		mContentView.showProgressView();
		if (isRootList())
		{
			getDataSourceHandle().queryRootFolderList();
		}
		else
		{
			// The last stack entry is always the folder on screen.
			getDataSourceHandle().queryFileListForFolderPath(mPathList.get(mPathList.size() - 1));
		}
	}

	/**
	 * Leaves the select mode, or goes up one folder, or closes the explorer at the root.
	 */
	private void goBack()
	{
		if (ExplorerNavigateBarView.getSelected())
		{
			changeFileEditModel(false);
		}
		else if (isRootList())
		{
			finish();
		}
		else
		{
			// For example, the stack [A, A/B] becomes [A] and A is queried; from [A] the stack
			// empties and showRootList queries the root.
			mPathList.remove(mPathList.size() - 1);
			if (isRootList())
			{
				showRootList();
			}
			else
			{
				mContentView.showProgressView();
				getDataSourceHandle().queryFileListForFolderPath(mPathList.get(mPathList.size() - 1));
			}
		}
	}

	private void updateNavigateView()
	{
		String title;
		if (isRootList())
		{
			// The root title names the phone or the device according to isLocal.
			title = Strings.getString(isLocal ? R.string.Explorer_Label_mydevice : R.string.Select_Path_Disk_Device, this);
		}
		else
		{
			String path = UtilTools.getUTF8CodeInfoFromURL(mPathList.get(mPathList.size() - 1));
			// The title is the last segment of the decoded path, so "/Music/Live" shows as "Live".
			title = path.substring(path.lastIndexOf("/") + 1);
		}
		mNavigateBarView.setTitleText(title);
		// Selecting and the toolbar are both disabled at the root, which matches the long-press
		// check in the dispatcher.
		mNavigateBarView.setSelectEnable(!isRootList());
		mToolBarView.setViewEnable(!isRootList());
	}

	private class ExplorerDataSourceOptHandleObserver extends FileListDataSourceOptHandleObserver
	{
		@Override
		public void callback(int aResult)
		{
			if (aResult == FileListWebDavCommandHandle.CALLBACK_REFRESH_FOLDER)
			{
				// The post moves the work onto the main thread, where views may be changed.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The select mode is left, clearing the selection, before the changed
						// folder is listed again.
						changeFileEditModel(false);
						refreshCurrentFolder();
					}
				});
			}
		}

		@Override
		public void finishAcceptDataHandle(int aResult)
		{
			LogWD.writeMsg(this, 4096, "finishAcceptDataHandle() aResult = " + aResult);
			if (aResult != FileListDataSourceHandle.RESULT_SUCCESS)
			{
				WDApplication.getInstance().showToast(R.string.DLNA_MSG_Get_File_Fail, Toast.LENGTH_SHORT);
				// The folder that could not be read is left: the list still shows the one above it.
				if (!isRootList())
				{
					// For example, a failed open of A/B from [A, A/B] leaves [A], and the data
					// source's current folder goes back to A, so new folders and renames target A
					// again.
					mPathList.remove(mPathList.size() - 1);
					getDataSourceHandle().setCurFolderPath(isRootList() ? "" : mPathList.get(mPathList.size() - 1));
				}
			}
			// Runs on success and on failure alike, so the progress view and title are always
			// refreshed.
			mContentView.updateAllDataInfo();
			updateNavigateView();
		}

		@Override
		public void didFinishedAddTop25File(FileNode mFileNode, Boolean isSuccess)
		{
		}

		@Override
		public void didFinishedDelTop25File(FileNode mFileNode, Boolean isSuccess)
		{
		}

		@Override
		public void didFinishedAddFavoriteFile(FileNode mFileNode, Boolean isSuccess)
		{
		}

		@Override
		public void didFinishedDelFavoriteFile(FileNode mFileNode, Boolean isSuccess)
		{
		}
	}

	/******************    	Open    		*******************/

	/**
	 * A folder opens in the list; a picture shows in the photo player and music plays in the music
	 * player, each with the folder's other files of its kind; a video of the device streams; any
	 * other file opens in the app the system picks for it, a file of the device after it has been
	 * downloaded.
	 */
	private void openFileNode(FileNode fileNode)
	{
		if (fileNode.isFileFolder())
		{
			openFolder(fileNode.getFileDevPath());
			return;
		}
		int typeMarked = fileNode.getFileTypeMarked();
		// Marks 4 and 5 both go to the photo player, which gets every node of either mark in the
		// folder.
		if (typeMarked == 4 || typeMarked == 5)
		{
			List<FileNode> photoList = getFileNodesOfType(4, 5);
			// The list and start index are handed over statically before the activity starts.
			// indexOf finds the tapped node because the list was built from the same node array.
			PhotoPlayerActivity.setPhotoList(photoList, photoList.indexOf(fileNode));
			// Started for a result so that pictures deleted in the player lead to a refresh.
			startActivityForResult(new Intent(this, PhotoPlayerActivity.class), REQUEST_CODE_PHOTO_PLAYER);
		}
		else if (typeMarked == 2)
		{
			List<FileNode> musicList = getFileNodesOfType(2, 2);
			MusicPlayerInstance.getInstance().playMusicList(musicList, musicList.indexOf(fileNode));
			MainFrameHandleInstance.getInstance().showMusicPlayerActivity(this);
		}
		else if (fileNode.isFileIsLocal())
		{
			// A node on the phone keeps a URL-encoded path, which is decoded before it becomes a
			// File.
			openLocalFile(new File(UtilTools.getUTF8CodeInfoFromURL(fileNode.getFileDevPath())));
		}
		else if (typeMarked == 6 || typeMarked == 7)
		{
			// On the device, marks 6 and 7 are opened from the node's file path as a Uri, with no
			// download.
			startViewIntent(Uri.parse(fileNode.getFilePath()), fileNode.getFileName());
		}
		else
		{
			// Any other device file is downloaded first; on success the downloaded path is opened
			// like a phone file.
			new DownloadFileProgressPop(mContentLayout, new IDownloadFileProgress()
			{
				@Override
				public void downloadFileSuccess(String path)
				{
					openLocalFile(new File(path));
				}

				@Override
				public void downloadFileFailed()
				{
					WDApplication.getInstance().showToast(R.string.DLNA_MSG_Get_File_Fail, Toast.LENGTH_SHORT);
				}
			}, fileNode).Open_Menu_PopWin();
		}
	}

	/**
	 * The files of the open folder whose type mark is one of the two given.
	 */
	private List<FileNode> getFileNodesOfType(int typeMarked, int otherTypeMarked)
	{
		List<FileNode> fileNodes = new ArrayList<FileNode>();
		// The nodes keep the list's order, so the players step through files as the list shows
		// them.
		for (FileNode node : mDataSourceOptHandle.getFileNodeArrayManage().getFileNodeArray())
		{
			if (node.getFileTypeMarked() == typeMarked || node.getFileTypeMarked() == otherTypeMarked)
			{
				fileNodes.add(node);
			}
		}
		return fileNodes;
	}

	private void openLocalFile(File file)
	{
		Uri uri = getLocalFileUri(file);
		if (uri != null)
		{
			startViewIntent(uri, file.getName());
		}
	}

	/**
	 * The Uri another app may read the file through, or null (with a toast) when there is none.
	 */
	private Uri getLocalFileUri(File file)
	{
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			try
			{
				uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
			}
			catch (IllegalArgumentException e)
			{
				// The file is outside the folders the provider shares.
				LogWD.writeMsg(e);
				WDApplication.getInstance().showToast(R.string.Explorer_MSG_No_App_Open, Toast.LENGTH_SHORT);
				return null;
			}
		}
		else
		{
			uri = Uri.fromFile(file);
		}
		return uri;
	}

	/**
	 * The selected file goes to the app the user picks, a file of the device after its download.
	 */
	private void shareFileNode(FileNode fileNode)
	{
		if (fileNode.isFileIsLocal())
		{
			shareLocalFile(new File(UtilTools.getUTF8CodeInfoFromURL(fileNode.getFileDevPath())));
			return;
		}
		new DownloadFileProgressPop(mContentLayout, new IDownloadFileProgress()
		{
			@Override
			public void downloadFileSuccess(String path)
			{
				shareLocalFile(new File(path));
			}

			@Override
			public void downloadFileFailed()
			{
				WDApplication.getInstance().showToast(R.string.DLNA_MSG_Get_File_Fail, Toast.LENGTH_SHORT);
			}
		}, fileNode).Open_Menu_PopWin();
	}

	private void shareLocalFile(File file)
	{
		Uri uri = getLocalFileUri(file);
		if (uri == null)
		{
			return;
		}
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				UtilTools.getFileTypeFromName(file.getName()).toLowerCase(Locale.ENGLISH));
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType(mimeType == null ? "*/*" : mimeType);
		// Without this grant, the receiving app could not open a content Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, Strings.getString(R.string.EditModel_ToolBtn_Title_Share, this)));
	}

	private void startViewIntent(Uri uri, String fileName)
	{
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				UtilTools.getFileTypeFromName(fileName).toLowerCase(Locale.ENGLISH));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// ActivityNotFoundException means no installed app handles the type, which is reported
		// with a toast.
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			WDApplication.getInstance().showToast(R.string.Explorer_MSG_No_App_Open, Toast.LENGTH_SHORT);
		}
	}

	/******************    	Edit    		*******************/

	@Override
	public void changeFileEditModel(boolean isEditModel)
	{
		// goBack reads this static flag to decide whether back leaves the select mode.
		ExplorerNavigateBarView.setIsSelected(isEditModel);
		mNavigateBarView.showEditModel(isEditModel);
		// The tab bar with the edit actions is visible only in the select mode.
		mTabBarLayout.setVisibility(isEditModel ? View.VISIBLE : View.GONE);
		if (isEditModel)
		{
			mContentView.notifyDataReflush();
		}
		else
		{
			// Leaving the mode clears every selection through the content view.
			mContentView.selectAllFile(false);
		}
	}

	@Override
	public void selectAllFile(boolean isSelectAll)
	{
		mContentView.selectAllFile(isSelectAll);
	}

	/**
	 * @param titleRes   the dialog's title
	 * @param oldName    the name being renamed, or "" for a new folder
	 */
	private void showNameDialog(int msgWhat, int titleRes, int subHeadRes, String oldName)
	{
		mRenameFileDialog = new RenameFileDialog(this, R.style.wdDialog, mHandler, Strings.getString(titleRes, this),
				Strings.getString(subHeadRes, this));
		// msgWhat decides which dispatcher case, create or rename, runs when the name is
		// confirmed.
		mRenameFileDialog.setMsgwhat(msgWhat);
		mRenameFileDialog.setFileName(oldName);
		// The target folder is the data source's current folder, the one being listed.
		mRenameFileDialog.setFilePath(getDataSourceHandle().getCurFolderPath());
		mRenameFileDialog.setIsLocal(isLocal);
		mRenameFileDialog.show();
	}

	private void showDeleteDialog()
	{
		final CenterDialog deleteDialog = new CenterDialog(this, Strings.getString(R.string.Explorer_MSG_Delete_File_Confirm, this));
		deleteDialog.setBtnClickListener(new IBtnClickListenerRecall()
		{
			@Override
			public void okBtnClickListener()
			{
				deleteDialog.dismiss();
				// A null argument: delete acts on the nodes selected in the node array.
				runFileCommand(FileListWebDavCommandHandle.COMMAND_DELETE_FILE, null);
			}

			@Override
			public void cancelBtnClickListener()
			{
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}

	private void runFileCommand(int command, String arg)
	{
		FileListWebDavCommandHandle commandHandle = mDataSourceOptHandle.getWebDavCommandHandle();
		// The handle is given the current node array, whose selection it acts on, and runs on a
		// new thread. Its result comes back through the observer's callback.
		commandHandle.setFileNodeArrayManage(mDataSourceOptHandle.getFileNodeArrayManage());
		new Thread(new FileListWebDavCommandRunnable(commandHandle, command, arg)).start();
	}

	/******************    	Copy and move    		*******************/

	private void startCopyAndMove(int transferType)
	{
		// The selection is captured now, because the select mode ends only after the paste
		// broadcast arrives.
		mTransferFileNodes = mDataSourceOptHandle.getFileNodeArrayManage().getAllSelectedFileNode();
		mTransferType = transferType;
		Intent intent = new Intent(this, CopyAndMoveActivity.class);
		// The picker is told which side the files come from.
		intent.putExtra("FileOptSourceKey", isLocal ? CopyAndMoveActivity.SourceIndexLocal : CopyAndMoveActivity.SourceIndexDevice);
		intent.putExtra(CopyAndMoveActivity.FILE_TRANSFER_TYPE, transferType);
		startActivityForResult(intent, REQUEST_CODE_COPY_AND_MOVE);
	}

	/**
	 * Queues a task per chosen file for the destination folder (TabBarActivity.DEST_PATHTYPE says
	 * phone or device). A file cannot go into its own folder or into itself.
	 */
	private void startTransfer(String destPath)
	{
		// The destination side is read from TabBarActivity's static field at the time of the
		// paste.
		boolean isDestLocal = TabBarActivity.DEST_PATHTYPE == CopyAndMoveActivity.SourceIndexLocal;
		String destFolder = UtilTools.getUTF8CodeInfoFromURL(destPath);
		// One timestamp serves as the batch of every task from this paste.
		long batch = System.currentTimeMillis();
		ArrayList<CopyTaskInfoBean> copyTasks = new ArrayList<CopyTaskInfoBean>();
		for (FileNode fileNode : mTransferFileNodes)
		{
			String filePath = UtilTools.getUTF8CodeInfoFromURL(fileNode.getFileDevPath());
			// For example, "/A/B/c.txt" splits into the folder "/A/B" and the name "c.txt".
			String fileFolder = filePath.substring(0, filePath.lastIndexOf("/"));
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			// Applies only when source and destination are on the same side. Moving "/A/B" into
			// "/A/B/C" is skipped because "/A/B/C/" starts with "/A/B/", while "/A/BC" is queued
			// because "/A/BC/" does not; the added slashes keep similar names apart.
			if (isLocal == isDestLocal && (fileFolder.equals(destFolder) || (destFolder + "/").startsWith(filePath + "/")))
			{
				WDApplication.getInstance().showToast(R.string.Explorer_MSG_Paste_Same_Folder, Toast.LENGTH_SHORT);
				continue;
			}
			CopyTaskInfoBean copyTask = new CopyTaskInfoBean();
			copyTask.setTaskType(getTaskType(isDestLocal));
			// Each path is given in its own side's form: plain on the phone, re-encoded to URL
			// form on the device.
			copyTask.setFileFolder(isLocal ? fileFolder : UtilTools.getURLCodeInfoFromUTF8(fileFolder));
			copyTask.setFileName(isLocal ? fileName : UtilTools.getURLCodeInfoFromUTF8(fileName));
			copyTask.setSaveFolder(isDestLocal ? destFolder : UtilTools.getURLCodeInfoFromUTF8(destFolder));
			copyTask.setSaveName(isDestLocal ? fileName : UtilTools.getURLCodeInfoFromUTF8(fileName));
			// A size on the phone is summed over the file tree; a size on the device is taken from
			// the node.
			copyTask.setFileSize(isLocal ? String.valueOf(getLocalFileSize(new File(filePath))) : fileNode.getFileSize());
			copyTask.setBatch(batch);
			copyTasks.add(copyTask);
		}
		// When every file was skipped, no start toast is shown and nothing is queued.
		if (!copyTasks.isEmpty())
		{
			WDApplication.getInstance().showToast(R.string.Explorer_MSG_Transfer_Start, Toast.LENGTH_SHORT);
			TransferFileHandleInStance.getInstance().getTransferFileParserHandle().addCopyTaskArray(copyTasks);
		}
	}

	/**
	 * 1/2 phone to device, 3/4 device to phone, 5/6 on the device, 7/8 on the phone; odd copy,
	 * even move.
	 */
	private int getTaskType(boolean isDestLocal)
	{
		int taskType;
		if (isLocal)
		{
			taskType = isDestLocal ? 7 : 1;
		}
		else
		{
			taskType = isDestLocal ? 3 : 5;
		}
		// For example, a move from the device to the phone gives 3 + 1 = 4.
		return mTransferType == CopyAndMoveActivity.FILE_MOVE ? taskType + 1 : taskType;
	}

	private long getLocalFileSize(File file)
	{
		// listFiles returns null for a plain file, whose length is then used; a folder adds up its
		// children recursively, and an empty folder gives 0.
		File[] children = file.listFiles();
		if (children == null)
		{
			return file.length();
		}
		long size = 0;
		for (File child : children)
		{
			size += getLocalFileSize(child);
		}
		return size;
	}

	/**
	 * The destination of a transfer holds the file already: replace it, or keep it and skip; the
	 * answer holds for the whole paste.
	 */
	private void showReplaceDialog(CopyTaskInfoBean copyTask)
	{
		final CenterDialog replaceDialog = new CenterDialog(this, String.format(
				Strings.getString(R.string.Explorer_MSG_File_Exist_Replace, this), UtilTools.getUTF8CodeInfoFromURL(copyTask.getSaveName())));
		// It cannot be cancelled, because the queue waits for one of the two answers.
		replaceDialog.setCancelable(false);
		replaceDialog.setBtnClickListener(new IBtnClickListenerRecall()
		{
			@Override
			public void okBtnClickListener()
			{
				replaceDialog.dismiss();
				TransferFileHandleInStance.getInstance().getTransferFileParserHandle()
						.replaceCurrentTask(TransferFileParserHandle.REPLACE_TYPE_OVERRIDE);
			}

			@Override
			public void cancelBtnClickListener()
			{
				replaceDialog.dismiss();
				TransferFileHandleInStance.getInstance().getTransferFileParserHandle()
						.replaceCurrentTask(TransferFileParserHandle.REPLACE_TYPE_SKIP);
			}
		});
		replaceDialog.show();
	}

	/******************    	Broadcasts    		*******************/

	private void initReceiver()
	{
		IntentFilter filter = new IntentFilter();
		// These action strings must match the ones their senders use.
		filter.addAction("FileShowViewModeChangeNotification");
		filter.addAction("FileShowViewEditChangeNotification");
		filter.addAction("CopyTaskHandleStatusNotification");
		filter.addAction("DeviceStatusChangeNotifyReflash");
		registerReceiver(mReceiver, filter);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("DeviceStatusChangeNotifyReflash".equals(action))
			{
				// The device went away while its files are shown: the device side says so.
				if (!isLocal && intent.getIntExtra("DeviceStatus", 0) != 1)
				{
					new NoConnectDeviceDialog(ExplorerActivity.this).dialogshow(R.string.SmartHDD_Login_Msg_DeviceNoConnect);
				}
			}
			else if ("FileShowViewModeChangeNotification".equals(action))
			{
				mContentView.changeShowStyleShow(intent.getIntExtra("BroadcastDefaultIntKey2", 101));
			}
			else if ("FileShowViewEditChangeNotification".equals(action))
			{
				// The folder picker's paste: (99, destination folder).
				if (intent.getIntExtra("BroadcastDefaultIntKey1", 0) == 99 && mTransferFileNodes != null)
				{
					// The pending nodes are queued and then cleared, so a repeated broadcast
					// queues nothing; the select mode then ends.
					startTransfer(intent.getStringExtra("BroadcastDefaultStringKey"));
					mTransferFileNodes = null;
					changeFileEditModel(false);
				}
			}
			else if ("CopyTaskHandleStatusNotification".equals(action))
			{
				// Status 2 is progress; the others end a task: 0 done, 1 failed, 3 paused, 4 cancelled.
				int status = intent.getIntExtra("BroadcastDefaultIntKey2", 2);
				if (status == 1)
				{
					WDApplication.getInstance().showToast(R.string.Explorer_MSG_Transfer_Fail, Toast.LENGTH_SHORT);
				}
				// Only an ending status that arrives once the queue has stopped transferring gives
				// the finish toast and a refresh, so a paste of several files refreshes the list
				// once, at the end.
				if (status != 2 && !TransferFileHandleInStance.getInstance().getTransferFileParserHandle().isTransferring())
				{
					WDApplication.getInstance().showToast(R.string.Explorer_MSG_Transfer_Finish, Toast.LENGTH_SHORT);
					refreshCurrentFolder();
				}
			}
		}
	};
}
