// Stand-in for NoHttp's rest.RequestQueue (com.yanzhenjie.nohttp, not served by Maven Central): runs requests on worker threads, answers on the main looper.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

	private static final int THREAD_COUNT = 3;

	private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT, runnable -> {
		Thread thread = new Thread(runnable, "NoHttp-RequestQueue");
		thread.setDaemon(true);
		return thread;
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
		executor.execute(() -> {
			mainHandler.post(() -> listener.onStart(what));
			T result = null;
			boolean isSucceed;
			try {
				result = execute(request);
				isSucceed = true;
			} catch (Exception e) {
				// connection error, an HTTP error code or a body that does not parse
				isSucceed = false;
			}
			// A failed request here carries only a null result, with no exception, response code
			// or headers, unlike NoHttp, whose Response also exposes the exception that failed it.
			final Response<T> response = new Response<>(result);
			final boolean succeed = isSucceed;
			mainHandler.post(() -> {
				if (succeed) {
					listener.onSucceed(what, response);
				} else {
					listener.onFailed(what, response);
				}
				listener.onFinish(what);
			});
		});
	}

	private static <T> T execute(Request<T> request) throws Exception {
		HttpURLConnection connection = NoHttp.openConnection(request.url(), request.getRequestMethod());
		try {
			int code = connection.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " for " + request.url());
			}
			return request.parseResponse(new Headers(connection.getHeaderFields()), readAll(connection.getInputStream()));
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
