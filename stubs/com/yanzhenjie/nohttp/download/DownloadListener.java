// Stand-in for NoHttp's download.DownloadListener (com.yanzhenjie.nohttp, not served by Maven Central): the callbacks of a download, on the main thread.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

public interface DownloadListener {

	void onDownloadError(int what, Exception exception);

	/**
	 * @param isResume  whether the download goes on from a part already saved
	 * @param rangeSize size of that part
	 * @param allCount  size of the whole file, or -1 when the server does not tell
	 */
	void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

	/**
	 * @param progress  percent done
	 * @param fileCount bytes saved so far
	 * @param speed     bytes per second
	 */
	void onProgress(int what, int progress, long fileCount, long speed);

	void onFinish(int what, String filePath);

	void onCancel(int what);
}
