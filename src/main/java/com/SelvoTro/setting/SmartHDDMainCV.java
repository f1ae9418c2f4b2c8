/*
 * Builds and drives the settings list on the home page. It fills WSBean rows according to device
 * status, the logged-in user name and feature switches, shows them through a WSAdapter, and
 * handles taps by matching each row's title against localized strings. Cache-size lookups, cache
 * clearing, guest-lock replies and log uploads all report through callbacks that post codes to
 * mHandler, so list and dialog changes happen on the handler's thread. The constructor order
 * matters: cleanHandler must exist before initUI asks it for the cache size, and getListDatas must
 * fill mWsBeans before initUI gives that list to the adapter.
 */
package com.SelvoTro.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SelvoTro.HomePage.HomePageSmartHDDActivity;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.setting.model.CleanCacheHandler;
import com.SelvoTro.setting.model.ICleanViewRecall;
import com.SelvoTro.setting.model.LogUploadDevcieHandler;
import com.SelvoTro.transfer.dialog.CenterSigleButtonDialog;
import com.SelvoTro.umengEvent.UMengEventUtil;
import com.smartdisk2.application.R;
import com.wd.jnibean.receivestruct.receivesecuritystruct.UserLock;

import valsadex.BasicHandleRelated.application.FunctionSwitchFolder.FunctionSwitch;
import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.common.utils.NotifyCode;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.common.utils.WiFiZipUtil;
import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.setting.adapter.WSAdapter;
import valsadex.BasicHandleRelated.setting.bean.WSBean;
import valsadex.BasicHandleRelated.setting.handle.WifiDeviceHandle;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfo;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.BasicHandleRelated.userregister.remote.TUTKP2PTunnelHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 主页面中的设置页面视图数据
 */
public class SmartHDDMainCV extends CenterView implements AdapterView.OnItemClickListener, ICleanViewRecall {
	
	private ListView settingItemLV;
	
	private WSAdapter settingAdapter;
	
	private Context mContext;
	
	/**
	 * Null until the first guest-lock reply arrives; while it is null, the guest row keeps
	 * WSBean's default switch state.
	 */
	private UserLock mUserLock = null;
	
	/**
	 * getListDatas always clears and refills this same object and never replaces it, because the
	 * adapter was built on this list instance.
	 */
	private ArrayList<WSBean> mWsBeans = new ArrayList<WSBean>();
	
	/**
	 * Created lazily in sendCmd; both the get and set guest-lock replies arrive at
	 * mWifiCmdRecallHandle.
	 */
	private WifiDeviceHandle mWifiDeviceHandle;
	
	private CleanCacheHandler cleanHandler;
	
	/**
	 * The last size text from getFileSizeSuccess, kept so that a rebuilt list still shows it;
	 * while it is null or empty the cache row shows "0B".
	 */
	private String curCacheSize;
	
	/**
	 * Codes handled by mHandler: 1 and 2 come from the upload callback, 3 to 5 from the cache
	 * callbacks, 10 from refreshChildValue, and 1001 arrives with a WSBean as obj (mHandler is
	 * passed to WSAdapter in initUI).
	 */
	private final int LOG_UPLOAD_SUCCESS_HANDLER = 1;
	private final int LOG_UPLOAD_FAIL_HANDLER = 2;
	
	/**
	 * Written on the upload thread in onItemClick and read later by uploadLogRecallHandler and the
	 * success case.
	 */
	private String logLocalPath;	// 日志压缩包路径
	
	private final int UPDATA_LIST_HANDLER = 10;
	
	/** mHandle 操作处理 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			LogWD.writeMsg(this, 8192, "mHandler handleMessage() msgWhat = " + msg.what);
			
			// Every UI change for asynchronous results goes through this switch, so callbacks
			// never touch views directly.
			switch (msg.what) {
			case LOG_UPLOAD_SUCCESS_HANDLER:
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
				UtilTools.showToast(mContext, "^_^ Upload Success ^_^");
				// 删除本地日志压缩包
				LogUploadDevcieHandler.getInstance().deleteLocalLog(logLocalPath);
				// Clearing the flag makes a later 2101/2115 success take the failure branch in
				// successRecall instead of uploading the deleted zip again.
				LogUploadDevcieHandler.getInstance().setCanUpload(false);
				
				Map<String, String> calu = new HashMap<String, String>();
				calu.put("上传日志", "日志上传成功");
				UMengEventUtil.onSettingsModulEvent(getContext(), calu);
				break;
			// On failure the local zip is left on disk; only the success path deletes it.
			case LOG_UPLOAD_FAIL_HANDLER:
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
				UtilTools.showToast(mContext, "!_! Upload Fail !_!");
				
				Map<String, String> calp = new HashMap<String, String>();
				calp.put("上传日志", "日志上传失败");
				UMengEventUtil.onSettingsModulEvent(getContext(), calp);
				break;

			// 清除缓存失败
			case 3:
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
				WDApplication.getInstance().showToast("Clearn Fail", Toast.LENGTH_SHORT);
				break;
			// 清除缓存成功
			case 4:
				// Asks for the size again after clearing, so the cache row updates when
				// getFileSizeSuccess posts code 5.
				cleanHandler.getCacheFileSize();
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
				WDApplication.getInstance().showToast(
						Strings.getString(R.string.Settings_MSG_Clear_Cache_Sucess, mContext),
						Toast.LENGTH_SHORT);
				break;
			// 获取缓存大小成功
			case 5:
				// obj is the size string set by getFileSizeSuccess.
				String cacheContent = (String)msg.obj;
				updataCacheInfo(cacheContent);
				break;
			case UPDATA_LIST_HANDLER:
				// Rebuilds the rows first so the guest switch reflects the new mUserLock, then
				// notifies the adapter.
				getListDatas();
				settingAdapter.notifyDataSetChanged();
				break;
			// Guest 开关状态改变
			case 1001:
				// The progress dialog is hidden by mWifiCmdRecallHandle when the device answers or
				// fails.
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
				WSBean curBean = (WSBean) msg.obj;
				mWifiDeviceHandle.sendSetUserLock("guest", curBean.isOn());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Registered on LogUploadDevcieHandler only after the log zip is written. It maps command IDs
	 * to the next upload step or to message codes 1 and 2.
	 */
	private WiFiCmdRecallHandle uploadLogRecallHandler = new WiFiCmdRecallHandle() {

		@Override
		public void successRecall(int commandSendID) {
			LogWD.writeMsg(this, 8192, "successRecall() commandSendID = " + commandSendID);
			switch (commandSendID) {
			// 设置日志绝对路径成功 和 发送日志数据处理
			case 2101:
			case 2115:
				// Uploads only when a zip path exists and the upload flag is still set; otherwise
				// it reports failure, for example after a previous success has cleared the flag.
				if (logLocalPath != null &&
						LogUploadDevcieHandler.getInstance().isCanUpload()) {
					LogUploadDevcieHandler.getInstance().uploadLog(logLocalPath);
				} else {
					mHandler.sendEmptyMessage(LOG_UPLOAD_FAIL_HANDLER);
				}
				break;
			// 上传日志处理
			case 2112:
				mHandler.sendEmptyMessage(LOG_UPLOAD_SUCCESS_HANDLER);
				break;
			default:
				break;
			}
		}

		@Override
		public void errorRecall(int commandSendID) {
			LogWD.writeMsg(this, 8192, "errorRecall() commandSendID = " + commandSendID);
			switch (commandSendID) {
			// 日志上传相关错误
			case 2115:
			case 2112:
			// Error IDs not listed here are only logged, so the progress dialog stays until some
			// other path hides it.
			case 410:
				mHandler.sendEmptyMessage(LOG_UPLOAD_FAIL_HANDLER);
				break;
			default:
				break;
			}
		}
	};
	
	public SmartHDDMainCV(Context context) {
		super(context);
		mContext = context;
		//cache info 
		if(cleanHandler == null){
			// Must be created before initUI, which calls getCacheFileSize on it.
			cleanHandler = new CleanCacheHandler(context, this);
		}
		
		getInflater().inflate(R.layout.center_action_pop, this);
		// The rows are built before initUI so the adapter starts with the full list; sendCmd comes
		// last because its reply refreshes the list through the adapter.
		getListDatas();
		initUI();
		sendCmd();
	}
	
	/**
	 * Serves both the initial guest-lock query from sendCmd and the set request from message 1001.
	 */
	private WiFiCmdRecallHandle mWifiCmdRecallHandle = new WiFiCmdRecallHandle(){
		@Override
		public void successRecall(int commandSendID) {
			LogWD.writeMsg(this, 4096, "mWifiCmdRecallHandle successRecall() commandSendID = " + commandSendID);
			// Stores the device's lock state, then refreshChildValue posts code 10 so the guest
			// switch is rebuilt from it.
			mUserLock = mWifiDeviceHandle.getUserLock();
			LogWD.writeMsg(this, 4096, "当前返回的Guest状态为: " + mUserLock.isUserLock());
			refreshChildValue();
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
		}

		@Override
		public void errorRecall(int commandSendID) {
			// On error it only logs and hides the dialog; the list is not rebuilt, so a toggled
			// switch keeps its tapped state.
			long errorCode = mWifiDeviceHandle.getErrorCode();
			LogWD.writeMsg(this, 4096, "mWifiCmdRecallHandle errorRecall() commandSendID = " 
					+ commandSendID + " errorCode = " + errorCode);
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
		}
	};
	
	private void sendCmd(){
		// The null check means the guest lock is queried at most once per view instance, and only
		// when the device status is 1 and guest support is switched on.
		if(mWifiDeviceHandle == null){
			mWifiDeviceHandle = new WifiDeviceHandle(mWifiCmdRecallHandle);
			//如果不支持guest用户，则不向下传递数据
			if(RegistDeviceUserInfoInStance.getInstance().getDeviceStatus()==1
					&&FunctionSwitch.support_guest_user){
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
				mWifiDeviceHandle.sendGetUserLock("guest");
			}
		}
	}
	
	/** 填充组件数据 */
	private void getListDatas() {
		LogWD.writeMsg(this, 8192, "getListDatas()");
		// Cleared first so that repeated calls through code 10 do not duplicate rows.
		mWsBeans.clear();
		String useName = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getUserInfoBean().getUname();
		if(RegistDeviceUserInfoInStance.getInstance().getDeviceStatus()==1){
			String curDeviceName = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceName();
			if(curDeviceName != null && !curDeviceName.isEmpty()){
				// The remote-manager row needs the user "admin" and a device name of exactly S1,
				// S2 or Wifi-storage. Any other name, or a null or empty name, skips it.
				if(TextUtils.equals(useName, "admin")
						&&(TextUtils.equals(curDeviceName, "S1")||
								TextUtils.equals(curDeviceName, "S2")||
								TextUtils.equals(curDeviceName, "Wifi-storage"))){
					WSBean twsBean = new WSBean();
					twsBean.setWSTitle(Strings.getString(R.string.SmartHDD_Setting_Label_RemoteManager, mContext));
					twsBean.setHasOnOff(false);
					mWsBeans.add(twsBean);
				}
			}
			//admin 用户才显示WiFi disk configuration
			if(TextUtils.equals(useName, "admin")){
				WSBean fwsBean = new WSBean();
				fwsBean.setWSTitle(Strings.getString(R.string.Settings_Label_WiFi_Disk_Confi, mContext));
				fwsBean.setHasOnOff(false);
				mWsBeans.add(fwsBean);
			}
		}
		
		WSBean bwsBean = new WSBean();
		bwsBean.setWSTitle(Strings.getString(R.string.Settings_Label_Cache,mContext));
		// Falls back to "0B" until the first size result has been stored in curCacheSize.
		if(curCacheSize != null && !curCacheSize.isEmpty()){
			bwsBean.setWSInfo(curCacheSize);
		}else{
			bwsBean.setWSInfo("0B");
		}
		bwsBean.setHasOnOff(false);
		mWsBeans.add(bwsBean);
		
		WSBean cwsBean = new WSBean();
		cwsBean.setWSTitle(Strings.getString(R.string.Settings_Label_Language, mContext));
		cwsBean.setHasOnOff(false);
		mWsBeans.add(cwsBean);
		
		WSBean dwsBean = new WSBean();
		dwsBean.setWSTitle(Strings.getString(R.string.Settings_Label_About, mContext));
		dwsBean.setHasOnOff(false);
		mWsBeans.add(dwsBean);
		
		//如果不支持guest用户，则不向下传递数据
		if(FunctionSwitch.support_guest_user
			&& RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1
			&& TextUtils.equals(useName, "admin")){
			WSBean ewsBean = new WSBean();
			ewsBean.setWSTitle(Strings.getString(R.string.Settings_Label_Guest_User, mContext));
			ewsBean.setHasOnOff(true);
			// The switch shows the inverse of the lock, so isUserLock() true gives a switch that
			// is off.
			if(mUserLock != null)
				// 数据反转
				ewsBean.setOn(!mUserLock.isUserLock());
			mWsBeans.add(ewsBean);
		}
		
		// Logout is offered when online, or when offline with a stored last-login record.
		if (RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1
				|| MainFrameHandleInstance.getInstance().getDeviceRegHandle().getDatabaseLastLoginInfo()) {
			// Reassigning bwsBean does not affect the cache row already added, because the list
			// holds that earlier object.
			bwsBean = new WSBean();
			bwsBean.setWSTitle(Strings.getString(R.string.Settings_Label_Logout, mContext));
			bwsBean.setHasOnOff(false);
			mWsBeans.add(bwsBean);
		}
		
		// The upload-log row needs status 1 and the static isHaveDisk flag from the home activity.
		if (RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1
				&& HomePageSmartHDDActivity.isHaveDisk){
			bwsBean = new WSBean();
			bwsBean.setWSTitle(Strings.getString(R.string.SmartHDD_Settings_UploadLogToDevice, mContext));
			bwsBean.setHasOnOff(false);
			mWsBeans.add(bwsBean);
		}
	}
	
	private void updataCacheInfo(String cacheContent){
		LogWD.writeMsg(this, 8192, "updataCacheInfo() cacheContent = " + cacheContent);
		// Finds the cache row by its localized title and updates only the first match; if no title
		// matches, it just notifies the adapter.
		for(WSBean curWSBean : mWsBeans){
			String titleStr = curWSBean.getWSTitle();
			if(titleStr.equals(Strings.getString(R.string.Settings_Label_Cache,mContext))){
				curWSBean.setWSInfo(cacheContent);
				break;
			}
		}
		settingAdapter.notifyDataSetChanged();
	}

	private void initUI() {
		LogWD.writeMsg(this, 8192, "initUI()");
		// Works only after the constructor has inflated center_action_pop into this view.
		settingItemLV = (ListView) findViewById(R.id.center_action_pop_list);
		settingAdapter = new WSAdapter(mContext, mWsBeans, mHandler);
		settingItemLV.setAdapter(settingAdapter);
		settingItemLV.setBackgroundColor(mContext.getResources().getColor(R.color.appwhite));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		settingItemLV.setLayoutParams(params);

		settingItemLV.setOnItemClickListener(this);
		
		//get cache size 
		cleanHandler.getCacheFileSize();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogWD.writeMsg(this, 8192, "onItemClick()");
		// Rows are identified by title, not by position, because the set and order of rows change
		// with user, device and status.
		WSBean curWSBean = settingAdapter.getItem(position);
		if (curWSBean != null) {
			String compareStr = curWSBean.getWSTitle();
			LogWD.writeMsg(this, 8192, "onItemClick() position = " + position + " compareStr = " + compareStr);
			
			// The titles are resolved at tap time, so the comparison uses the same language as the
			// last list build.
			String remoteStr = Strings.getString(R.string.SmartHDD_Setting_Label_RemoteManager, mContext);
			String settingStr = Strings.getString(R.string.Settings_Label_WiFi_Disk_Confi, mContext);
			String cacheStr = Strings.getString(R.string.Settings_Label_Cache, mContext);
			String languageStr = Strings.getString(R.string.Settings_Label_Language, mContext);
			String aboutStr = Strings.getString(R.string.Settings_Label_About, mContext);
			String loginOutStr = Strings.getString(R.string.Settings_Label_Logout, mContext);
			String upDataLogStr = Strings.getString(R.string.SmartHDD_Settings_UploadLogToDevice, mContext);
			
			if (compareStr.equals(remoteStr)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("远程设置", "远程设置");
				UMengEventUtil.onSettingsModulEvent(getContext(), map);
				MainFrameHandleInstance.getInstance().showOpenRemoteActivity(mContext);
			} else if (compareStr.equals(settingStr)) {
				int loginType = RegistDeviceUserInfoInStance.getInstance()
						.getRegestDeviceUserInfo().getDevUserInfoBean().getRegStatus();
				// Only regStatus 1 opens the configuration view; any other value shows a
				// single-button dialog instead.
				if (loginType == 1) {
					CenterView  wsConfiView = new WSConfigurationCV(mContext);
					int title = R.string.Settings_Label_WiFi_Disk_Confi;
					gotoContentView(wsConfiView, title);
					Map<String, String> map = new HashMap<String, String>();
					map.put("设备设置", "设备设置");
					UMengEventUtil.onSettingsModulEvent(getContext(), map);
				} else {
					String noSetTip = Strings.getString(R.string.SmartHDD_Setting_Msg_NoSetTip, mContext);
					new CenterSigleButtonDialog(mContext,
							1, noSetTip).show();
				}
			} else if (compareStr.equals(cacheStr)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("清除缓存", "清除缓存");
				UMengEventUtil.onSettingsModulEvent(getContext(), map);
				
				// Clearing is skipped only when the size text is exactly "0.0B"; otherwise the
				// result arrives as deleteFileSizeSuccess (code 4) or handlerStatus(3).
				if(!cleanHandler.getFilesSizeStr().equals("0.0B")){
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
					cleanHandler.cleanCache();
				}
			} else if (compareStr.equals(languageStr)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("语言设置", "语言设置");
				UMengEventUtil.onSettingsModulEvent(getContext(), map);
				CenterView  wsLanguageView = new WSLanguageCV(mContext);
				int title = R.string.Settings_Label_Language;
				gotoContentView(wsLanguageView, title);
			} else if (compareStr.equals(aboutStr)) {
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("关于", "关于");
				UMengEventUtil.onSettingsModulEvent(getContext(), map);
				CenterView centerView = new WSAboutCV(mContext);
				int title = R.string.Settings_Label_About;
				gotoContentView(centerView, title);
			} else if (compareStr.equals(loginOutStr)) {// 注销
				Map<String, String> map = new HashMap<String, String>();
				map.put("注销", "注销");
				UMengEventUtil.onSettingsModulEvent(getContext(), map);
				
				// Online logout deletes the record for the current regID and unbinds the P2P
				// tunnel. Offline logout deletes the record of the cached last login. In both
				// cases the results are only logged.
				if (RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1) {
					int regID = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDevUserInfoBean().getRegID();
					boolean isDeleteSuccess = SqliteObjInStance.getInstance().deleteSqliteRecodeByRegID(regID);
					// 执行注销TUTK解绑通道
					TUTKP2PTunnelHandler.getInstance().unBindingDevice();
					LogWD.writeMsg(this, 2, "注销_在线_删除数据库信息结果: "+ isDeleteSuccess);
				} else if (MainFrameHandleInstance.getInstance().getDeviceRegHandle().getDatabaseLastLoginInfo()) {
					RegistDeviceUserInfo preLoginInfo = MainFrameHandleInstance.getInstance().getDeviceRegHandle().getCurRegDevUserInfo();
					// 先根据用户信息删除登录注册信息记录
					boolean isDeleteSuccess = SqliteObjInStance.getInstance()
							.deleteSqliteRecodeByRegID(preLoginInfo.getDevUserInfoBean().getRegID());
					LogWD.writeMsg(this, 2, "注销_离线_删除数据库信息结果: "+ isDeleteSuccess);
				}

				// These static flags and the last-login marker are reset in every logout case, and
				// the "settinglogout" broadcast then lets listeners leave this screen.
				HomePageSmartHDDActivity.isStartLogin = false;
				HomePageSmartHDDActivity.isFirstShowAdminDialog = true;
				MainFrameHandleInstance.getInstance().getDeviceRegHandle().setHaveLastLoginRecode(false);
				NotifyCode.sendBoradcastNotify("settinglogout", 0, "");
			} else if (compareStr.equals(upDataLogStr)) {
				LogWD.writeMsg(this, 2, "上传日志处理");
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
				// Zipping runs off the handler thread. The file name is "Log_Android_", then a
				// 14-digit timestamp from year to second, then ".zip", placed in the cache
				// directory.
				Thread uplThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
							String saveLogFileName = "Log_Android_" + sdf.format(new Date()) + ".zip";
							logLocalPath = AppPathInfo.getCachePath() + File.separator + saveLogFileName;
							LogWD.writeMsg(this, 2, "上传日志_本地路径为: " + logLocalPath);
							WiFiZipUtil.zipFolder(AppPathInfo.getLogPath(), logLocalPath);
							// No upload starts here; the upload begins when uploadLogRecallHandler
							// gets a 2101 or 2115 success. If zipping throws, the exception is
							// only printed and this registration does not happen.
							LogUploadDevcieHandler.getInstance().setCmdViewRecallHandler(uploadLogRecallHandler);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				uplThread.start();
			}
		}
	}
	
	private void gotoContentView(CenterView cv, int title) {
		LogWD.writeMsg(this, 8192, "gotoContentView()");
		if (cv != null) {
			// The child gets this view's parent handler, so its own navigation messages reach the
			// same receiver.
			cv.setHandler(getHandler());
			cv.setCvTitle(title);

			// 通知显示下一级视图
			Message message = new Message();
			// The parent handler receives code 21 with the child view as obj and displays that
			// view.
			message.what = 21;
			message.obj = cv;

			getHandler().sendMessage(message);
		}
	}
	
	// 刷新列表数据和标题文字
	@Override
	public void refreshChildValue() {
		super.refreshChildValue();
		LogWD.writeMsg(this, 8192, "refreshChildValue()");
		// Posts code 10 instead of rebuilding directly, so callers on other threads still change
		// the list on the handler's thread.
		mHandler.sendEmptyMessage(UPDATA_LIST_HANDLER);
		setCvTitle(Strings.getString(R.string.Settings_Label, mContext));
	}

	@Override
	public void getFileSizeSuccess(String fileSizeStr) {
		LogWD.writeMsg(this, 8192, "getFileSizeSuccess() fileSizeStr = " + fileSizeStr);
		// Stored before posting so that a list rebuild running before code 5 is handled still
		// shows the new size.
		curCacheSize = fileSizeStr;
		Message message = new Message();
		message.what = 5;
		message.obj = fileSizeStr;
		mHandler.sendMessage(message);
	}

	@Override
	public void deleteFileSizeSuccess() {
		LogWD.writeMsg(this, 8192, "deleteFileSizeSuccess()");
		mHandler.sendEmptyMessage(4);
	}

	@Override
	public void handlerStatus(int status) {
		LogWD.writeMsg(this, 8192, "handlerStatus() status = " + status);
		// Only status 3 is turned into the failure toast; every other status is only logged.
		if(status == 3){
			mHandler.sendEmptyMessage(3);
		}
	}
}
