/*
 * Runs a two-step payment against the payment server. A payment button creates an order for the
 * chosen price item and the device's SN. The check button, shown only once an order exists, then
 * queries that order by mOrderId. Both requests share one listener, which treats a non-zero error,
 * a missing field and a failed request alike with a failure toast, and which finishes the screen
 * as soon as either answer says the order is paid. addRequest shows the centre progress dialog and
 * onFinish hides it, so the dialog spans each request.
 */
package com.SelvoTro.p2p.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.apkUpdata.RequestServer;
import com.SelvoTro.p2p.pay.mode.PriceInfoBean;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.SelvoTro.themecolor.view.ColorTextView;
import com.smartdisk2.application.R;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.net.URLEncoder;

/**
 * 在线支付: pays the price item given as the extra "openInfo" (PriceInfoBean). Choosing a way of
 * payment makes an order with the payment service; "I have paid" asks the service whether the order
 * is paid. A paid order ends the screen with RESULT_OK; leaving otherwise gives RESULT_CANCELED.
 */
public class OnlinePayListActivity extends Activity implements View.OnClickListener {

	private static final String PAY_SERVER_URL = "https://www.devicecloud.example/pay/order/";

	/**
	 * what codes that tell the two answers apart in payRequestListener.
	 */
	private static final int CREATE_ORDER_REQUEST = 1;//下单
	private static final int QUERY_ORDER_REQUEST = 2;//查询支付状态

	private PriceInfoBean mOpenInfo;//所选套餐
	/**
	 * Set by each create-order answer, so a second payment choice replaces it and the check then
	 * asks about the newer order.
	 */
	private String mOrderId;//当前订单号

	private ColorImageView backBtnIV;
	private TextView nameTV;
	private TextView priceTV;
	private TextView orderNoTV;
	private ColorTextView alipayBtnTV;
	private ColorTextView wxpayBtnTV;
	private ColorTextView checkPaidBtnTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay_list);
		UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);
		// The extra is required, since initView reads the item's fields straight away.
		mOpenInfo = (PriceInfoBean) getIntent().getSerializableExtra("openInfo");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainFrameHandleInstance.getInstance().setCurrentContext(this);
		// The dialog is set up here, before any click can reach addRequest, which shows it.
		MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
	}

	private void initView() {
		RelativeLayout topBarLayout = (RelativeLayout) findViewById(R.id.include1_onlinePayView_topll);
		backBtnIV = (ColorImageView) topBarLayout.findViewById(R.id.top_tool_back_bt);
		TextView topTitleTV = (TextView) topBarLayout.findViewById(R.id.top_tool_title_textview);
		topBarLayout.findViewById(R.id.top_tool_delete_bt).setVisibility(View.INVISIBLE);
		nameTV = (TextView) findViewById(R.id.tv_onlinePayView_name);
		priceTV = (TextView) findViewById(R.id.tv_onlinePayView_price);
		orderNoTV = (TextView) findViewById(R.id.tv_onlinePayView_orderNo);
		alipayBtnTV = (ColorTextView) findViewById(R.id.tv_onlinePayView_alipay_btn);
		wxpayBtnTV = (ColorTextView) findViewById(R.id.tv_onlinePayView_wxpay_btn);
		checkPaidBtnTV = (ColorTextView) findViewById(R.id.tv_onlinePayView_checkPaid_btn);

		topTitleTV.setText(Strings.getString(R.string.SmartHDD_Pay_Label_OnlinePay, this));
		nameTV.setText(mOpenInfo.getName() + "  " + String.format(
				Strings.getString(R.string.SmartHDD_Remote_Label_Days, this), mOpenInfo.getDays()));
		priceTV.setText(mOpenInfo.getPrice());
		alipayBtnTV.setText(Strings.getString(R.string.SmartHDD_Pay_Label_Alipay, this));
		wxpayBtnTV.setText(Strings.getString(R.string.SmartHDD_Pay_Label_WeChatPay, this));
		checkPaidBtnTV.setText(Strings.getString(R.string.SmartHDD_Pay_Label_CheckPaid, this));
		// Order number and check button appear once an order is made.
		orderNoTV.setVisibility(View.GONE);
		checkPaidBtnTV.setVisibility(View.GONE);

		backBtnIV.setOnClickListener(this);
		alipayBtnTV.setOnClickListener(this);
		wxpayBtnTV.setOnClickListener(this);
		checkPaidBtnTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_tool_back_bt:
			finish();
			break;
		case R.id.tv_onlinePayView_alipay_btn:
			// The payType is a fixed word, so it goes into the create URL without encoding.
			createOrder("alipay");
			break;
		case R.id.tv_onlinePayView_wxpay_btn:
			createOrder("wxpay");
			break;
		case R.id.tv_onlinePayView_checkPaid_btn:
			queryOrder();
			break;
		default:
			break;
		}
	}

	private void createOrder(String payType) {
		LogWD.writeMsg(this, 512, "createOrder() payType = " + payType);
		String devSN = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo()
				.getDeviceInfoBean().getDeviceSN();
		addRequest(CREATE_ORDER_REQUEST, PAY_SERVER_URL + "create?sn=" + encode(devSN)
				+ "&priceid=" + encode(mOpenInfo.getPriceId()) + "&paytype=" + payType);
	}

	private void queryOrder() {
		LogWD.writeMsg(this, 512, "queryOrder() orderId = " + mOrderId);
		// Reachable only after an order exists, since the check button stays hidden until a create
		// answer reveals it.
		addRequest(QUERY_ORDER_REQUEST, PAY_SERVER_URL + "query?orderid=" + encode(mOrderId));
	}

	private void addRequest(int what, String url) {
		// Shown for each request and hidden again in onFinish.
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.GET);
		RequestServer.getInstance().add(what, request, payRequestListener);
	}

	private String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private OnResponseListener<JSONObject> payRequestListener = new OnResponseListener<JSONObject>() {
		@Override
		public void onStart(int what) {
		}

		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			try {
				JSONObject jsonObject = response.get();
				// A non-zero error takes the failure path, so the user sees the same toast as for
				// a network failure.
				if (jsonObject.getInt("error") != 0) {
					onFailed(what, response);
					return;
				}
				// For example, {"error":0,"orderid":"A1","paid":0} reveals order A1 and the check
				// button, then toasts not paid; a later query that answers "paid":1 closes the
				// screen.
				if (what == CREATE_ORDER_REQUEST) {
					mOrderId = jsonObject.getString("orderid");
					orderNoTV.setText(Strings.getString(R.string.SmartHDD_Pay_Label_OrderNo, OnlinePayListActivity.this)
							+ mOrderId);
					orderNoTV.setVisibility(View.VISIBLE);
					checkPaidBtnTV.setVisibility(View.VISIBLE);
				}
				// Both answers carry the order's paid state, as the payment service keeps it.
				if (jsonObject.getInt("paid") == 1) {
					UtilTools.showToast(OnlinePayListActivity.this,
							Strings.getString(R.string.SmartHDD_Pay_Msg_PaySuccess, OnlinePayListActivity.this));
					// The result is set before finish so that the caller receives RESULT_OK.
					setResult(RESULT_OK);
					finish();
				} else {
					UtilTools.showToast(OnlinePayListActivity.this,
							Strings.getString(R.string.SmartHDD_Pay_Msg_NotPaid, OnlinePayListActivity.this));
				}
			} catch (Exception e) {
				LogWD.writeMsg(e);
				// A missing orderid or paid field lands here and shows the failure toast.
				onFailed(what, response);
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {
			LogWD.writeMsg(this, 512, "payRequestListener onFailed() what = " + what);
			UtilTools.showToast(OnlinePayListActivity.this,
					Strings.getString(R.string.SmartHDD_Pay_Msg_PayFailure, OnlinePayListActivity.this));
		}

		@Override
		public void onFinish(int what) {
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
		}
	};
}
