/*
 * Drives the remote-access flow with the device cloud. getP2PUidSetToDatabase starts the status
 * check; when the server reports no UID, the answer handler chains an info request for the
 * device's offer. Every request goes through addRequest to one shared listener, which sends each
 * answer to its own parser by the what code and turns failures into error codes for the recall.
 * The info answer leaves mDevType and mRemoteInfo behind, and the getters hand these out for the
 * later calls to postUseCouponCodeSetP2P or getP2PCouponCodeInfo.
 */
package com.SelvoTro.p2p.mode;

import android.support.v4.util.ArrayMap;

import com.SelvoTro.apkUpdata.RequestServer;
import com.SelvoTro.p2p.IOpenRemoteHandlerRecall;
import com.SelvoTro.p2p.pay.mode.PriceInfoBean;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import valsadex.BasicHandleRelated.dbmanage.dbhdobject.RemoteDeviceInfoDataOpt;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 开通远程逻辑处理: asks the device cloud for the remote status of the logged-in device (by its SN),
 * its remote offer, the price list, a CD-KEY's worth, and to open remote access. The answers come
 * on the main thread and go to the screen through IOpenRemoteHandlerRecall.
 */
public class OpenRemoteHandler {

	private static final String REMOTE_SERVER_URL = "https://www.devicecloud.example/media/iotcs/";

	/**
	 * These what codes are the only link between a request and its parser, so each must stay
	 * distinct and be matched in both onSucceed and onFailed.
	 */
	private static final int GET_REMOTE_UUID_REQUEST = 1;//获取远程UID和有效期
	private static final int GET_REMOTE_INFO_REQUEST = 2;//获取设备类型和开通天数
	private static final int GET_COUPON_INFO_REQUEST = 3;//获取优惠码信息
	private static final int USE_COUPON_REQUEST = 4;//使用优惠码开通
	private static final int GET_PAY_LIST_REQUEST = 5;//获取套餐列表

	/* 远程状态更新类型 */
	public static final int REMOTE_STATUS_OPENED = 169;//已开通
	/**
	 * Passed as upType to updataRemoteStatus; the error codes below go to showErrorTip.
	 */
	public static final int REMOTE_STATUS_OPEN_SUCCESS = 170;//刚开通成功

	/* 错误类型 */
	public static final int ERROR_GET_REMOTE_INFO = 161;
	public static final int ERROR_GET_COUPON_INFO = 162;
	public static final int ERROR_OPEN_REMOTE = 163;
	public static final int ERROR_SAVE_DATA = 164;
	public static final int SHOW_NEW_OPEN_VIEW = 168;

	private IOpenRemoteHandlerRecall mRecall;
	/**
	 * Both are set only by a successful info answer; before that, getRemoteInfo gives null and
	 * getDevType gives -1.
	 */
	private ArrayMap<String, String> mRemoteInfo;//未开通设备的开通信息 ("days")
	private int mDevType = -1;//设备类型, -1 未知

	public OpenRemoteHandler(IOpenRemoteHandlerRecall recall) {
		mRecall = recall;
	}

	public ArrayMap<String, String> getRemoteInfo() {
		return mRemoteInfo;
	}

	public int getDevType() {
		return mDevType;
	}

	/**
	 * getP2PUidSetToDatabase:获取远程UID和有效期, UID存到数据库. <br/>
	 * Not opened: the device's remote offer is asked next.
	 */
	public void getP2PUidSetToDatabase() {
		LogWD.writeMsg(this, 512, "getP2PUidSetToDatabase()");
		mRecall.showOrHideProgress(true);
		addRequest(GET_REMOTE_UUID_REQUEST, REMOTE_SERVER_URL + "get?sn=" + encode(getDeviceSN()));
	}

	public void getPayList() {
		LogWD.writeMsg(this, 512, "getPayList()");
		// No progress is shown for the price list, and onFinish leaves the progress alone for it
		// to match.
		addRequest(GET_PAY_LIST_REQUEST, REMOTE_SERVER_URL + "price_list.json");
	}

	public void getP2PCouponCodeInfo(String code) {
		LogWD.writeMsg(this, 512, "getP2PCouponCodeInfo()");
		mRecall.showOrHideProgress(true);
		addRequest(GET_COUPON_INFO_REQUEST, REMOTE_SERVER_URL + "cdkey?sn=" + encode(getDeviceSN())
				+ "&code=" + encode(code));
	}

	/**
	 * postUseCouponCodeSetP2P:开通远程. <br/>
	 *
	 * @param days days to open
	 * @param code the CD-KEY; empty for the open without one
	 */
	public void postUseCouponCodeSetP2P(int days, String code) {
		LogWD.writeMsg(this, 512, "postUseCouponCodeSetP2P() days = " + days);
		addRequest(USE_COUPON_REQUEST, REMOTE_SERVER_URL + "open?sn=" + encode(getDeviceSN())
				+ "&days=" + days + "&code=" + encode(code));
	}

	private void addRequest(int what, String url) {
		Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.GET);
		// All requests share remoteRequestListener; only the what code tells their answers apart.
		RequestServer.getInstance().add(what, request, remoteRequestListener);
	}

	private String getDeviceSN() {
		return RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo()
				.getDeviceInfoBean().getDeviceSN();
	}

	/**
	 * Percent-encodes a value for the query string, so "a b&c" becomes "a+b%26c"; if encoding
	 * throws, the raw value is used.
	 */
	private String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private OnResponseListener<JSONObject> remoteRequestListener = new OnResponseListener<JSONObject>() {
		@Override
		public void onStart(int what) {
		}

		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			LogWD.writeMsg(this, 512, "remoteRequestListener onSucceed() what = " + what);
			switch (what) {
				case GET_REMOTE_UUID_REQUEST:
					getUUIDSuccessHandler(response.get());
					break;
				case GET_REMOTE_INFO_REQUEST:
					getRemoteInfoSuccessHandler(response.get());
					break;
				case GET_COUPON_INFO_REQUEST:
					getCouponInfoSuccessHandler(response.get());
					break;
				case USE_COUPON_REQUEST:
					useCouponSuccessHandler(response.get());
					break;
				case GET_PAY_LIST_REQUEST:
					getPayListSuccessHandler(response.get());
					break;
				default:
					break;
			}
		}

		@Override
		public void onFailed(int what, Response<JSONObject> response) {
			LogWD.writeMsg(this, 512, "remoteRequestListener onFailed() what = " + what);
			switch (what) {
				// A failure at either stage of the status check shows the same tip.
				case GET_REMOTE_UUID_REQUEST:
				case GET_REMOTE_INFO_REQUEST:
					mRecall.showErrorTip(ERROR_GET_REMOTE_INFO);
					break;
				case GET_COUPON_INFO_REQUEST:
					mRecall.showErrorTip(ERROR_GET_COUPON_INFO);
					break;
				case USE_COUPON_REQUEST:
					mRecall.showErrorTip(ERROR_OPEN_REMOTE);
					break;
				// A failed price-list request shows no tip; showGetPayList is simply not called.
				default:
					break;
			}
		}

		@Override
		public void onFinish(int what) {
			// The open button shows the progress itself; every answer but the price list ends it.
			if (what != GET_PAY_LIST_REQUEST) {
				mRecall.showOrHideProgress(false);
			}
		}
	};

	/**
	 * {"error":0,"uuid":..,"expires":..} when remote access is open; any other error: not opened.
	 */
	private void getUUIDSuccessHandler(JSONObject jsonObject) {
		try {
			// getInt and getString throw on a missing field, and the catch turns that into the
			// same tip as a failed request.
			if (jsonObject.getInt("error") == 0) {
				String uuidStr = jsonObject.getString("uuid");
				RemoteDeviceInfoDataOpt remoteDeviceInfoDataOpt = new RemoteDeviceInfoDataOpt();
				// A failed save is reported, but the opened status still goes to the screen.
				if (!remoteDeviceInfoDataOpt.updateRemoteDeviceUID(getDeviceSN(), uuidStr)) {
					mRecall.showErrorTip(ERROR_SAVE_DATA);
				}
				ArrayMap<String, String> statusData = new ArrayMap<String, String>();
				statusData.put("expires", jsonObject.getString("expires"));
				mRecall.updataRemoteStatus(REMOTE_STATUS_OPENED, statusData);
			} else {
				// The chained request goes through the same listener, so its failures also show
				// ERROR_GET_REMOTE_INFO.
				addRequest(GET_REMOTE_INFO_REQUEST, REMOTE_SERVER_URL + "info?sn=" + encode(getDeviceSN()));
			}
		} catch (Exception e) {
			LogWD.writeMsg(e);
			mRecall.showErrorTip(ERROR_GET_REMOTE_INFO);
		}
	}

	/**
	 * {"error":0,"devtype":N,"days":".."}: devices of type 0 and 1 may open without a CD-KEY.
	 */
	private void getRemoteInfoSuccessHandler(JSONObject jsonObject) {
		try {
			if (jsonObject.getInt("error") == 0) {
				mDevType = jsonObject.getInt("devtype");
				mRemoteInfo = new ArrayMap<String, String>();
				mRemoteInfo.put("days", jsonObject.getString("days"));
				// Other device types get no callback; the answer is only kept in the fields.
				if (mDevType == 0 || mDevType == 1) {
					mRecall.showErrorTip(SHOW_NEW_OPEN_VIEW);
				}
			} else {
				mRecall.showErrorTip(ERROR_GET_REMOTE_INFO);
			}
		} catch (Exception e) {
			LogWD.writeMsg(e);
			mRecall.showErrorTip(ERROR_GET_REMOTE_INFO);
		}
	}

	/**
	 * {"error":0,"code":..,"days":".."} for a CD-KEY the server knows.
	 */
	private void getCouponInfoSuccessHandler(JSONObject jsonObject) {
		try {
			if (jsonObject.getInt("error") == 0) {
				ArrayMap<String, String> couponData = new ArrayMap<String, String>();
				couponData.put("code", jsonObject.getString("code"));
				couponData.put("days", jsonObject.getString("days"));
				mRecall.showCDKEYInfoDialog(couponData);
			} else {
				mRecall.showErrorTip(ERROR_GET_COUPON_INFO);
			}
		} catch (Exception e) {
			LogWD.writeMsg(e);
			mRecall.showErrorTip(ERROR_GET_COUPON_INFO);
		}
	}

	/**
	 * {"error":0,"expires":..} when the server has opened remote access.
	 */
	private void useCouponSuccessHandler(JSONObject jsonObject) {
		try {
			if (jsonObject.getInt("error") == 0) {
				ArrayMap<String, String> statusData = new ArrayMap<String, String>();
				statusData.put("expires", jsonObject.getString("expires"));
				// Only this path reports REMOTE_STATUS_OPEN_SUCCESS; the status check reports
				// REMOTE_STATUS_OPENED.
				mRecall.updataRemoteStatus(REMOTE_STATUS_OPEN_SUCCESS, statusData);
			} else {
				mRecall.showErrorTip(ERROR_OPEN_REMOTE);
			}
		} catch (Exception e) {
			LogWD.writeMsg(e);
			mRecall.showErrorTip(ERROR_OPEN_REMOTE);
		}
	}

	/**
	 * {"list":[{"id","name","days","price"},..]}
	 */
	private void getPayListSuccessHandler(JSONObject jsonObject) {
		try {
			// One bad item aborts the whole list: the exception is only logged, and showGetPayList
			// is not called.
			JSONArray priceArray = jsonObject.getJSONArray("list");
			List<PriceInfoBean> payList = new ArrayList<PriceInfoBean>();
			for (int i = 0; i < priceArray.length(); i++) {
				JSONObject priceObj = priceArray.getJSONObject(i);
				PriceInfoBean priceInfo = new PriceInfoBean();
				priceInfo.setPriceId(priceObj.getString("id"));
				priceInfo.setName(priceObj.getString("name"));
				priceInfo.setDays(priceObj.getString("days"));
				priceInfo.setPrice(priceObj.getString("price"));
				payList.add(priceInfo);
			}
			mRecall.showGetPayList(payList);
		} catch (Exception e) {
			LogWD.writeMsg(e);
		}
	}
}
