package com.SelvoTro.p2p;

import android.support.v4.util.ArrayMap;

import com.SelvoTro.p2p.pay.mode.PriceInfoBean;

import java.util.List;

/**
 * 开通远程逻辑回调: what OpenRemoteHandler reports to the remote screen. It may be called from any
 * thread.
 */
public interface IOpenRemoteHandlerRecall {

	void showOrHideProgress(boolean isShow);

	/**
	 * The server knows the CD-KEY: "code" and "days" it gives.
	 */
	void showCDKEYInfoDialog(ArrayMap<String, String> showContent);

	/**
	 * Remote access is open; "expires" is its end (RFC 1123). upType 170: it has just been opened.
	 */
	void updataRemoteStatus(int upType, ArrayMap<String, String> updataContent);

	/**
	 * 161 remote info not got, 162 CD-KEY info not got, 163 open refused, 164 UID not saved,
	 * 168 a device of the new kind, not opened yet.
	 */
	void showErrorTip(int errorType);

	void showGetPayList(List<PriceInfoBean> payList);
}
