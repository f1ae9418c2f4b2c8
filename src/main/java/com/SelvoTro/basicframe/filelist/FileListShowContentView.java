/*
 * Builds and drives a file-browser panel inside a given RelativeLayout. It stacks a background, a
 * loading view, an empty-folder message, a pull-to-refresh list, a pull-to-refresh grid and, for
 * DLNA type 3 only, a sticky-header picture grid, and shows only one at a time. Both adapters read
 * the node array of the FileListDataSourceOptHandle. Callers push data changes in through the
 * updateAllDataInfo variants and the per-item update methods. Clicks either toggle selection, when
 * the navigate bar is in selection mode, or are forwarded as open requests to the Handler set with
 * setmCmdHandler. Scroll state is tracked so that visible thumbnails can be refreshed and the
 * scroll-to-top button shown.
 */
package com.SelvoTro.basicframe.filelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.BImageLoad.MemoryCacheUtils;
import com.SelvoTro.Explorer.Navigate.ExplorerNavigateBarView;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.basicframe.TabBarView;
import com.SelvoTro.basicframe.filelist.adapter.FileListShowGridAdapter;
import com.SelvoTro.basicframe.filelist.adapter.FileListShowListAdapter;
import com.SelvoTro.basicframe.filelist.adapter.item.SetFileListGridView;
import com.SelvoTro.basicframe.pulldownload.refresh.PullToRefreshBase;
import com.SelvoTro.basicframe.pulldownload.refresh.PullToRefreshGridView;
import com.SelvoTro.basicframe.pulldownload.refresh.PullToRefreshListView;
import com.SelvoTro.sortFile.PicGroupHeadShowAdapter;
import com.SelvoTro.stickygridheaders.PullToRefreshView;
import com.SelvoTro.stickygridheaders.StickyGridHeadersGridView;
import com.SelvoTro.themecolor.view.ButtonWordView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.App;
import valsadex.BasicHandleRelated.common.utils.AppSrceenInfo;
import valsadex.BasicHandleRelated.common.utils.ListHeightUtils;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.datasourceopt.FileListDataSourceOptHandle;
import valsadex.BasicHandleRelated.explorer.datasource.FileListDataSourceHandle;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.thumbnails.ThumbImageParserHandle;

import java.util.ArrayList;
import java.util.List;

public class FileListShowContentView
{
	/**
	 * Panel status values. Some of them also serve as Android view ids for the panels (4 for the
	 * background, 5 for the loading view). The list, grid and picture-grid statuses reuse the
	 * show-style numbers 101, 102 and 112.
	 */
	public static final int SHOW_VIEW_STATUS_EMPTY_FOLDER = 3;
	public static final int SHOW_VIEW_STATUS_BACK_GROUND = 4;
	public static final int SHOW_VIEW_STATUS_LOADING = 5;

	/** 打开文件 */
	public static final int OPEN_ITEM_CLICK = 1;
	/** 长按文件 */
	public static final int OPEN_ITEM_LONG_CLICK = 2;
	/** 图片点击 */
	public static final int PIC_ITEM_CLICK = 100;
	// 处理消息
	public static final int HANDLER_MESSAGE_UPDATE_ALL_DATA = 22;
	public static final int HANDLER_MESSAGE_ALTER_WAIT_SHOW = 21;
	/**
	 * Message code that handlerMessageCommandHandler turns into a selection toggle of the node at
	 * msg.arg1.
	 */
	public static final int HANDLER_MESSAGE_FILE_LIST_SELECT_FILE = 32;

	public static final int HANDLER_MESSAGE_ACTION_SELECT_ALL = 41;

	public static final int HANDLER_MESSAGE_ACTION_CREATE_FOLDER = 42;
	public static final int HANDLER_MESSAGE_ACTION_RENAME_FILE = 43;
	public static final int HANDLER_MESSAGE_ACTION_DELETE_FILE = 44;

	/**
	 * View ids for the empty-folder container and its text, set on views created in code.
	 */
	private final int ID_FILE_LIST_EMPTY_FOLDER_VIEW = 1;
	private final int ID_EMPTY_FOLDER_TEXT_VIEW = 11;

	protected FileListShowGridAdapter mFileGridAdapter;
	protected FileListShowListAdapter mFileListAdapter;
	protected FileListDataSourceOptHandle fileListDataSourceOptHandle;

	protected LayoutInflater mInflater;

	/**
	 * Tracks the last item position that was opened or long-pressed. setFileSelect later toggles
	 * that same position.
	 */
	public boolean isLoadData = false;
	protected Handler mCmdHandler;
	/**
	 * Holds the last opened or long-pressed position. It stays 0 until the first click, so
	 * setFileSelect before any click acts on item 0.
	 */
	private int currPosition;

	// 滚动监听
	protected int mCurShowposition = 0;
	protected int mLastVisibleItem = 0;

	protected RelativeLayout mParentView;
	protected LinearLayout mBackGroundView;
	protected LinearLayout mEmptyFolderView;
	protected TextView mEmptyShowTextView;
	protected LinearLayout mShowListView;
	protected ListView mFileListListShowView;
	protected LinearLayout mShowGridView;
	protected PullToRefreshView mSwipeRefreshLayout;
	protected GridView mFileListGridShowView;

	protected RelativeLayout loadRelativeLayout;

	protected LinearLayout mPicGridView;
	protected PullToRefreshListView mPullRefreshListView;
	protected PullToRefreshGridView mPullRefreshGridView;
	protected SetFileListGridView mSetFileListGridView;
	protected StickyGridHeadersGridView mTimeGridview;

	protected ImageView mScrollTop;
	/**
	 * Cleared by GetDataTask before its query and set again afterwards, so only one page load runs
	 * at a time.
	 */
	protected boolean isCanLoad = true;

	/**
	 * Starts at 101, the list status. It is compared in showCurShowStyle so a panel is only
	 * re-switched when the status actually changes.
	 */
	private int mShowListViewStatus = 101;
	/**
	 * Show and sort style start from the application-wide settings when the object is built. 101
	 * is the list, 102 the grid and 112 the picture time grid.
	 */
	protected int mCurShowStyle = WDApplication.getInstance().getShowStyle();
	protected int mCurSortStyle = WDApplication.getInstance().getSortStyle();

	/** Dlna浏览文件类型 */
	protected DlnaFileType mDlnaFileType;
	/**
	 * Only the four-argument constructor sets this. A value of 3 makes
	 * initFileListGridShowViewContentInfo build the picture time grid; otherwise mPicGridView
	 * stays null.
	 */
	protected int mDlnaType;

	public DlnaRoot isDlnaRoot;

	public PicGroupHeadShowAdapter picGroupHeadShowAdapter;

	/**
	 * 构造
	 */
	public FileListShowContentView(RelativeLayout parentView, FileListDataSourceOptHandle fileListDataSourceOptHandle)
	{
		// Order matters here. The Handler must exist before the adapters are built, because they
		// are given mHandler. The child views must exist before alterShowListViewStatus touches
		// their visibility.
		mParentView = parentView;
		this.fileListDataSourceOptHandle = fileListDataSourceOptHandle;

		mInflater = (LayoutInflater) mParentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initCommandHandler();
		initChildViewContentInfo();

		alterShowListViewStatus(SHOW_VIEW_STATUS_LOADING);
		initFileListShowViewDataSource();

		// Seeds visibleItemList with positions 0 to 24 (25 entries) so that image updates work
		// before the first scroll-idle event replaces the list.
		visibleItemList.clear();
		for (int i = 0; i <= 24; i++)
		{
			visibleItemList.add(i);
		}
	}

	public FileListShowContentView(RelativeLayout parentView, FileListDataSourceOptHandle fileListDataSourceOptHandle, int dlnaType, DlnaRoot isDlnaRoot)
	{
		// Assigned before initChildViewContentInfo so the grid setup can see type 3 and create the
		// picture time grid.
		this.mDlnaType = dlnaType;

		mParentView = parentView;
		this.fileListDataSourceOptHandle = fileListDataSourceOptHandle;

		mInflater = (LayoutInflater) mParentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initCommandHandler();
		initChildViewContentInfo();

		alterShowListViewStatus(SHOW_VIEW_STATUS_LOADING);
		initFileListShowViewDataSource();

		visibleItemList.clear();
		for (int i = 0; i <= 24; i++)
		{
			visibleItemList.add(i);
		}
	}

	/**
	 * 消息处理handler
	 */
	protected Handler mHandler;

	@SuppressLint("HandlerLeak")
	protected void initCommandHandler()
	{
		LogWD.writeMsg(this, 4096, "initCommandHandler()");
		// The no-argument Handler binds to the Looper of the constructing thread, so the object
		// must be built on the UI thread. Overriding dispatchMessage instead of handleMessage
		// sends every message, including any posted Runnable, to handlerMessageCommandHandler.
		mHandler = new Handler()
		{
			@Override
			public void dispatchMessage(Message msg)
			{
				handlerMessageCommandHandler(msg);
			}
		};
	}

	/**
	 * Only two codes are acted on. A select-file message toggles the node at arg1, and a
	 * picture-item click refreshes the tab bar. Every other code is ignored.
	 */
	protected void handlerMessageCommandHandler(Message msg)
	{
		int msgWhat = msg.what;
		LogWD.writeMsg(this, 4096, "mHandler handlerMessageCommandHandler() msgWhat = " + msgWhat);
		switch (msgWhat)
		{
		case HANDLER_MESSAGE_FILE_LIST_SELECT_FILE:
			handlerMessageSelectFile(msg.arg1);
			break;
		case PIC_ITEM_CLICK:
			sendTabBarModel();
			break;
		default:
			break;
		}
	}

	/**
	 * 配置显示View位置属性
	 */
	public void setViewLayoutParams(RelativeLayout.LayoutParams showViewLayoutParams)
	{
		// The same params object is applied to every panel so they overlap in one area. The
		// loading panel is then shown until data arrives.
		mBackGroundView.setLayoutParams(showViewLayoutParams);
		loadRelativeLayout.setLayoutParams(showViewLayoutParams);
		mEmptyFolderView.setLayoutParams(showViewLayoutParams);
		mShowListView.setLayoutParams(showViewLayoutParams);
		mShowGridView.setLayoutParams(showViewLayoutParams);
		if (mPicGridView != null)
		{
			mPicGridView.setLayoutParams(showViewLayoutParams);
		}

		alterShowListViewStatus(SHOW_VIEW_STATUS_LOADING);
	}

	public void showProgressView()
	{
		LogWD.writeMsg(this, 4096, "showProgressView()");
		alterShowListViewStatus(SHOW_VIEW_STATUS_LOADING);
	}

	/**
	 * 初始化内部显示显示控件并添加进布局中
	 */
	private void initChildViewContentInfo()
	{
		// Panels are added to mParentView in this order. The RelativeLayout draws later children
		// on top, so the scroll-to-top button, added last, floats over the list and grid.
		initBackGroundViewContentInfo();
		initLoadingViewContentInfo();
		initEmptyFolderViewContentInfo();
		initFileListListShowViewContentInfo();
		initFileListGridShowViewContentInfo();
		initScrollTopImageView();
	}

	/**
	 * 初始化背景页面
	 */
	private void initBackGroundViewContentInfo()
	{
		// The background view is never hidden by alterShowListViewStatus, so it stays underneath
		// whichever panel is visible.
		mBackGroundView = new LinearLayout(mParentView.getContext());
		mBackGroundView.setId(SHOW_VIEW_STATUS_BACK_GROUND);
		mBackGroundView.setBackgroundColor(mParentView.getContext().getResources().getColor(R.color.app_homepage_bg));
		mParentView.addView(mBackGroundView);
	}

	/**
	 * 初始化加载页面
	 */
	private void initLoadingViewContentInfo()
	{
		// Inflated with a null root, so its own layout params are discarded until
		// setViewLayoutParams supplies some.
		loadRelativeLayout = (RelativeLayout) View.inflate(mParentView.getContext(), R.layout.dlnaslide_progresspop, null);
		loadRelativeLayout.setId(SHOW_VIEW_STATUS_LOADING);
		loadRelativeLayout.setBackgroundColor(mParentView.getContext().getResources().getColor(R.color.app_homepage_bg));
		mParentView.addView(loadRelativeLayout);

		TextView progress_tv = (TextView) loadRelativeLayout.findViewById(R.id.dlnaslide_progress_tv);
		progress_tv.setText(Strings.getString(R.string.Explorer_Label_to_refresh_footer_refreshing, mParentView.getContext()));
	}

	/**
	 * 初始化文件空文件夹空间，显示内容
	 */
	private void initEmptyFolderViewContentInfo()
	{
		LogWD.writeMsg(this, 4096, "initEmptyFolderViewContentInfo()");

		mEmptyFolderView = new LinearLayout(mParentView.getContext());
		mEmptyFolderView.setId(ID_FILE_LIST_EMPTY_FOLDER_VIEW);
		mEmptyFolderView.setGravity(Gravity.CENTER);
		mEmptyFolderView.setBackgroundColor(mParentView.getResources().getColor(R.color.appPhonebg));
		mParentView.addView(mEmptyFolderView);

		mEmptyShowTextView = new TextView(mParentView.getContext());
		mEmptyShowTextView.setId(ID_EMPTY_FOLDER_TEXT_VIEW);
		mEmptyShowTextView.setText(Strings.getString(R.string.Explorer_MSG_Folder_Empty, mEmptyShowTextView.getContext()));
		mEmptyShowTextView.setTextColor(Color.BLACK);
		mEmptyFolderView.addView(mEmptyShowTextView);
	}

	/**
	 * 置顶按钮
	 */
	private void initScrollTopImageView()
	{
		LogWD.writeMsg(this, 4096, "initScrollTopImageView()");

		mScrollTop = new ImageView(mParentView.getContext());
		mScrollTop.setImageResource(R.drawable.ic_scroll_top);
		// Hidden at first. onScrollStateChanged shows it once the last visible position reaches
		// 100.
		mScrollTop.setVisibility(View.GONE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pinned to the parent's bottom-right corner, with a 20 dp margin converted to pixels for
		// the current screen.
		layoutParams.rightMargin = AppSrceenInfo.getInstance().dip2px(mParentView.getContext(), 20);
		layoutParams.bottomMargin = AppSrceenInfo.getInstance().dip2px(mParentView.getContext(), 20);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mScrollTop.setLayoutParams(layoutParams);

		mParentView.addView(mScrollTop);
		ButtonWordView.over(mScrollTop, R.string.Explorer_Button_ScrollTop);
		// Clicking it jumps every existing list and grid back to position 0.
		mScrollTop.setOnClickListener(onClick);
	}

	/**
	 * 初始化文件列表显示控件，list view
	 */

	@SuppressLint("InflateParams")
	private void initFileListListShowViewContentInfo()
	{
		LogWD.writeMsg(this, 4096, "initFileListListShowViewContentInfo()");
		mShowListView = (LinearLayout) mInflater.inflate(R.layout.pull_to_refresh_list, null);
		mParentView.addView(mShowListView);
		mPullRefreshListView = (PullToRefreshListView) mShowListView.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(onRefreshListener);
		// The ListView inside the pull-to-refresh wrapper receives the adapter and the click
		// listeners. The wrapper itself only reports pull gestures to onRefreshListener.
		mFileListListShowView = mPullRefreshListView.getRefreshableView();
		mFileListListShowView.setBackgroundColor(mParentView.getResources().getColor(R.color.appPhonebg));
		mFileListListShowView.setItemsCanFocus(true);
		// Scrolling cache is turned off for the list.
		mFileListListShowView.setScrollingCacheEnabled(false);
		mFileListListShowView.setOnItemClickListener(onItemClickListener);
		mFileListListShowView.setOnItemLongClickListener(onItemLongClickListener);
	}

	@SuppressLint("InflateParams")
	private void initFileListGridShowViewContentInfo()
	{
		LogWD.writeMsg(this, 4096, "initFileListGridShowViewContentInfo()");
		// The picture time grid has its own footer-load listener and its own click listeners.
		// Those index into picGroupHeadShowAdapter's sorted list instead of the plain node array.
		// Its swipe layout is disabled, but footer refresh is still wired.
		if (mDlnaType == 3)
		{
			mPicGridView = (LinearLayout) mInflater.inflate(R.layout.pic_list_header, null);
			mParentView.addView(mPicGridView);
			mSwipeRefreshLayout = (PullToRefreshView) mPicGridView.findViewById(R.id.swip_reflash);
			mTimeGridview = (StickyGridHeadersGridView) mPicGridView.findViewById(R.id.list_header);
			mTimeGridview.setOnItemClickListener(onTimeItemClickListener);
			mTimeGridview.setOnItemLongClickListener(onTimeItemLongClickListener);
			mSwipeRefreshLayout.setEnabled(false);
			mSwipeRefreshLayout.setOnFooterRefreshListener(onLoadListener);
			mTimeGridview.setOnScrollListener(onScrollListener);
		}
		mShowGridView = (LinearLayout) mInflater.inflate(R.layout.pull_to_refresh_grid, null);
		mParentView.addView(mShowGridView);

		mPullRefreshGridView = (PullToRefreshGridView) mShowGridView.findViewById(R.id.pull_refresh_grid);
		mPullRefreshGridView.setOnRefreshListener(onRefreshListener);
		mFileListGridShowView = mPullRefreshGridView.getRefreshableView();
		mFileListGridShowView.setBackgroundColor(mParentView.getResources().getColor(R.color.appPhonebg));
		mFileListListShowView.setItemsCanFocus(true);

		mFileListGridShowView.setOnItemClickListener(onItemClickListener);
		mFileListGridShowView.setOnItemLongClickListener(onItemLongClickListener);

		// Both the list and the grid share the one onScrollListener, wrapped by
		// setViewOnScrollListener.
		setViewOnScrollListener(onScrollListener);

		setGridViewProperty();
	}

	/**
	 * Column count and spacing come from SetFileListGridView. The same spacing is used
	 * horizontally and vertically.
	 */
	protected void setGridViewProperty()
	{
		LogWD.writeMsg(this, 4096, "setGridViewProperty()");
		mSetFileListGridView = new SetFileListGridView();
		mFileListGridShowView.setNumColumns(mSetFileListGridView.getNumColumns());
		mFileListGridShowView.setHorizontalSpacing(mSetFileListGridView.getSpacing());
		mFileListGridShowView.setVerticalSpacing(mSetFileListGridView.getSpacing());
	}

	/**
	 * 设置view的onScrollListener
	 */

	public void setViewOnScrollListener(AbsListView.OnScrollListener onScrollListener)
	{
		LogWD.writeMsg(this, 4096, "setViewOnScrollListener()");
		// PauseOnScrollListener (pauseOnScroll false, pauseOnFling true) pauses ImageLoader only
		// while a fling is in progress, then forwards every scroll event to the given listener.
		// Calling this again replaces the listener on both views.
		mFileListListShowView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, onScrollListener));
		mFileListGridShowView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, onScrollListener));
	}

	/**
	 * 初始化文件列表显示控件内部适配器
	 */
	private void initFileListShowViewDataSource()
	{
		LogWD.writeMsg(this, 4096, "initFileListShowViewDataSource()");
		initFileListAdapterValue();
	}

	protected List<Integer> visibleItemList = new ArrayList<Integer>();

	/**
	 * Both adapters are built over the node array taken from fileListDataSourceOptHandle. They are
	 * given mHandler, so this must run after initCommandHandler.
	 */
	protected void initFileListAdapterValue()
	{
		LogWD.writeMsg(this, 4096, "initFileListAdapterValue()");

		tempDataList = fileListDataSourceOptHandle.getFileNodeArrayManage().getFileNodeArray();

		mFileListAdapter = new FileListShowListAdapter(mParentView.getContext(), tempDataList, mHandler);
		mFileListListShowView.setAdapter(mFileListAdapter);
		mFileGridAdapter = new FileListShowGridAdapter(mParentView.getContext(), fileListDataSourceOptHandle.getFileNodeArrayManage().getFileNodeArray(), mHandler);
		mFileListGridShowView.setAdapter(mFileGridAdapter);
	}

	/**
	 * Returns the first visible position of the grid for style 102 or of the list for style 101.
	 * It returns 0 for any other style or when the matching view is null.
	 */
	protected int getScrollStateChangedPosition()
	{
		LogWD.writeMsg(this, 4096, "getScrollStateChangedPosition()");

		int visiblePosition = 0;
		if (mCurShowStyle == 102)
		{
			if (mFileListGridShowView == null)
			{
				return visiblePosition;
			}

			visiblePosition = mFileListGridShowView.getFirstVisiblePosition();
		} else if (mCurShowStyle == 101)
		{
			if (mFileListListShowView == null)
			{
				return visiblePosition;
			}

			visiblePosition = mFileListListShowView.getFirstVisiblePosition();
		}

		LogWD.writeMsg(this, 4096, "getScrollStateChangedPosition() visiblePosition = " + visiblePosition);

		return visiblePosition;
	}

	protected void viewScrollStateChangedHandler()
	{
		LogWD.writeMsg(this, 4096, "viewScrollStateChangedHandler()");

		getScrollStateChangedPosition();

		// Passes the current first position and the one before it, for example 8 and 7 when the
		// first visible item is 8.
		ThumbImageParserHandle.getInstance().alterThumbImageHandleValue(mCurShowposition, mCurShowposition - 1);
	}

	protected List<FileNode> tempDataList = null;

	/**
	 * 加载下一页列表
	 */

	protected void queryFileListAsPage()
	{
		LogWD.writeMsg(this, 4096, "queryFileListAsPage()");

	}

	/**
	 * Same as openItemHandle, except that the position indexes picGroupHeadShowAdapter's sorted
	 * list. That adapter must be set before the time grid can be clicked.
	 */
	protected void openTimeItemHandle(boolean isLongClick, AdapterView<?> adapterView, int position)
	{
		LogWD.writeMsg(this, 4096, "openTimeItemHandle() isLongClick = " + isLongClick + " position = " + position);
		currPosition = position;
		FileNode fileNode = picGroupHeadShowAdapter.getSortFileList().get(position).getFileNode();
		// A node is forwarded only if it is not a virtual cloud file, or its cloud sync status is
		// 5 or 6; otherwise the click does nothing.
		if (!fileNode.isFileVirtualCloud() || fileNode.getCloudSyncStatus() == 5 || fileNode.getCloudSyncStatus() == 6)
		{
			App.sendCommandHandlerMessage(mCmdHandler, 11, (isLongClick ? OPEN_ITEM_LONG_CLICK : OPEN_ITEM_CLICK), -1, fileNode);
		}
	}

	/**
	 * 打开文件项处理
	 * 
	 * @param adapterView
	 * @param position
	 */
	protected void openItemHandle(boolean isLongClick, AdapterView<?> adapterView, int position)
	{
		LogWD.writeMsg(this, 4096, "openItemHandle() isLongClick = " + isLongClick + " position = " + position);
		currPosition = position;
		FileNode mFileNode = (FileNode) adapterView.getItemAtPosition(position);
		/** 文件非云文件 */
		if (!mFileNode.isFileVirtualCloud() || mFileNode.getCloudSyncStatus() == 5 || mFileNode.getCloudSyncStatus() == 6)
		{
			// Sends code 11 with OPEN_ITEM_CLICK or OPEN_ITEM_LONG_CLICK, -1 and the node to
			// mCmdHandler. mCmdHandler is null until setmCmdHandler is called.
			App.sendCommandHandlerMessage(mCmdHandler, 11, (isLongClick ? OPEN_ITEM_LONG_CLICK : OPEN_ITEM_CLICK), -1, mFileNode);
		}
	}

	public void changeSortStyleShow(int sortStyle)
	{
		LogWD.writeMsg(this, 4096, "changeSortStyleShow() sortStyle = " + sortStyle);
		// Only stores the value; nothing is re-sorted or redrawn here.
		mCurSortStyle = sortStyle;
	}

	public void changeShowStyleShow(int showStyle)
	{
		LogWD.writeMsg(this, 4096, "changeShowStyleShow() showStyle = " + showStyle);

		mCurShowStyle = showStyle;
		// Maps the style to a panel status. 112 falls back to the list (101) when no picture grid
		// was built. An unknown style leaves 0, which matches no branch in
		// alterShowListViewStatus, so only the stored status changes.
		int nShowListViewStatus = 0;
		if (mCurShowStyle == 101)
		{
			nShowListViewStatus = 101;
		} else if (showStyle == 102)
		{
			nShowListViewStatus = 102;
		} else if (mCurShowStyle == 112)
		{
			if(mPicGridView == null){
				nShowListViewStatus = 101;
			}else{
				nShowListViewStatus = 112;
			}
			
		}

		// The style is only stored, not shown, while the empty-folder message is up. The next data
		// update applies it through showCurShowStyle.
		if (mShowListViewStatus != SHOW_VIEW_STATUS_EMPTY_FOLDER)
		{
			alterShowListViewStatus(nShowListViewStatus);
		}
	}

	/**
	 * 切换显示界面，如空白界面、列表界面、九宫格界面
	 */
	protected void alterShowListViewStatus(int showListViewStatus)
	{
		LogWD.writeMsg(this, 4096, "alterShowListViewStatus() showListViewStatus = " + showListViewStatus);

		mShowListViewStatus = showListViewStatus;
		if (showListViewStatus == SHOW_VIEW_STATUS_EMPTY_FOLDER)
		{
			mEmptyFolderView.setVisibility(View.VISIBLE);
			mShowListView.setVisibility(View.GONE);
			mShowGridView.setVisibility(View.GONE);
			if(mPicGridView!=null){
				mPicGridView.setVisibility(View.GONE);
			}
			loadRelativeLayout.setVisibility(View.GONE);
		} else if (showListViewStatus == 101)
		{
			mShowListView.setVisibility(View.VISIBLE);
			mEmptyFolderView.setVisibility(View.GONE);
			mShowGridView.setVisibility(View.GONE);
			if(mPicGridView!=null){
				mPicGridView.setVisibility(View.GONE);
			}
			loadRelativeLayout.setVisibility(View.GONE);
			mFileListListShowView.setSelection(mCurShowposition);
		} else if (showListViewStatus == 102)
		{
			mShowGridView.setVisibility(View.VISIBLE);
			mEmptyFolderView.setVisibility(View.GONE);
			mShowListView.setVisibility(View.GONE);
			if(mPicGridView!=null){
				mPicGridView.setVisibility(View.GONE);
			}
			loadRelativeLayout.setVisibility(View.GONE);
			mFileListGridShowView.setSelection(mCurShowposition);
		}else if(showListViewStatus == 112){
			if(mPicGridView!=null){
				mPicGridView.setVisibility(View.VISIBLE);
			}
			mShowGridView.setVisibility(View.GONE);
			mEmptyFolderView.setVisibility(View.GONE);
			mShowListView.setVisibility(View.GONE);
			loadRelativeLayout.setVisibility(View.GONE);
			// Even for the picture panel, it is the hidden plain grid whose selection is restored
			// here.
			mFileListGridShowView.setSelection(mCurShowposition);
		} else if (showListViewStatus == SHOW_VIEW_STATUS_LOADING)
		{
			loadRelativeLayout.setVisibility(View.VISIBLE);
			mShowGridView.setVisibility(View.GONE);
			if(mPicGridView!=null){
				mPicGridView.setVisibility(View.GONE);
			}
			mEmptyFolderView.setVisibility(View.GONE);
			mShowListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新所有内容
	 */
	public void updateAllDataInfo()
	{
		LogWD.writeMsg(this, 4096, "updateAllDataInfo()");

		if (fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFileNodeArray() != null)
		{
			int nFileSize = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFileNodeArray().size();
			if (nFileSize == 0)
			{
				alterShowListViewStatus(SHOW_VIEW_STATUS_EMPTY_FOLDER);
			} else
			{
				showCurShowStyle();
				pullRefreshComplete();
				mFileListAdapter.setIsLoadImage(true);
				mFileGridAdapter.setIsLoadImage(true);
				mFileListAdapter.notifyDataSetChanged();
				mFileGridAdapter.notifyDataSetChanged();
				
				if(picGroupHeadShowAdapter!=null){
					picGroupHeadShowAdapter.setIsLoadImage(true);
					picGroupHeadShowAdapter.notifyDataSetChanged();
				}
				
			}
			// Clears the main frame's device-info progress flag after any non-null data update,
			// whether it was empty or not.
			MainFrameHandleInstance.getInstance().setCurrGetDeviceInfoInProgressWin(false);
		}
	}

	/**
	 * 更新所有内容
	 */
	public void updateAllDataInfoToEditModel()
	{
		LogWD.writeMsg(this, 4096, "updateAllDataInfo()");

		if (fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFileNodeArray() != null)
		{
			int nFileSize = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFileNodeArray().size();
			if (nFileSize == 0)
			{
				alterShowListViewStatus(SHOW_VIEW_STATUS_EMPTY_FOLDER);
			} else
			{
				showCurShowStyle();
				pullRefreshComplete();
				mFileListAdapter.setIsLoadImage(false);
				mFileGridAdapter.setIsLoadImage(false);
				mFileListAdapter.notifyDataSetChanged();
				mFileGridAdapter.notifyDataSetChanged();
				
				if(picGroupHeadShowAdapter!=null){
					picGroupHeadShowAdapter.setIsLoadImage(false);
					picGroupHeadShowAdapter.notifyDataSetChanged();
				}
				
			}
			MainFrameHandleInstance.getInstance().setCurrGetDeviceInfoInProgressWin(false);
		}
	}

	/**
	 * With an empty array, the empty-folder panel is shown only when isFinish is true. Otherwise
	 * the current panel, such as the loading view, stays while more data may still arrive.
	 */
	public void updateAllDataInfo(boolean isFinish)
	{
		LogWD.writeMsg(this, 4096, "updateAllDataInfo() isFinish = " + isFinish);

		if (fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFileNodeArray() != null)
		{
			int nFileSize = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFileNodeArray().size();
			if (nFileSize == 0)
			{
				if (isFinish)
				{
					alterShowListViewStatus(SHOW_VIEW_STATUS_EMPTY_FOLDER);
				}
			} else
			{
				showCurShowStyle();
				pullRefreshComplete();
				mFileListAdapter.setIsLoadImage(true);
				mFileGridAdapter.setIsLoadImage(true);
				mFileListAdapter.notifyDataSetChanged();
				mFileGridAdapter.notifyDataSetChanged();
				
				if(picGroupHeadShowAdapter!=null){
					picGroupHeadShowAdapter.setIsLoadImage(true);
					picGroupHeadShowAdapter.notifyDataSetChanged();
				}
			}
			MainFrameHandleInstance.getInstance().setCurrGetDeviceInfoInProgressWin(false);
		}
	}

	/**
	 * Needs both isFinish and isEmpty to show the empty-folder panel for an empty array. If either
	 * is false, the current panel stays as it is.
	 */
	public void updateAllDataInfo(boolean isFinish, boolean isEmpty)
	{
		LogWD.writeMsg(this, 4096, "updateAllDataInfo() isFinish = " + isFinish + " isEmpty = " + isEmpty);

		if (fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFileNodeArray() != null)
		{
			int nFileSize = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFileNodeArray().size();
			if (nFileSize == 0)
			{
				if (isFinish && isEmpty)
				{
					alterShowListViewStatus(SHOW_VIEW_STATUS_EMPTY_FOLDER);
				}
			} else
			{
				showCurShowStyle();
				pullRefreshComplete();
				mFileListAdapter.setIsLoadImage(true);
				mFileGridAdapter.setIsLoadImage(true);
				mFileListAdapter.notifyDataSetChanged();
				mFileGridAdapter.notifyDataSetChanged();
				if(picGroupHeadShowAdapter!=null){
					picGroupHeadShowAdapter.notifyDataSetChanged();
					picGroupHeadShowAdapter.setIsLoadImage(true);
				}
				
			}
			MainFrameHandleInstance.getInstance().setCurrGetDeviceInfoInProgressWin(false);
		}
	}

	private void pullRefreshComplete()
	{
		LogWD.writeMsg(this, 4096, "pullRefreshComplete()");

		// Passes whether the data source reports completion to both pull views.
		mPullRefreshListView.onRefreshComplete(fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().isDataComplete());
		mPullRefreshGridView.onRefreshComplete(fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().isDataComplete());

		if (mSwipeRefreshLayout != null)
		{
			mSwipeRefreshLayout.onRefreshComplete();
		}
	}

	/**
	 * Uses the same style-to-status mapping as changeShowStyleShow, but switches only when the
	 * status differs, for example from loading (5) to list (101).
	 */
	protected void showCurShowStyle()
	{
		LogWD.writeMsg(this, 4096, "showCurShowStyle()");

		int nShowListViewStatus = 0;
		if (mCurShowStyle == 101)
		{
			nShowListViewStatus = 101;
		} else if (mCurShowStyle == 102)
		{
			nShowListViewStatus = 102;
		} else if (mCurShowStyle == 112)
		{
			if(mPicGridView == null){
				nShowListViewStatus = 101;
			}else{
				nShowListViewStatus = 112;
			}
			
		}

		if (mShowListViewStatus != nShowListViewStatus)
		{
			alterShowListViewStatus(nShowListViewStatus);
		}
	}

	/**
	 * 更新指定item view
	 * 
	 * @param itemIndex
	 */
	public void updateSpecItemAllInfo(int itemIndex)
	{
		LogWD.writeMsg(this, 4096, "updateSpecItemAllInfo() itemIndex = " + itemIndex);

		if (mFileListListShowView == null || mFileListAdapter == null)
		{
			return;
		}
		View showView = ListHeightUtils.getShowViewFromPosition(mFileListListShowView, itemIndex);

		if (showView != null)
		{
			mFileListAdapter.updateItemView(itemIndex, showView, FileListShowListAdapter.UPDATE_ITEM_VIEW_TYPE_ALL);
		}

		if (mFileListGridShowView == null || mFileGridAdapter == null)
		{
			return;
		}

		View showGridView = ListHeightUtils.getShowViewFromPosition(mFileListGridShowView, itemIndex);

		if (showGridView != null)
		{
			// The grid adapter is handed the list adapter's UPDATE_ITEM_VIEW_TYPE_ALL constant.
			mFileGridAdapter.updateItemView(itemIndex, showGridView, FileListShowListAdapter.UPDATE_ITEM_VIEW_TYPE_ALL);
		}
		
		if (mTimeGridview == null ||  picGroupHeadShowAdapter == null)
		{
			return;
		}
		
		picGroupHeadShowAdapter.notifyDataSetChanged();

	}

	/**
	 * 更新显示图片
	 * 
	 * @param itemIndex
	 */
	public void updateSpecItemImageInfo(int itemIndex)
	{
		LogWD.writeMsg(this, 4096, "updateSpecItemImageInfo() itemIndex = " + itemIndex);
		mFileListAdapter.setIsLoadImage(true);
		mFileGridAdapter.setIsLoadImage(true);
		
		int dataSize = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFileNodeArray().size();

		if (itemIndex >= dataSize)
		{
			return;
		}
		if(picGroupHeadShowAdapter!=null){
			picGroupHeadShowAdapter.setIsLoadImage(true);
		}

		if (itemIndex >= fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFileNodeArray().size())
		{
			return;
		}

		FileNode fileNode = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFileNodeArray().get(itemIndex);
		Bitmap bitmapFromMemory = MemoryCacheUtils.getInstance().getBitmapFromMemory(fileNode.getFilePath());
		// Redraws only the image part. It runs when itemIndex is outside the last idle visible
		// range, or when the memory cache has no bitmap for the node's path. For example, item 12
		// with range 10 to 18 and a cached bitmap is skipped.
		if (!visibleItemList.contains(itemIndex) || bitmapFromMemory == null)
		{
			if (mFileListListShowView == null || mFileListAdapter == null)
			{
				return;
			}
			View showView = ListHeightUtils.getShowViewFromPosition(mFileListListShowView, itemIndex);
			if (showView != null)
			{
				mFileListAdapter.updateItemView(itemIndex, showView, FileListShowListAdapter.UPDATE_ITEM_VIEW_TYPE_IMAGE);
			}

			if (mFileListGridShowView == null || mFileGridAdapter == null)
			{
				return;
			}

			View showGridView = ListHeightUtils.getShowViewFromPosition(mFileListGridShowView, itemIndex);
			if (showGridView != null)
			{
				mFileGridAdapter.updateItemView(itemIndex, showGridView, FileListShowListAdapter.UPDATE_ITEM_VIEW_TYPE_IMAGE);
			}
			
			if(mTimeGridview == null || picGroupHeadShowAdapter == null){
				return;
			}
			picGroupHeadShowAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Toggles the selected and clicked flags together on one node. In style 112 with a picture
	 * adapter, the position indexes that adapter's sorted list; otherwise it indexes the data
	 * source's node array. It then redraws the list, updates the tab bar and redraws that item.
	 */
	private void handlerMessageSelectFile(int postion)
	{
		LogWD.writeMsg(this, 4096, "handlerMessageSelectFile() postion = " + postion);
		FileNode filenode;
		if(mCurShowStyle == 112 && picGroupHeadShowAdapter!=null){
			filenode = picGroupHeadShowAdapter.getSortFileList().get(postion).getFileNode();
		}else
			filenode = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFileNodeArray().get(postion);

		if (filenode.isFileIsSelected())
		{
			filenode.setFileIsSelected(false);
			filenode.setClicked(false);
		} else
		{
			filenode.setFileIsSelected(true);
			filenode.setClicked(true);
		}
		mFileListAdapter.notifyDataSetChanged();
		sendTabBarModel();

		updateSpecItemAllInfo(postion);
	}

	/**
	 * Tells TabBarView.mHandler about the selection. With one or more nodes selected it sends 11,
	 * then 13 if exactly one is selected and its type mark is not 1, else 14. With none selected
	 * it sends 12, then 14. For example, one selected file sends 11 and then 13.
	 */
	private void sendTabBarModel()
	{
		LogWD.writeMsg(this, 4096, "sendTabBarModel()");

		// The count is read from getFileNodeArrayManage(), while the list below comes from the
		// accept handle's getFileNodeArrayManage().
		int selecyCount = fileListDataSourceOptHandle.getFileNodeArrayManage().getAllSelectedFileNode().size();
		Message msg = Message.obtain();
		List<FileNode> files = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getAllSelectedFileNode();
		// Stays true unless exactly one node is selected, so two or more selected always lead to
		// message 14.
		boolean isFoler = true;
		if (files.size() == 1)
		{
			if (files.get(0).getFileTypeMarked() == 1)
			{
				isFoler = true;
			} else
			{
				isFoler = false;
				if (files.get(0).getFileTypeMarked() == 6)
				{
					if (1048576 < Long.parseLong(files.get(0).getFileSize()))
					{
					}
				}
			}
		}
		if (selecyCount >= 1)
		{
			msg.what = 11;
			TabBarView.mHandler.sendMessage(msg);
			Message shareMsg = Message.obtain();
			if (selecyCount == 1 && isFoler == false)
			{
				shareMsg.what = 13;
				TabBarView.mHandler.sendMessage(shareMsg);
			} else
			{
				shareMsg.what = 14;
				TabBarView.mHandler.sendMessage(shareMsg);
			}
		} else
		{
			msg.what = 12;
			TabBarView.mHandler.sendMessage(msg);
			Message shareMsg = Message.obtain();
			shareMsg.what = 14;
			TabBarView.mHandler.sendMessage(shareMsg);
		}
	}

	/**
	 * Releases the accept handle and drops the view, adapter and Handler references. Afterwards,
	 * methods such as updateAllDataInfo or pullRefreshComplete would dereference the nulled
	 * fields, so this must be the last call on the object.
	 */
	public void clearPropertyInfo()
	{
		LogWD.writeMsg(this, 4096, "clearPropertyInfo()");

		if (fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle() != null)
		{
			fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().clearPropertyInfo();
			// The accept handle is cleared before being detached, so its clearPropertyInfo runs
			// while it is still reachable.
			fileListDataSourceOptHandle.setFileListDataSourceAcceptHandle(null);
		}

		mHandler = null;
		mBackGroundView = null;

		mEmptyFolderView = null;
		mEmptyShowTextView = null;

		mShowListView = null;
		mPullRefreshListView = null;
		mFileListListShowView = null;

		mShowGridView = null;

		mPullRefreshGridView = null;
		mFileListGridShowView = null;

		mInflater = null;

		mFileListAdapter = null;

		mSetFileListGridView = null;
		mFileGridAdapter = null;
		mScrollTop = null;
	}

	public void notifyDataReflush()
	{
		LogWD.writeMsg(this, 4096, "notifyDataReflush()");

		mFileListAdapter.notifyDataSetChanged();
		mFileGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the last value given to changeSortStyleShow, or the application setting if none was
	 * given.
	 */
	public int getCurSortStyle()
	{
		return mCurSortStyle;
	}

	public int getmShowListViewStatus()
	{
		return mShowListViewStatus;
	}

	/**
	 * Loads the next page off the UI thread. isCanLoad is cleared on the UI thread before the query
	 * starts and set again there after it finishes, so refreshes started while this runs are ignored.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			isCanLoad = false;
		}

		@Override
		protected String[] doInBackground(Void... params)
		{
			queryFileListAsPage();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			super.onPostExecute(result);
			isCanLoad = true;
		}
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// On the picture grid, firstVisibleItem counts header cells too, so (headerId + 1) * 6
			// is subtracted. For example, header id 1 and first item 20 give 20 - 12 = 8; a
			// negative result is clamped to 0.
			if (mCurShowStyle == 112 && mTimeGridview != null)
			{
				long headerId = mTimeGridview.headerViewPositionToId(mTimeGridview.mMotionHeaderPosition);
				int headNum = (int) ((headerId + 1)*6);
				mLastVisibleItem = mTimeGridview.getLastVisiblePosition();
				mCurShowposition  = firstVisibleItem - headNum < 0 ? 0 : firstVisibleItem-headNum;
			} else
			{
				mCurShowposition = firstVisibleItem;
				// For the list and grid, the last item is first plus count, for example 10 + 8 =
				// 18. That is one past the last visible row, and the idle loop then includes it.
				mLastVisibleItem = firstVisibleItem + visibleItemCount;
			}

			// Re-enables thumbnail loading on every scroll. This undoes
			// updateAllDataInfoToEditModel's false once the user scrolls.
			if (mFileListAdapter != null)
			{
				mFileListAdapter.setIsLoadImage(true);
				mFileGridAdapter.setIsLoadImage(true);
				if(picGroupHeadShowAdapter!=null)
					picGroupHeadShowAdapter.setIsLoadImage(true);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// When scrolling stops, refreshes thumbnails around mCurShowposition and rebuilds
			// visibleItemList inclusively. For example, 10 to 18 gives nine entries, which
			// updateSpecItemImageInfo then checks against.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{
				viewScrollStateChangedHandler();
				visibleItemList.clear();
				for (int i = mCurShowposition; i <= mLastVisibleItem; i++)
				{
					visibleItemList.add(i);
				}
			}

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{
				// The button appears only once the last visible position is 100 or more, and hides
				// again when it is below 100.
				if (view.getLastVisiblePosition() >= 100)
				{
					if (mScrollTop != null)
					{
						mScrollTop.setVisibility(View.VISIBLE);
					}
				} else
				{
					if (mScrollTop != null)
					{
						mScrollTop.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener()
	{

		@Override
		public void onRefresh()
		{

			// While the search view is active, or all data has loaded, or the list is in selection
			// mode, a pull just ends the refresh. Otherwise a page load starts, unless one is
			// already running.
			if (App.searchFileListView == null)
			{
				if (fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().isDataComplete() || ExplorerNavigateBarView.getSelected())
				{
					pullRefreshComplete();
				} else
				{
					if (isCanLoad)
					{
						new GetDataTask().execute();
					}
				}
			} else
			{
				pullRefreshComplete();
			}

		}
	};

	/**
	 * Footer pull on the picture grid. It follows the same rules as onRefreshListener, but also
	 * tells the swipe layout whether more data remains, through setComplete.
	 */
	PullToRefreshView.OnFooterRefreshListener onLoadListener = new PullToRefreshView.OnFooterRefreshListener()
	{

		@Override
		public void onFooterRefresh(PullToRefreshView view)
		{

			if (App.searchFileListView == null)
			{
				if (fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().isDataComplete() || ExplorerNavigateBarView.getSelected())
				{
					if (mSwipeRefreshLayout != null)
					{
						mSwipeRefreshLayout.setComplete(true);
					}
					pullRefreshComplete();
				} else
				{
					if (mSwipeRefreshLayout != null)
					{
						mSwipeRefreshLayout.setComplete(false);
					}
					if (isCanLoad)
					{
						new GetDataTask().execute();
					}
				}

			} else
			{
				if (mSwipeRefreshLayout != null)
				{
					mSwipeRefreshLayout.setComplete(true);
				}
				pullRefreshComplete();
			}
		}
	};

	/** 单击监听 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// In selection mode a tap toggles the item through handlerMessageSelectFile; otherwise
			// the item is opened. The soft keyboard is hidden first in both cases.
			view.setSelected(true);
			UtilTools.hideSoftKeyboard(mParentView.getContext(), mParentView.getWindowToken());

			if (ExplorerNavigateBarView.getSelected())
			{
				handlerMessageSelectFile(position);
			} else
			{
				openItemHandle(false, adapterView, position);
			}
		}

	};

	/** 长按监听 */
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			view.setSelected(true);
			// In selection mode a long press is consumed without any action. Returning true in
			// every case stops a normal click from also firing.
			if (ExplorerNavigateBarView.getSelected())
			{
				return true;
			} else
			{
				openItemHandle(true, adapterView, position);
			}
			return true;
		}

	};
	
	AdapterView.OnItemClickListener onTimeItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			view.setSelected(true);
			UtilTools.hideSoftKeyboard(mParentView.getContext(), mParentView.getWindowToken());

			// Toggles the node in the picture adapter's sorted list directly, redraws that adapter
			// and updates the tab bar. The plain list adapter is not redrawn here.
			if (ExplorerNavigateBarView.getSelected())
			{
				
				FileNode fileNode = picGroupHeadShowAdapter.getSortFileList().get(position).getFileNode();

				if (fileNode.isFileIsSelected())
				{
					fileNode.setFileIsSelected(false);
					fileNode.setClicked(false);
				} else
				{
					fileNode.setFileIsSelected(true);
					fileNode.setClicked(true);
				}
				picGroupHeadShowAdapter.notifyDataSetChanged();
				
				
				sendTabBarModel();
			} else
			{
				openTimeItemHandle(false, adapterView, position);
			}
		}

	};

	/** 长按监听 */
	AdapterView.OnItemLongClickListener onTimeItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			view.setSelected(true);
			if (ExplorerNavigateBarView.getSelected())
			{
				return true;
			} else
			{
				openTimeItemHandle(true, adapterView, position);
			}
			return true;
		}

	};

	View.OnClickListener onClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Each view that still exists is scrolled to the top, and the button is hidden.
			if (mFileListListShowView != null)
			{
				mFileListListShowView.setSelection(0);
				mScrollTop.setVisibility(View.GONE);
			}
			if (mFileListGridShowView != null)
			{
				mFileListGridShowView.setSelection(0);
				mScrollTop.setVisibility(View.GONE);
			}
			
			if(mTimeGridview!=null){
				mTimeGridview.setSelection(0);
				mScrollTop.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 获得文件列表DataSourceHandle句柄
	 * 
	 * @return
	 */
	public FileListDataSourceHandle geFileListDataSourceHandle()
	{
		// Returns the accept handle from fileListDataSourceOptHandle, which is null after
		// clearPropertyInfo.
		return fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle();
	}

	public Handler getmCmdHandler()
	{
		return mCmdHandler;
	}

	public void setmCmdHandler(Handler mCmdHandler)
	{
		this.mCmdHandler = mCmdHandler;
	}

	/**
	 * Toggles the item stored in currPosition by the last open or long press, using the same index
	 * rules as handlerMessageSelectFile.
	 */
	public void setFileSelect()
	{
		handlerMessageSelectFile(currPosition);
	}

	public enum DlnaFileType
	{
		Local, Device;
	}

	public enum DlnaRoot
	{
		IsDlnaRoot, isDlnaNotRoot;
	}
}
