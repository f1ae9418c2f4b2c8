package com.SelvoTro.DLNA;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SelvoTro.Explorer.Navigate.ExplorerNavigateBarView;
import com.SelvoTro.Explorer.ShowFileListView.ExplorerFileListToolBarView;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.PhotoPlayer.PhotoPlayerActivity;
import com.SelvoTro.basicframe.filelist.FileListShowContentView;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.datasourceopt.FileListDataSourceOptHandle;
import valsadex.BasicHandleRelated.datasourceopt.FileListDataSourceOptHandleObserver;
import valsadex.BasicHandleRelated.explorer.datasource.DlnaDataSourceHandle;
import valsadex.BasicHandleRelated.explorer.datasource.FileListDataSourceHandle;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.UILogicHandleRelated.AudioPlayer.handler.MusicPlayerInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's pictures, videos or music (the intent's DLNA_FILE_TYPE_KEY: DlnaDataSourceHandle's
 * types), as the media server classes them. Pictures show as a wall without names, by default
 * grouped by day; the toolbar's view button steps through list, grid and day groups. Videos and
 * music show as the explorer's list, sorted through the toolbar. A tap opens a picture in the
 * photo player with the other pictures, plays a video in the app the system picks, or plays the
 * music in the music player with the other songs. Pulling up loads the next page.
 */
public class DlnaFileManageActivity extends Activity
{
	public static final String DLNA_FILE_TYPE_KEY = "DlnaFileType";
	private static final int REQUEST_CODE_PHOTO_PLAYER = 1;

	/** The picture wall: the list cells hide the file names. */
	private static boolean isNameHide = false;

	private int mDlnaFileType;
	private Handler mHandler;
	private FileListDataSourceOptHandle mDataSourceOptHandle;
	private DlnaFileListShowContentView mContentView;
	private ExplorerFileListToolBarView mToolBarView;

	public static boolean getIsNameHide()
	{
		return isNameHide;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dlna_file_manage);
		UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);

		mDlnaFileType = getIntent().getIntExtra(DLNA_FILE_TYPE_KEY, DlnaDataSourceHandle.DLNA_TYPE_PICTURE);
		// The toolbar and the list cells read these while they are made.
		isNameHide = mDlnaFileType == DlnaDataSourceHandle.DLNA_TYPE_PICTURE;
		if (isNameHide)
		{
			WDApplication.getInstance().setShowStyle(112);
		}
		else if (WDApplication.getInstance().getShowStyle() == 112)
		{
			// The day groups are the pictures' own; the sort dialog's list or grid starts from a list.
			WDApplication.getInstance().setShowStyle(101);
		}
		ExplorerNavigateBarView.setIsSelected(false);
		initHandler();
		initView();

		IntentFilter filter = new IntentFilter();
		filter.addAction("FileShowViewModeChangeNotification");
		registerReceiver(mReceiver, filter);

		queryFirstPage();
	}

	private void initView()
	{
		ExplorerNavigateBarView navigateBarView = new ExplorerNavigateBarView(this);
		navigateBarView.setCommandHandle(mHandler);
		navigateBarView.setSelectEnable(false);
		navigateBarView.setTitleText(Strings.getString(getTitleRes(), this));
		((FrameLayout) findViewById(R.id.dlna_navigate_layout)).addView(navigateBarView);

		mToolBarView = new ExplorerFileListToolBarView(this);
		mToolBarView.setCommandHandle(mHandler);
		// A media class has no folders to make.
		mToolBarView.setViewEnable(false);
		((FrameLayout) findViewById(R.id.dlna_toolbar_layout)).addView(mToolBarView);

		mDataSourceOptHandle = new FileListDataSourceOptHandle(this, new DlnaDataSourceOptHandleObserver(), false);
		mDataSourceOptHandle.setFileListDataSourceAcceptHandle(new DlnaDataSourceHandle(mDataSourceOptHandle,
				mDataSourceOptHandle.getFileNodeArrayManage(), mDlnaFileType));
		if (isNameHide)
		{
			// The day groups need the newest pictures first.
			mDataSourceOptHandle.getFileListDataSourceAcceptHandle().setSortType(201);
		}
		mContentView = new DlnaFileListShowContentView((RelativeLayout) findViewById(R.id.dlna_content_layout),
				mDataSourceOptHandle, mDlnaFileType);
		mContentView.setViewLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mContentView.setmCmdHandler(mHandler);
	}

	private int getTitleRes()
	{
		if (mDlnaFileType == DlnaDataSourceHandle.DLNA_TYPE_AUDIO)
		{
			return R.string.Main_Label_Music;
		}
		else if (mDlnaFileType == DlnaDataSourceHandle.DLNA_TYPE_VIDEO)
		{
			return R.string.Main_Label_Vedio;
		}
		return R.string.Main_Label_Photo;
	}

	@SuppressLint("HandlerLeak")
	private void initHandler()
	{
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
	 * 11 a file was tapped (arg1 1) or long-pressed (arg1 2, nothing to do), obj the FileNode;
	 * 15 sort (arg2 the sort style); the navigate bar's back.
	 */
	private void handlerMessageCommandHandler(Message msg)
	{
		LogWD.writeMsg(this, 4096, "handlerMessageCommandHandler() what = " + msg.what);
		switch (msg.what)
		{
		case 11:
			if (msg.arg1 == FileListShowContentView.OPEN_ITEM_CLICK)
			{
				openFileNode((FileNode) msg.obj);
			}
			break;
		case 15:
			WDApplication.getInstance().setSortStyle(msg.arg2);
			mContentView.changeSortStyleShow(msg.arg2);
			mDataSourceOptHandle.getFileListDataSourceAcceptHandle().setSortType(msg.arg2);
			queryFirstPage();
			break;
		case ExplorerNavigateBarView.HANDLER_MESSAGE_GO_BACK:
			finish();
			break;
		default:
			break;
		}
	}

	private void queryFirstPage()
	{
		mContentView.showProgressView();
		mDataSourceOptHandle.getFileListDataSourceAcceptHandle().queryRootFolderList();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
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
		unregisterReceiver(mReceiver);
		isNameHide = false;
		mContentView.clearPropertyInfo();
		mToolBarView.clearPropertyInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The photo player deleted pictures.
		if (requestCode == REQUEST_CODE_PHOTO_PLAYER && resultCode == RESULT_OK)
		{
			queryFirstPage();
		}
	}

	private void openFileNode(FileNode fileNode)
	{
		List<FileNode> fileNodes = new ArrayList<FileNode>(mDataSourceOptHandle.getFileNodeArrayManage().getFileNodeArray());
		if (mDlnaFileType == DlnaDataSourceHandle.DLNA_TYPE_PICTURE)
		{
			PhotoPlayerActivity.setPhotoList(fileNodes, fileNodes.indexOf(fileNode));
			startActivityForResult(new Intent(this, PhotoPlayerActivity.class), REQUEST_CODE_PHOTO_PLAYER);
		}
		else if (mDlnaFileType == DlnaDataSourceHandle.DLNA_TYPE_AUDIO)
		{
			MusicPlayerInstance.getInstance().playMusicList(fileNodes, fileNodes.indexOf(fileNode));
			MainFrameHandleInstance.getInstance().showMusicPlayerActivity(this);
		}
		else
		{
			// The video streams from the device's web server.
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					UtilTools.getFileTypeFromName(fileNode.getFileName()).toLowerCase(Locale.ENGLISH));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(fileNode.getFilePath()), mimeType == null ? "video/*" : mimeType);
			try
			{
				startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				WDApplication.getInstance().showToast(R.string.Explorer_MSG_No_App_Open, Toast.LENGTH_SHORT);
			}
		}
	}

	private class DlnaDataSourceOptHandleObserver extends FileListDataSourceOptHandleObserver
	{
		@Override
		public void callback(int aResult)
		{
		}

		@Override
		public void finishAcceptDataHandle(int aResult)
		{
			LogWD.writeMsg(this, 4096, "finishAcceptDataHandle() aResult = " + aResult);
			if (aResult != FileListDataSourceHandle.RESULT_SUCCESS)
			{
				WDApplication.getInstance().showToast(R.string.DLNA_MSG_Get_File_Fail, Toast.LENGTH_SHORT);
			}
			mContentView.updateAllDataInfo();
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

	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The toolbar's view button: (0, show style, -1).
			mContentView.changeShowStyleShow(intent.getIntExtra("BroadcastDefaultIntKey2", 101));
		}
	};
}
