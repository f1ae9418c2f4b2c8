/*
 * Lets the user pick a destination folder for copying or moving files. The user browses a local or
 * a device folder tree, creates folders and pastes, and the activity closes with RESULT_OK once a
 * paste completes. Two FolderListView instances are stacked in one container. mCurrentSelect,
 * mirrored into TabBarActivity.DEST_PATHTYPE, decides which list is visible and which one receives
 * back, create and paste actions. Both lists report through mHandler, which also carries the SD
 * card permission flow: a request shows a tips dialog, its OK opens the system folder-tree picker,
 * and onActivityResult persists the granted tree. onCreate must build the handler before the
 * views, because every list and the permission helper is given it.
 */
package com.SelvoTro.SelectPath;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.Explorer.newfilerwapi.ApplyPermiTipsDialog;
import com.SelvoTro.Explorer.newfilerwapi.ApplySdcardPermission;
import com.SelvoTro.Explorer.newfilerwapi.SystemUtil;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.SelectPath.ContentView.FolderListView;
import com.SelvoTro.basicframe.TabBarActivity;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.SelvoTro.umengEvent.UMengEventUtil;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.common.utils.NotifyCode;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyAndMoveActivity extends Activity implements View.OnClickListener {
	
	/**
	 * These two values also serve as indexes into disk and as row positions in the switch popup,
	 * so their order must match the order of disk.
	 */
	public static int SourceIndexLocal = 0;
	public static int SourceIndexDevice = 1;
	private TextView mChangeShow, mCancel, mCreateTV, mPasteTV;
	private RelativeLayout showViewLayout;
	private ListView mListView;
	PopupWindow popupWindow;
	private int mCurrentSelect = SourceIndexLocal;
	private String[] disk = {
			Strings.getString(R.string.Explorer_Label_mydevice, this),
			Strings.getString(R.string.Select_Path_Disk_Device, this)
	};
	private ColorImageView mBack;
	private FolderListView deviceListView,localListView;
	private RelativeLayout bottomLayout;                     //底部布局
	
	private Handler mHandler = null;
	public static final String FILE_TRANSFER_TYPE = "file_transfer_type";
	public static final int FILE_COPY = 0;
	public static final int FILE_MOVE = 1;
	protected RelativeLayout loadRelativeLayout;
	/**
	 * Read from the FileOptSourceKey extra. The analytics labels treat 0 as local and 1 as device,
	 * and initView uses it to pick the starting destination.
	 */
	private int sourceType = 1;
	private int fileTransferType = FILE_COPY;
	
	@SuppressLint("HandlerLeak")
	protected void initHandler() {
		// Overriding dispatchMessage instead of handleMessage sends each message on this handler
		// straight to the switch below, in place of Handler's default dispatch.
		mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				handlerMessageCommandHandler(msg);
			}
		};
		
	}
	/**
	 * Message codes: the folder list's HANDLER_MESSAGE_UPDATE_VIEW refreshes the bottom bar; its
	 * ACTION_COMMAND_PASTE_FILE means a paste finished, with the folder path in obj; 100 asks for SD
	 * card permission; the permission dialog's APTD_OK opens the system folder picker.
	 */
	protected void handlerMessageCommandHandler(Message msg) {
		int what = msg.what;
		switch (what) {
		case FolderListView.HANDLER_MESSAGE_UPDATE_VIEW:
			updateBottomView();
			break;
		case FolderListView.ACTION_COMMAND_PASTE_FILE:
			String curFolderPath = (String) msg.obj;
			pasteExitView(curFolderPath);
			break;
		case 100:
			
			// The tips dialog appears only when no tree Uri has been saved yet and the Android 5
			// check passes; otherwise the request ends here with nothing shown.
			if (ApplySdcardPermission.getInstance().getSaveUriPreference() == null){
				
				if (SystemUtil.isAndroid5()){
					mPermissionDialog = new ApplyPermiTipsDialog(this, mHandler);
					mPermissionDialog.show();
				}
			}
			
			break;
		case ApplyPermiTipsDialog.APTD_OK:
			if (mPermissionDialog != null){
				mPermissionDialog.dismiss();
			}
			
			// The request code 11 used here is the one onActivityResult checks before handling the
			// picked tree.
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
			startActivityForResult(intent, 11);
			
			break;
		}
		
	}
	
	
	private ApplyPermiTipsDialog mPermissionDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_show);
		UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);
		
		// The handler is created first because the permission helper and both folder lists below
		// are given it.
		initHandler();
		ApplySdcardPermission.getInstance().initApplySdcardPermission(this);
		ApplySdcardPermission.getInstance().setmPermissionHandler(mHandler);
		
		// initData fills sourceType before initView reads it, and initView sets mCurrentSelect
		// before the root list is requested for that selection.
		initData();
		initView();
		initListener();
		setComponentsContent();
		requestRootListBySelectType(mCurrentSelect);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The explorer below takes the permission handler back when it resumes, before this ends.
		if (ApplySdcardPermission.getInstance().getmPermissionHandler() == mHandler) {
			ApplySdcardPermission.getInstance().setmPermissionHandler(null);
		}
	}
	
	@TargetApi(19)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 11) {
			if (resultCode == RESULT_OK){
				Uri treeUri = data.getData();
				LogWD.writeMsg(CopyAndMoveActivity.this, 2, "获取到的Uri为: " + treeUri
						+ "; treeUri_getPath = " + treeUri.getPath());
				
				// A chosen tree is kept only if its path ends in ':' and does not contain
				// "primary". A path that continues with a folder name after the colon is logged
				// and ignored, and nothing is saved.
				if (!":".equals(treeUri.getPath().substring(
						treeUri.getPath().length() - 1))
						|| treeUri.getPath().contains("primary")) {
					LogWD.writeMsg(this, 2, "选择的路径不需要授权或授权失败");
					return;
				}
				
				LogWD.writeMsg(this, 2, "选择成功回调 \ndata = "+data+ " \ntreeUri = " + treeUri);
				ApplySdcardPermission.getInstance().setSaveUriPreference(treeUri);
				
				//将这个Uri的使用权限持久化
				int takeFlags = data.getFlags();
				// takePersistableUriPermission accepts only the read and write grant bits, so the
				// returned flags are masked down to those before the grant is made persistent.
				takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				this.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported in pairs to the analytics agent so it can time sessions.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void initView() {
		//顶部信息
		mChangeShow = (TextView)findViewById(R.id.change_show);
		mCancel = (TextView)findViewById(R.id.change_cancel);
		mBack = (ColorImageView)findViewById(R.id.change_back);
		mCreateTV = (TextView)findViewById(R.id.create);
		mPasteTV = (TextView)findViewById(R.id.paste);
		//中间列表显示区域
		showViewLayout = (RelativeLayout)findViewById(R.id.show_view_layout);
		
		//Load加载
		initLoadingView();
		
		//底部布局
		bottomLayout = (RelativeLayout)findViewById(R.id.change_show_bottom_bar);
				
		// Both lists report to the same handler and share one loading overlay, so the overlay
		// state is common to whichever list is showing.
		deviceListView = new FolderListView(this, false);
		deviceListView.setHandle(mHandler);
		localListView = new FolderListView(this, true);
		localListView.setHandle(mHandler);
		
		deviceListView.setLoadingView(loadRelativeLayout);
		localListView.setLoadingView(loadRelativeLayout);
		
		initCurrentLayoutInfo();
		
		// Example: a device source (sourceType 1) starts on the local tree. A local source (0)
		// starts on the device tree only when getDeviceStatus() returns 1, and otherwise also
		// starts on local.
		if (sourceType == 1){
			mCurrentSelect = SourceIndexLocal;
			mChangeShow.setText(disk[SourceIndexLocal]);
		}else if (sourceType == 0 && RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1){
			mCurrentSelect = SourceIndexDevice;
			mChangeShow.setText(disk[SourceIndexDevice]);
		}else{
			mCurrentSelect = SourceIndexLocal;
			mChangeShow.setText(disk[SourceIndexLocal]);
		}
		// Mirrors the active tree into a static on TabBarActivity; the popup's item click updates
		// it again on every switch.
		TabBarActivity.DEST_PATHTYPE = mCurrentSelect;
		showFolderListViewBySelectType(mCurrentSelect);
		
		updateBottomView();
	}
	
	private void initLoadingView() {
		
		loadRelativeLayout = (RelativeLayout) findViewById(R.id.show_view_loading);

		TextView progress_tv = (TextView) findViewById(R.id.dlnaslide_progress_tv);
		progress_tv.setText(Strings.getString(R.string.Explorer_Label_to_refresh_footer_refreshing, this));
	
	}
	
	/**
	 * 初始化当前显示的布局信息
	 */
	protected void initCurrentLayoutInfo(){
		//显示列表信息加入布局中
		RelativeLayout.LayoutParams showDeviceViewLayoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Both lists fill the same area on top of each other. showFolderListViewBySelectType
		// toggles their visibility so only one shows.
		deviceListView.setLayoutParams(showDeviceViewLayoutParams);
		showViewLayout.addView(deviceListView);
		
		
		
		RelativeLayout.LayoutParams showLocalViewLayoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		localListView.setLayoutParams(showLocalViewLayoutParams);
		showViewLayout.addView(localListView);
		
		
	}
	
	private void initData(){
		Bundle b = this.getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so an absent key counts the source as 0 and
		// the mode as FILE_COPY.
		sourceType = b.getInt("FileOptSourceKey");
		fileTransferType = b.getInt(FILE_TRANSFER_TYPE);
		
	}
	
	private void initListener() {
		mChangeShow.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mCreateTV.setOnClickListener(this);
		mPasteTV.setOnClickListener(this);
	}
	
	private void setComponentsContent(){
		mCancel.setText(Strings.getString(R.string.App_Button_Cancel, this));
		mCreateTV.setText(Strings.getString(R.string.Explorer_Button_File_Operate_Create_Folder, this));
		mPasteTV.setText(Strings.getString(R.string.Explorer_Button_File_Operate_Paste, this));
	}
	
	private void updateListViewHandle(){	
		FolderListView listView = getCurrentShowListView();
		//获取当前列表路径信息
		List<String> paths = listView.getPaths();
		//重新设置各种列表容器显示信息
		showFolderListViewBySelectType(mCurrentSelect);
		//验证是否比较当前列表容器中路径信息为空
		if (paths.size() == 0){
			// Only a list with no path history is sent to its root. A list visited before keeps
			// the folder it was last on.
			listView.requestRootList();
		}
	}
	/**
	 * 获取当前显示的具体列表对象
	 * 返回获取的列表对象
	 */
	private FolderListView getCurrentShowListView(){
		FolderListView listView = null;
		//获取当前显示的列表
		if(mCurrentSelect == SourceIndexDevice){
			listView = deviceListView;
		}
		else{
			listView = localListView;
		}
		
		return listView;
	}
	/**
	 * 根据当前选择的文件加载类型显示不同的列表
	 * @param type 加载类型
	 */
	private void showFolderListViewBySelectType(int type){
		if(type == SourceIndexDevice){
			deviceListView.setVisibility(View.VISIBLE);
			localListView.setVisibility(View.GONE);
		}
		else{
			deviceListView.setVisibility(View.GONE);
			localListView.setVisibility(View.VISIBLE);
		}
		// Hiding the overlay here also ends the loading state that a popup item tap turns on.
		loadRelativeLayout.setVisibility(View.GONE);
	}
	/**
	 * 更新底部布局信息
	 */
	private void updateBottomView(){
		FolderListView listView = getCurrentShowListView();
		// The bottom bar is hidden at the root list and shown once inside a folder.
		// HANDLER_MESSAGE_UPDATE_VIEW calls this again, so the bar follows navigation.
		if (listView.isRootList()) {
			bottomLayout.setVisibility(View.GONE);
			
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			
		}
	}
	/**
	 * 结束当前界面
	 */
	private void pasteExitView(String curFolderPath){
		LogWD.writeMsg(this, 4096, "pasteExitView() 广播发送的当前路径为: " + curFolderPath);
		// Broadcasts the folder that was pasted into, under this notification name and code 99,
		// before both lists are cleared and the activity finishes with RESULT_OK.
		NotifyCode.sendBoradcastNotify("FileShowViewEditChangeNotification", 
				99, curFolderPath);	
		clearObjects();
		this.setResult(RESULT_OK);
		finish();
	}
	/**
	 * 根据选择类型请求本地或设备的根目录列表
	 * @param type 加载类型
	 */
	private void requestRootListBySelectType(int type){
		if(type == SourceIndexDevice){
			deviceListView.requestRootList();
		}
		else{
			localListView.requestRootList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_back:
			backHandle();
			break;
		case R.id.change_show:
			popChangeDataView(v);
			// The back arrow is hidden while the popup is open and restored by the popup's dismiss
			// listener.
			mBack.setVisibility(View.GONE);
			break;

		case R.id.change_cancel:
			finish();
			break;
		case R.id.create:
			Map<String,String> map1 = new HashMap<String, String>();
			map1.put("新建文件夹", "新建文件夹");
			UMengEventUtil.onFileModulEvent(this, map1);
			createHandle();
			break;
		case R.id.paste:
			// The copy and move branches differ only in their analytics keys, and both end in the
			// current list's pasteHandle. For example, sourceType 1 with mCurrentSelect 0 logs
			// "设备到本地", meaning device to local.
			if(fileTransferType == FILE_COPY){
				Map<String,String> map = new HashMap<String, String>();
				map.put("文件复制路径",sourceType == 0?"本地":"设备");
				map.put("文件复制方式",(sourceType == 1?"设备到":"本地到")+(mCurrentSelect==0?"本地":"设备"));
				UMengEventUtil.onFileModulEvent(this, map);
				pasteHandle();
			}else{
				Map<String,String> map = new HashMap<String, String>();
				map.put("文件移动路径",sourceType == 0?"本地":"设备");
				map.put("文件移动方式",(sourceType == 1?"设备到":"本地到")+(mCurrentSelect==0?"本地":"设备"));
				UMengEventUtil.onFileModulEvent(this, map);
				pasteHandle();
			}
			
			break;

		}
	}
	/**
	 * 新建文件夹
	 */
	private void createHandle() {
		// The overlay shown here is the one shared with both lists through setLoadingView.
		loadRelativeLayout.setVisibility(View.VISIBLE);
		FolderListView listView = getCurrentShowListView();
		listView.showCreateFolderDialog();
	}
	
	/**
	 * 文件粘贴操作
	 */
	private void pasteHandle(){
		FolderListView listView = getCurrentShowListView();
		listView.pasteHandle();
	}
	/**
	 * 返回上级列表目录
	 */
	private void backHandle() {
		FolderListView listView = getCurrentShowListView();
		List<String> paths = listView.getPaths();
		int count = paths.size();
		
			// paths acts as the navigation stack of the current list. With 4 entries the list goes
			// to paths.get(2). With 2 entries it returns to the root list, or closes when there is
			// only one volume. With 0 or 1 entries the activity closes. The last branch is reached
			// only for 3 or more entries.
			if (count == 2) {
				if(listView.getIsOnlyOneVolume()){
					clearObjects();
					CopyAndMoveActivity.this.finish();
				}
				else{
					listView.requestRootList();
				}					
			} else if(count<=1) {
				clearObjects();
				finish();
			} else if (count > 0) {
				String path = paths.get(count - 2);
				listView.requestFolderList(path);
			}
		
	}
	/**
	 * 清除占有的资源
	 */
	private void clearObjects(){
		// Called before finish on the back and paste exits; it clears both lists, whether visible
		// or not.
		deviceListView.clearPropertyInfo();
		localListView.clearPropertyInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is always consumed, so it moves up through backHandle instead of closing
		// the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backHandle();
			result = true;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	/**
	 * 显示磁盘列表
	 */
	private void popChangeDataView(View v) {
		mChangeShow.setText(disk[mCurrentSelect]);
		mChangeShow.setSelected(true);
		View contentView = View.inflate(this, R.layout.change_show_dialog, null);
		mListView = (ListView) contentView.findViewById(R.id.dialog_listview);
		mListView.setAdapter(new DiskAdapter());
		
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The y offset is half the height difference between the back button and the label. For
		// example, a 96 px button and a 48 px label give 48 - 24 = 24 px down.
		popupWindow.showAsDropDown(v, 0, mBack.getMeasuredHeight() / 2 - mChangeShow.getMeasuredHeight() / 2);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				loadRelativeLayout.setVisibility(View.VISIBLE);
				//显示选择的内容
				if (position == 0) {
					mChangeShow.setText(disk[position]);
				} else if (position == 1) {
					mChangeShow.setText(disk[position]);
				}
				//记录当前选择
				mCurrentSelect = position;
				// The tapped row position becomes the selection as it is. This holds because disk
				// lists local at 0 and device at 1, matching the SourceIndex constants.
				TabBarActivity.DEST_PATHTYPE = mCurrentSelect;
				popupWindow.dismiss();
				popupWindow = null;
				//更新界面布局信息
				updateListViewHandle();
				//更新底部界面
				updateBottomView();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mBack.setVisibility(View.VISIBLE);
				mChangeShow.setSelected(false);
			}
		});
	}
	
	/**
	 * Rows are the two disk labels, and the row matching mCurrentSelect is shown as selected; the
	 * item id is simply the position.
	 */
	class DiskAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return disk.length;
		}

		@Override
		public Object getItem(int position) {
			return disk[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CopyAndMoveActivity.this, R.layout.dialog_chang_show_item, null);
				TextView tv = (TextView) convertView.findViewById(R.id.dialog_tv_disk);
				if(position==mCurrentSelect){
					tv.setSelected(true);
				}
				tv.setText(disk[position]);
			}
			return convertView;
		}
	}

}
