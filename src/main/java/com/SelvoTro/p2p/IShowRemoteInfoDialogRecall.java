package com.SelvoTro.p2p;

import android.support.v4.util.ArrayMap;

/**
 * CD-KEY信息对话框回调.
 */
public interface IShowRemoteInfoDialogRecall {

	/**
	 * The user takes the CD-KEY: openData holds "days" (an integer string) and "code".
	 */
	void okClickHandler(ArrayMap<String, String> openData);
}
