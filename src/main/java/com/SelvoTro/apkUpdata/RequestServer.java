package com.SelvoTro.apkUpdata;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * 网络请求队列: one NoHttp request queue and one download queue for the whole app. The listeners are
 * called on the main thread with the what code given here.
 */
public class RequestServer {

	private static RequestServer instance;

	private RequestQueue requestQueue;
	private DownloadQueue downloadQueue;

	private RequestServer() {
		requestQueue = NoHttp.newRequestQueue();
		downloadQueue = NoHttp.newDownloadQueue();
	}

	public static synchronized RequestServer getInstance() {
		if (instance == null) {
			instance = new RequestServer();
		}
		return instance;
	}

	public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
		requestQueue.add(what, request, listener);
	}

	public void addDownload(int what, DownloadRequest request, DownloadListener listener) {
		downloadQueue.add(what, request, listener);
	}
}
