/*
 * Toolbar for the explorer file list that adds a right-hand group of share, command and download
 * buttons to the base toolbar and routes taps to the command handler. onClick posts empty messages
 * 21, 22 and 23 for the right buttons and 12 for create-folder. It also finishes the hosting
 * Activity on go-home, and either cycles the show style or opens a SortDialog from the sort
 * button. Show and sort styles are read from and written to the WDApplication singleton, and
 * changes are announced by broadcast so other views can follow. The sort dialog's choices come
 * back through sortHandler, which reads the values from the dialog kept in mSortDialog.
 */
package com.SelvoTro.Explorer.ShowFileListView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SelvoTro.DLNA.DlnaFileManageActivity;
import com.SelvoTro.Explorer.Navigate.ExplorerNavigateBarView;
import com.SelvoTro.Explorer.ShowFileListView.Adapter.Item.ExploreFileListViewItem;
import com.SelvoTro.Explorer.ShowFileListView.Adapter.Item.ExploreGridListViewItem;
import com.SelvoTro.basicframe.filelist.FileListToolBarView;
import com.SelvoTro.dialog.SortDialog;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.App;
import valsadex.BasicHandleRelated.common.utils.AppSrceenInfo;
import valsadex.BasicHandleRelated.common.utils.NotifyCode;

public class ExplorerFileListToolBarView extends FileListToolBarView implements View.OnClickListener
{
	/**
	 * View ids set on the right layout and its buttons; onClick matches the button ids against
	 * v.getId().
	 */
	public final static int ID_TOOL_BAR_RIGHT_LAYOUT  = 0x02;
	public final static int ID_TOOL_BAR_RIGHT_SHARE_BTN = 0x15;
	public final static int ID_TOOL_BAR_RIGHT_COMMAND_BTN = 0x16;
	public final static int ID_TOOL_BAR_RIGHT_DOWNLOAD_BTN = 0x17;
	
	protected RelativeLayout         mRightLayout;
	protected ImageView              mShareBtn;
	protected ImageView              mCommandBtn;
	protected ImageView              mDownloadBtn;
	/**
	 * These initializers run after super(context) returns, so they overwrite any value set during
	 * base construction; the show and sort styles are read again before each sort dialog.
	 */
	protected SortDialog  mSortDialog=null;
	protected int mBtnShowStyle = WDApplication.getInstance().getShowStyle();
	protected int mCurSortStyle = WDApplication.getInstance().getSortStyle();
	
	/**
	 * bandingClickListener dereferences the right buttons, so they must already have been created
	 * while super(context) ran.
	 */
	public ExplorerFileListToolBarView(Context context)
	{
		super(context);
		
		initPathTextValue();
		bandingClickListener();
		initShowStyleData();
	}
	
	@Override
	public void setCommandHandle(Handler handler) {
		mCommandHandle = handler;
	}
	
	/**
	 * Re-reads the app-wide styles so the sort dialog opens with the current values rather than
	 * those seen at construction.
	 */
	private void initShowStyleData() {
		mBtnShowStyle = WDApplication.getInstance().getShowStyle();
		mCurSortStyle = WDApplication.getInstance().getSortStyle();
	}
	
	protected void initPathTextValue()
	{
		/* 當前活動目錄暫無顯示 */
	}
	
	/**
	 * Runs the base reset first, then clears the right-hand references so nothing points at views
	 * from an earlier build.
	 */
	protected void initAllViewDeafultValueInfo()
	{
		super.initAllViewDeafultValueInfo();
		
		mRightLayout = null;
		mShareBtn = null;
		mCommandBtn = null;
		mDownloadBtn = null;
	}
	
	protected void initChildViewContentInfo()
	{
		super.initChildViewContentInfo();
		
		initRightContentInfo();
		
	}
	
	
	/**
	 * The right group is added to the toolbar and then set GONE, so it takes no space until other
	 * code makes it visible.
	 */
	protected void initRightContentInfo()
	{
		mRightLayout = new RelativeLayout(mContext);
		mRightLayout.setId(ID_TOOL_BAR_RIGHT_LAYOUT);
		mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
		mRightLayout.setVisibility(RelativeLayout.VISIBLE);
		/* Add View */
		addView(mRightLayout);
		/* 設定右側的 Child View 不顯示 */
		mRightLayout.setVisibility(RelativeLayout.GONE);
		
		/* 分享按鈕 */
		mShareBtn = new ImageView(mContext);
		mShareBtn.setId(ID_TOOL_BAR_RIGHT_SHARE_BTN);
		mShareBtn.setImageResource(R.drawable.phone_explore_share_btn);
		/* Add View */
		mRightLayout.addView(mShareBtn);
		
		/* Command Button */
		mCommandBtn = new ImageView(mContext);
		mCommandBtn.setId(ID_TOOL_BAR_RIGHT_COMMAND_BTN);
		mCommandBtn.setImageResource(R.drawable.phone_explore_action_btn);
		/* Add View */
		mRightLayout.addView(mCommandBtn);
		
		/* Download Button */
		mDownloadBtn = new ImageView(mContext);
		mDownloadBtn.setId(ID_TOOL_BAR_RIGHT_DOWNLOAD_BTN);
		if("POWER7".equals("EMTEC")) {
			mDownloadBtn.setImageResource(R.drawable.phone_explore_transfer_btn1);
		}else {
			mDownloadBtn.setImageResource(R.drawable.phone_explore_transfer_btn);
		}
		
		/* Add View */
		mRightLayout.addView(mDownloadBtn);
		
		
	}
	
	protected void initChildViewLayoutInfo()
	{
		super.initChildViewLayoutInfo();
		
		initRightLayoutInfo();
	}
	
	/**
	 * The left layout fills the space left of the right group, so mRightLayout must exist before
	 * this runs because its id is read here.
	 */
	protected void initCurrentLayoutInfo()
	{

		RelativeLayout.LayoutParams tParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		tParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tParam.addRule(RelativeLayout.LEFT_OF, mRightLayout.getId());
		mLeftLayout.setLayoutParams(tParam);
		
		/* 設定Right Layout位置 */
		RelativeLayout.LayoutParams tParamReft = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);		
		
		// The right group gets a fixed width of 210 dp, converted to pixels for the current
		// screen.
		tParamReft.width = AppSrceenInfo.getInstance().dip2px(mContext, 210);

		tParamReft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		mRightLayout.setLayoutParams(tParamReft);
	}
	
	/**
	 * Places share on the left edge, command in the center and download on the right edge of the
	 * right group, each centered vertically.
	 */
	protected void initRightLayoutInfo()
	{
		/* 設定分享按鈕 */
		RelativeLayout.LayoutParams tParamShare = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tParamShare.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tParamShare.addRule(RelativeLayout.CENTER_VERTICAL);
		mShareBtn.setLayoutParams(tParamShare);
		
		/* 設定Command 按鈕 */
		RelativeLayout.LayoutParams tParamCommand = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tParamCommand.addRule(RelativeLayout.CENTER_VERTICAL);
		tParamCommand.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mCommandBtn.setLayoutParams(tParamCommand);
		
		/* 設定Download 按鈕 */
		RelativeLayout.LayoutParams tParamDownload = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tParamDownload.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tParamDownload.addRule(RelativeLayout.CENTER_VERTICAL);
		mDownloadBtn.setLayoutParams(tParamDownload);
	}
	
	/**
	 * Registers this view as the listener for the three right buttons and three base-toolbar
	 * views; all six must be non-null here.
	 */
	protected void bandingClickListener()
	{
		mShareBtn.setOnClickListener(this);
		mCommandBtn.setOnClickListener(this);
		mDownloadBtn.setOnClickListener(this);

		 mCreatBtn.setOnClickListener(this);
		 mChangeShow.setOnClickListener(this);
		 mGoHomeIV.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case ID_TOOL_BAR_RIGHT_SHARE_BTN:	
			
				// The receiver gives meaning to 21, 22 and 23; mCommandHandle must have been set
				// through setCommandHandle before any tap.
				mCommandHandle.sendEmptyMessage(21);
				
				break;
			case ID_TOOL_BAR_RIGHT_COMMAND_BTN:
				
				mCommandHandle.sendEmptyMessage(22);
				break;
				
			case ID_TOOL_BAR_RIGHT_DOWNLOAD_BTN:
				
				mCommandHandle.sendEmptyMessage(23);	
				break;
			
				
			 // Going home clears the navigation bar's selection and finishes the host, so mContext
			 // must be an Activity.
			 case R.id.iv_toobar_action_gohome:
				 /* 回到Home上	 */
				 ExplorerNavigateBarView.setIsSelected(false);
				 ((Activity)mContext).finish();
				break;
				
			case R.id.action_sortlist:
				
				// With names hidden the sort button cycles the show style 101, 102, 112 and back
				// to 101 instead of opening the dialog.
				if(DlnaFileManageActivity.getIsNameHide())
				{
					picChangShowListOrGrid();
					
				}else
				{
					showSortView();
					
				}
				
				break;

			case R.id.action_cretefolder:
				
				/* 根目錄下不建立資料夾 */
				if (!(ExploreFileListViewItem.getIsRootList() && ExploreGridListViewItem.getIsRootList()))
				{
					mCommandHandle.sendEmptyMessage(12);
				}
				
				break;
			
			
			default:
				break;
			
		}
	}
	
	/**
	 * Toggles 101 and 102 and sends 112 to 101; any other stored value is left as is but still
	 * applied and broadcast.
	 */
	protected void changShowViewListOrGrid()
	{
		mCurrentVewState = WDApplication.getInstance().getShowStyle();
		if (mCurrentVewState == 101)
		{
			WDApplication.getInstance().setShowStyle(102);
			mCurrentVewState = 102;
		} else if (mCurrentVewState == 102)
		{
			WDApplication.getInstance().setShowStyle(101);
			mCurrentVewState = 101;
		}
		else if(mCurrentVewState == 112)	//:If the mode is Picture, then change to List
		{
			WDApplication.getInstance().setShowStyle(101);
			mCurrentVewState = 101;
		}
		showViewMode(mCurrentVewState);
		NotifyCode.sendBoradcastNotify("FileShowViewModeChangeNotification", 0, mCurrentVewState, -1);
	}
	
	/**
	 * A new dialog is built on each open and kept in mSortDialog so sortHandler can read its
	 * chosen values.
	 */
	private void showSortView() {
		initShowStyleData();
		mSortDialog=new SortDialog(mContext, sortHandler, mBtnShowStyle,mCurSortStyle);
		mSortDialog.show();
		
	}
	
	/**
	 * what 101 or 102 handles a show-style choice and 201 through 206 a sort choice; other values
	 * are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler sortHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case 101:
			case 102:
				changeShowStyle(mSortDialog.getDialogShowStyle(), mSortDialog.getDialogSortStyle(), 13);
				break;
			case 201:
			case 202:
			case 203:
			case 204:
			case 205:
			case 206:
				changeShowSortStyle(mSortDialog.getDialogShowStyle(), mSortDialog.getDialogSortStyle(), 15);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Logs the show style and then toggles via changShowViewListOrGrid, so the new style comes
	 * from the app-wide value, not from these arguments.
	 */
	private void changeShowStyle(int showStyle, int sortStyle, int handlewhat) 
	{
		Log.e("ToolBar", "showStyle = " + showStyle);
		changShowViewListOrGrid();
	}
	
	/**
	 * Stores the choice, forwards handlewhat (15 from sortHandler) with the show style as arg1 and
	 * the sort style as arg2, then broadcasts the new sort mode.
	 */
	private void changeShowSortStyle(int showStyle, int sortStyle, int handlewhat) {
	   		mBtnShowStyle =showStyle;
	   		mCurSortStyle =sortStyle;
	   		App.sendCommandHandlerMessage(mCommandHandle, handlewhat, showStyle, sortStyle, App.DEFAULT_Obj);
	   		NotifyCode.sendBoradcastNotify("FileSortViewModeChangeNotification", 0, mCurSortStyle, -1);
	}
	
	
	/**
	 * Cycles three states from the app-wide value, e.g. 102 becomes 112 and 112 becomes 101, then
	 * applies and broadcasts the result.
	 */
	private void picChangShowListOrGrid()
	{
		mCurrentVewState = WDApplication.getInstance().getShowStyle();
		if (mCurrentVewState == 101)
		{
			WDApplication.getInstance().setShowStyle(102);
			mCurrentVewState = 102;
			
		} else if (mCurrentVewState == 102)
		{
			WDApplication.getInstance().setShowStyle(112);
			mCurrentVewState = 112;
			
		}else if (mCurrentVewState == 112)
		{
			WDApplication.getInstance().setShowStyle(101);
			mCurrentVewState = 101;
			
		}
		showViewMode(mCurrentVewState);
		NotifyCode.sendBoradcastNotify("FileShowViewModeChangeNotification", 0, mCurrentVewState, -1);
	}
	
	
	
	
	/**
	 * Each field is checked for null before it is released, so a second call does nothing more;
	 * afterwards the getters return null.
	 */
	@Override
	public void clearPropertyInfo()
	{		
		super.clearPropertyInfo();
		
		if (null != mShareBtn)
		{
			mShareBtn.setBackgroundDrawable(null);
			mShareBtn = null;
		}
		
		if(null != mCommandBtn)
		{
			mCommandBtn.setBackgroundDrawable(null);
			mCommandBtn = null;
		}
		
		if(null != mDownloadBtn)
		{
			mDownloadBtn.setBackgroundDrawable(null);
			mDownloadBtn = null;
		}

		if(null != mRightLayout)
		{
			mRightLayout.setBackgroundDrawable(null);
			mRightLayout = null;
		}
	}
	
	public ImageView getShareBtn()
	{
		return mShareBtn;
	}
	
	public ImageView getCommandBtn()
	{
		return mCommandBtn;
	}
	
	/**
	 * Only the create-folder button is enabled or disabled; the other toolbar buttons keep their
	 * state.
	 */
	public void setViewEnable(boolean viewEnable)
	{
		if (viewEnable)
		{
			mCreatBtn.setEnabled(true);	
		}
		else
		{
			mCreatBtn.setEnabled(false);
		}
	}
	
	
}
