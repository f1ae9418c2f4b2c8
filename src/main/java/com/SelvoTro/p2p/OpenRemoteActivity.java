/*
 * Screen for turning on remote access. onCreate creates an OpenRemoteHandler bound to this
 * activity, wires the views, then asks it for the stored remote status and the price list. Results
 * come back through the recall interface methods, and each one only wraps its data in a Message
 * for mHandler. UI updates therefore run on the thread that built mHandler, which is the one that
 * constructed the activity. User actions go back to the handler: redeem a CDKEY, open with the
 * days from the remote info, or pick a price item and start the pay screen, whose OK result
 * reloads the status.
 */
package com.SelvoTro.p2p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.ShowCDKEYInfoDialog;
import com.SelvoTro.p2p.mode.OpenRemoteHandler;
import com.SelvoTro.p2p.pay.OnlinePayListActivity;
import com.SelvoTro.p2p.pay.adapter.PriceListAdapter;
import com.SelvoTro.p2p.pay.mode.PriceInfoBean;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.SelvoTro.themecolor.view.ColorTextView;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OpenRemoteActivity extends Activity implements
		View.OnClickListener,IShowRemoteInfoDialogRecall,
		IOpenRemoteHandlerRecall{

	/**
	 * Private message codes read by mHandler.handleMessage; each recall method below sends exactly
	 * one of them.
	 */
	private final int SHOWORHID_PROGRESS = 0;
	private final int SHOWCDKEYINFODIALOG = 1;
	private final int UPDATAREMOTESHOWSTATUS = 2;
	private final int USECDKOPENREMOTE = 3;
	private final int HANDLERERRORMSG = 4;

	/**
	 * Public so code outside this class can use the same what values; mHandler itself is handed to
	 * PriceListAdapter.
	 */
	public final static int HANDLER_SHOW_PAYLIST = 5;//显示价格列表
	public final static int HANDLER_PRICELIST_OPEN = 6;//价格列表项点击开通
	/**
	 * Request code, not a message code; onActivityResult matches it to recognise the pay screen's
	 * result.
	 */
	public final static int PAYVIEW_CALLBACK_REQUESTCODE = 7;//支付页面回调

	/**
	 * Created in onCreate with this activity as its callback target; null before that, which
	 * onActivityResult guards against.
	 */
	private OpenRemoteHandler mOpenRemoteHandler;//逻辑处理部分

	/* 顶部布局 */
	private RelativeLayout topBarLayout;
	private ColorImageView backBtnIV;
	private TextView topTitleTV;
	private ColorImageView deleteBtnIV;
	/* 服务状态区域 */
	private TextView showOpenStatusTV;//显示开通状态
	private TextView showOpenStatusTipTV;//显示开通有效期信息

	private TextView showOpenRemoteTipTV;//显示打开远程访问的信息
	private TextView gotoServerProtocolBtnTV;//跳转服务协议(废弃)
	
	private TextView cdkeyTipTV;//显示CDKEY提示
	private EditText inputCdcodeET;//输入CDKEY
	private ColorTextView exchangeCdkeyTV;//兑换CDKEY
	
	private ListView payListLV;//显示套餐列表
	private PriceListAdapter mPriceListAdapter;
	
	private LinearLayout oldOpenLayout;//显示旧设备开通远程
	private LinearLayout newOpenLayout;//显示新设备开通远程
	private TextView newOpenTipTV;//显示开通远程下的提示
	private TextView newOpenTipDetailTV;//显示开通远程下的提示内容
	private ColorTextView newOpenBtnTV;//开通按钮	
	
	private TextView followTipTV;

	/**
	 * Views are bound before the two handler requests, because mHandler writes to those fields
	 * when results arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_remote);
		UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);
		mOpenRemoteHandler=new OpenRemoteHandler(this);
		initView();
		mOpenRemoteHandler.getP2PUidSetToDatabase();
		mOpenRemoteHandler.getPayList();//获取套餐列表
	}

	/**
	 * Runs on every return to the foreground, so showCenterProgressDialog calls from onClick and
	 * SHOWORHID_PROGRESS target this activity's dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MainFrameHandleInstance.getInstance().setCurrentContext(this);
		MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
	}

	/**
	 * Starts the setup chain: initView calls initListener, which calls setComponentValue, which
	 * picks the default layout; calling initView once does all of it.
	 */
	private void initView(){
		LogWD.writeMsg(this,512,"initView()");
		// The back, title and delete views are looked up inside the included top bar rather than
		// the whole content view.
		topBarLayout = (RelativeLayout)findViewById(R.id.include1_openRemoteView_topll);
		backBtnIV = (ColorImageView)topBarLayout.findViewById(R.id.top_tool_back_bt);
		topTitleTV = (TextView)topBarLayout.findViewById(R.id.top_tool_title_textview);
		deleteBtnIV = (ColorImageView)topBarLayout.findViewById(R.id.top_tool_delete_bt);
		// INVISIBLE keeps the unused delete button's space in the bar, so the title does not
		// shift.
		deleteBtnIV.setVisibility(View.INVISIBLE);

		showOpenStatusTV = (TextView)findViewById(R.id.tv_openRemoteView_remotestatus);
		showOpenStatusTipTV = (TextView)findViewById(R.id.tv_openRemoteView_statustip);
		showOpenRemoteTipTV = (TextView)findViewById(R.id.tv_openRemoteView_optTip);
		gotoServerProtocolBtnTV = (TextView)findViewById(R.id.tv_openRemoteView_serverProtocol);
		cdkeyTipTV = (TextView)findViewById(R.id.tv_openRemoteView_CDKEY_title);
		inputCdcodeET = (EditText)findViewById(R.id.et_openRemoteView_inputCDKEY);
		exchangeCdkeyTV = (ColorTextView)findViewById(R.id.tv_openRemoteView_NowExchange_btn);
		payListLV = (ListView)findViewById(R.id.lv_openRemoteView_payList);
		oldOpenLayout = (LinearLayout)findViewById(R.id.rl_openRemoteView_oldDev_open_layout);
		newOpenLayout = (LinearLayout)findViewById(R.id.ll_openRemoteView_new_open_layout);
		newOpenTipTV = (TextView)findViewById(R.id.tv_openRemoteView_open_tip);
		newOpenTipDetailTV = (TextView)findViewById(R.id.tv_openRemoteView_open_tip_detail);
		newOpenBtnTV = (ColorTextView)findViewById(R.id.tv_openRemoteView_Open_btn);
		followTipTV = (TextView)findViewById(R.id.tv_openRemoteView_followTip);
		followTipTV.setVisibility(View.VISIBLE);
		initListener();
	}

	/**
	 * Only the back, protocol, exchange and open buttons get listeners; onClick tells them apart
	 * by view id.
	 */
	private void initListener(){
		LogWD.writeMsg(this,512,"initListener()");
		backBtnIV.setOnClickListener(this);
		gotoServerProtocolBtnTV.setOnClickListener(this);
		exchangeCdkeyTV.setOnClickListener(this);
		newOpenBtnTV.setOnClickListener(this);
		setComponentValue();
	}

	/**
	* @Title: setComponentValue 
	* @Description:设置组件文本
	* @return void
	 */
	private void setComponentValue(){
		LogWD.writeMsg(this,512,"setComponentValue()");
		topTitleTV.setText(Strings.getString(R.string.SmartHDD_Remote_Label_OpenRemote, this));
		showOpenStatusTV.setText(Strings.getString(R.string.SmartHDD_Remote_Label_NoOpenRemote, this));
		showOpenStatusTipTV.setText(Strings.getString(R.string.SmartHDD_Remote_Msg_OpenRemoteTip, this));
		showOpenRemoteTipTV.setText(Strings.getString(R.string.SmartHDD_Remote_Label_OpenRemoteFunction, this));
		gotoServerProtocolBtnTV.setText(Strings.getString(R.string.SmartHDD_Remote_Label_ServiceProtocol, this));
		cdkeyTipTV.setText(Strings.getString(R.string.SmartHDD_Remote_Label_CDKEY, this));
		inputCdcodeET.setHint(Strings.getString(R.string.SmartHDD_Remote_Msg_InputCDKEYTip, this));
		exchangeCdkeyTV.setText(Strings.getString(R.string.SmartHDD_Remote_Label_NowExchange, this));
		newOpenTipTV.setText(Strings.getString(R.string.SmartHDD_Remote_Label_OpenRemote, this));
		newOpenTipDetailTV.setText(Strings.getString(R.string.SmartHDD_Remote_Msg_OpenRemoteTipDetail, this));
		newOpenBtnTV.setText(Strings.getString(R.string.SmartHDD_Remote_Label_Open, this));
		followTipTV.setText(Strings.getString(R.string.SmartHDD_Remote_Msg_FollowTip, this));
		// Later, error codes 163 and 168 in mHandler can switch to the new layout, and status
		// update type 170 switches back.
		isShowNewOpenView(false);//默认显示旧设备开远程
	}

	/**
	 * Shows exactly one of the two opening layouts, hiding the other with GONE, and sets the
	 * matching tip text.
	 */
	private void isShowNewOpenView(boolean isShow){
		LogWD.writeMsg(this,512,"isShowNewOpenView() " +
				"isShow = " + isShow);
		if(isShow){
			showOpenRemoteTipTV.setText(Strings.getString(R.string.SmartHDD_Remote_Label_RemoteFunction, this));
			oldOpenLayout.setVisibility(View.GONE);
			newOpenLayout.setVisibility(View.VISIBLE);
		}else{
			showOpenRemoteTipTV.setText(Strings.getString(R.string.SmartHDD_Remote_Label_OpenRemoteFunction, this));
			oldOpenLayout.setVisibility(View.VISIBLE);
			newOpenLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_tool_back_bt:
			finish();
			break;
		case R.id.tv_openRemoteView_serverProtocol://查看服务协议
			UtilTools.showToast(this,Strings.getString(R.string.SmartHDD_Remote_Msg_WaitUpdate, this));
			break;
		case R.id.tv_openRemoteView_NowExchange_btn://立即兑换
			// Only an empty field is rejected locally; any other text is sent to the handler
			// unchanged.
			String cdkeyStr=inputCdcodeET.getText().toString();
			if(!cdkeyStr.isEmpty()){
				mOpenRemoteHandler.getP2PCouponCodeInfo(cdkeyStr);
			}else{
				UtilTools.showToast(this,Strings.getString(R.string.SmartHDD_Remote_Hint_InputAvailableRedeem, this));
			}
			break;
		case R.id.tv_openRemoteView_Open_btn://开通
			// The button does nothing until the handler holds remote info.
			if(mOpenRemoteHandler.getRemoteInfo() != null){
				// "days" is stored as a string, so "30" becomes 30; a missing or non-numeric value
				// makes Integer.valueOf throw NumberFormatException.
				int openDays = Integer.valueOf((String) mOpenRemoteHandler.getRemoteInfo().get("days"));
				// An empty code is passed because this path opens without a coupon.
				mOpenRemoteHandler.postUseCouponCodeSetP2P(openDays,"");
				// The dialog is shown here but hidden only by a later SHOWORHID_PROGRESS message.
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @ClassName: mHandler 
	 * @Description: 显示优惠码信息Dialog处理 发送使用优惠码处理
	 */
	Handler mHandler = new Handler(){
		// Runs every UI change that the recall methods post; each case casts msg.obj to the type
		// its sender put there.
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			LogWD.writeMsg(this,512,"mHandler handleMessage() " +
					"msgWhat = " + msg.what);
			switch (msg.what) {
			case SHOWORHID_PROGRESS://显示/隐藏等待框
				// Unboxes the Boolean that showOrHideProgress stored.
				boolean showProgressObj = (boolean) msg.obj;
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(
						showProgressObj);
				break;
			case SHOWCDKEYINFODIALOG://显示优惠码信息Dialog
				ArrayMap<String, String> showData 
					= (ArrayMap<String, String>) msg.obj;
				// This activity is passed as the dialog's recall, so confirming in the dialog
				// reaches okClickHandler, which posts USECDKOPENREMOTE.
				ShowCDKEYInfoDialog cdkeyInfoDialog 
					= new ShowCDKEYInfoDialog(OpenRemoteActivity.this,showData,OpenRemoteActivity.this);
				cdkeyInfoDialog.show();
				break;
			case UPDATAREMOTESHOWSTATUS://更新远程开通状态显示
				int upType = msg.arg1;
				ArrayMap<String, String> updataData
					= (ArrayMap<String, String>) msg.obj;
				// The status label shows opened for every upType; only type 170 adds the layout
				// reset and the success toast.
				showOpenStatusTV.setText(
					Strings.getString(R.string.SmartHDD_Remote_Label_HasOpenRemote, OpenRemoteActivity.this));
				try{
					String usTimeStr = updataData.get("expires");
					// The format reads a weekday, day, month name, year and time with a literal
					// GMT suffix; only the calendar date is kept.
					SimpleDateFormat dateFormat
					  = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss 'GMT'",Locale.ENGLISH);//"Sun, 08 May 2016 08:41:44 GMT"
					// A null or unparsable "expires" throws here; the catch logs it and leaves the
					// validity tip as it was.
					Date englishDate = dateFormat.parse(usTimeStr);
					SimpleDateFormat chanelFormat 
					  = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
					String changeData = chanelFormat.format(englishDate);
					showOpenStatusTipTV.setText(
						Strings.getString(R.string.SmartHDD_Remote_Label_Validity, OpenRemoteActivity.this)+changeData);
				}catch(Exception e){
					LogWD.writeMsg(e);
				}
				showOpenRemoteTipTV.setText(
					Strings.getString(R.string.SmartHDD_Remote_Msg_DelayValidityTip, OpenRemoteActivity.this));
				// Clears the entered CDKEY once the status has changed.
				inputCdcodeET.setText("");
				switch (upType) {
				case 170://成功更改状态
					isShowNewOpenView(false);
					UtilTools.showToast(OpenRemoteActivity.this,
						Strings.getString(R.string.SmartHDD_Remote_Msg_OpenRemoteSuccess, OpenRemoteActivity.this));
					break;
				}
				break;
			case USECDKOPENREMOTE://申请使用优惠码开通远程访问
				ArrayMap<String,String> openData =
						(ArrayMap<String, String>) msg.obj;
				// The dialog data carries the coupon's day count as a string plus the code itself;
				// unlike onClick, no progress dialog is shown here.
				int useDay = Integer.valueOf(openData.get("days"));
				String cdkeyStr = openData.get("code");
				mOpenRemoteHandler.postUseCouponCodeSetP2P(useDay,cdkeyStr);
				break;
			case HANDLERERRORMSG://处理错误信息
				int errorType = msg.arg1;
				// Codes 161, 162 and 164 are only logged. Code 163 also chooses a layout and shows
				// a failure toast, and 168 switches to the new layout.
				switch (errorType) {
				case 161:
					LogWD.writeMsg(this,512,
							"获取远程信息失败");
					break;
				case 162:
					LogWD.writeMsg(this,512,
							"获取优惠码信息失败");
					break;
				case 163:
					/* 按设备类型选择显示的开通界面 */
					int ser_devType = mOpenRemoteHandler.getDevType();
					// -1 is treated as unknown device type and falls back to the old layout; for
					// example type 1 shows the new layout, and any other value shows the old one.
					if(ser_devType != -1){
						switch (ser_devType) {
						case 0:
						case 1:
							isShowNewOpenView(true);
							break;

						default:
							isShowNewOpenView(false);
							break;
						}
					}else{
						isShowNewOpenView(false);
					}
					UtilTools.showToast(OpenRemoteActivity.this,
						Strings.getString(R.string.SmartHDD_Remote_Msg_OpenRemoteFailure, OpenRemoteActivity.this));
					break;
				case 168:
					isShowNewOpenView(true);
					break;
				case 164:
					LogWD.writeMsg(this,512, 
							"保存数据出错");
					break;
				}
				break;
			case HANDLER_SHOW_PAYLIST://显示套餐列表
				// Both branches build a new adapter over the received list, so each delivery
				// replaces the shown list entirely rather than merging.
				List<PriceInfoBean> datas = (List<PriceInfoBean>)msg.obj;
				if(mPriceListAdapter == null){
					mPriceListAdapter = new PriceListAdapter(
							OpenRemoteActivity.this,datas,mHandler);
					payListLV.setAdapter(mPriceListAdapter);
				}else{
					mPriceListAdapter = null;
					mPriceListAdapter = new PriceListAdapter(
							OpenRemoteActivity.this,datas,mHandler);
					payListLV.setAdapter(mPriceListAdapter);
				}
				break;
			case HANDLER_PRICELIST_OPEN://价格列表项开通
				// The chosen item is passed to the pay screen as a Serializable extra under
				// "openInfo"; its result returns with PAYVIEW_CALLBACK_REQUESTCODE.
				PriceInfoBean openInfo = (PriceInfoBean) msg.obj;
				Intent intent = new Intent(OpenRemoteActivity.this,
						OnlinePayListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("openInfo",openInfo);
				intent.putExtras(bundle);
				startActivityForResult(intent,PAYVIEW_CALLBACK_REQUESTCODE);
				break;
			}
		}
	};

	/**
	 * Called by the CDKEY dialog on confirm; the request is posted rather than made directly, so
	 * it runs from mHandler.
	 */
	@Override
	public void okClickHandler(ArrayMap<String, String> openData) {
		LogWD.writeMsg(this,512,"okClickHandler()");
		Message msg = new Message();
		msg.what = USECDKOPENREMOTE;
		msg.obj = openData;
		mHandler.sendMessage(msg);
	}

	/**
	 * Boxes the flag into msg.obj; the SHOWORHID_PROGRESS case unboxes it.
	 */
	@Override
	public void showOrHideProgress(boolean isShow) {
		LogWD.writeMsg(this,512,"showOrHideProgress() isShow = " + isShow);
		Message msg = new Message();
		msg.what = SHOWORHID_PROGRESS;
		msg.obj = isShow;
		mHandler.sendMessage(msg);
	}

	@Override
	public void showCDKEYInfoDialog(ArrayMap<String, String> showContent) {
		LogWD.writeMsg(this,512,"showCDKEYInfoDialog()");
		Message msg = new Message();
		msg.what = SHOWCDKEYINFODIALOG;
		msg.obj = showContent;
		mHandler.sendMessage(msg);
	}

	@Override
	public void updataRemoteStatus(int upType,
			ArrayMap<String, String> updataContent) {
		LogWD.writeMsg(this,512,"updataRemoteStatus()");
		Message msg = new Message();
		msg.what = UPDATAREMOTESHOWSTATUS;
		msg.arg1 = upType;
		msg.obj = updataContent;
		mHandler.sendMessage(msg);
	}

	@Override
	public void showErrorTip(int errorType) {
		LogWD.writeMsg(this,512,"updataRemoteStatus() errorType = " + errorType);
		Message msg = new Message();
		msg.what = HANDLERERRORMSG;
		msg.arg1 = errorType;
		mHandler.sendMessage(msg);
	}

	@Override
	public void showGetPayList(List<PriceInfoBean> payList) {
		LogWD.writeMsg(this,512,
				"showGetPayList() payListSize = " + payList.size());
		Message msg = new Message();
		msg.what = HANDLER_SHOW_PAYLIST;
		msg.obj = payList;
		mHandler.sendMessage(msg);
	}

	/**
	* @Title: onActivityResult 
	* @Description: 支付页面回调 后更新数据
	* @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK from the pay screen triggers a reload; a cancelled payment leaves the
		// shown status unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == PAYVIEW_CALLBACK_REQUESTCODE 
				&& resultCode == Activity.RESULT_OK){
			if(mOpenRemoteHandler != null){
				mOpenRemoteHandler.getP2PUidSetToDatabase();//更改本地开通状态
			}
		}
	}
}
