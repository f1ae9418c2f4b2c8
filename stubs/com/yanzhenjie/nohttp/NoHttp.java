// Stand-in for NoHttp (com.yanzhenjie.nohttp, not served by Maven Central): request factory and queues over HttpURLConnection.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.JsonObjectRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import server.VendorServer;

/**
 * Every URL is sent to the base given by the system property vendor.server.url (default
 * http://127.0.0.1:18080): its scheme, host and port are replaced, its path and query kept. When that
 * base is this machine and nothing listens there yet, the vendor server stand-in is started in-process.
 */
public class NoHttp {

	public static final String BASE_URL_PROPERTY = "vendor.server.url";
	public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080";

	private static final int TIMEOUT_MS = 10000;

	public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod requestMethod) {
		return new JsonObjectRequest(url, requestMethod);
	}

	/**
	 * @param fileFolder  folder the file is saved in, under the last name of the URL's path
	 * @param isDeleteOld whether a file already there is downloaded again
	 */
	public static DownloadRequest createDownloadRequest(String url, String fileFolder, boolean isDeleteOld) {
		return new DownloadRequest(url, fileFolder, isDeleteOld);
	}

	public static RequestQueue newRequestQueue() {
		return new RequestQueue();
	}

	public static DownloadQueue newDownloadQueue() {
		return new DownloadQueue();
	}

	/**
	 * Opens the connection of a request at the base URL; called on a queue's worker thread.
	 */
	public static HttpURLConnection openConnection(String url, RequestMethod requestMethod) throws IOException {
		URL base = new URL(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
		URL target = new URL(url);
		int port = base.getPort() != -1 ? base.getPort() : base.getDefaultPort();
		VendorServer.startIfNeeded(base.getHost(), port);
		URL rewritten = new URL(base.getProtocol(), base.getHost(), port, target.getFile());
		HttpURLConnection connection = (HttpURLConnection) rewritten.openConnection();
		connection.setRequestMethod(requestMethod.name());
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		return connection;
	}
}
