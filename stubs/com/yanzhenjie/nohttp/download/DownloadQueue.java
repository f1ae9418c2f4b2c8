// Stand-in for NoHttp's download.DownloadQueue (com.yanzhenjie.nohttp, not served by Maven Central): downloads on a worker thread, callbacks on the main looper.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {

	private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "NoHttp-DownloadQueue");
		thread.setDaemon(true);
		return thread;
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
		// Nothing in this stub can cancel a download, so onCancel is never called, whereas NoHttp
		// reports a cancelled request through onCancel.
		executor.execute(() -> {
			try {
				final String filePath = download(what, request, listener);
				mainHandler.post(() -> listener.onFinish(what, filePath));
			} catch (final Exception e) {
				mainHandler.post(() -> listener.onDownloadError(what, e));
			}
		});
	}

	/**
	 * Saves the file under the last name of the URL's path, through a ".nohttp" file that is renamed
	 * when complete; a complete file already there is kept unless the request deletes old files.
	 */
	private String download(final int what, DownloadRequest request, final DownloadListener listener) throws Exception {
		String path = new URL(request.url()).getPath();
		String fileName = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
		File folder = new File(request.getFileFolder());
		final File file = new File(folder, fileName);
		if (file.exists()) {
			if (!request.isDeleteOld()) {
				return file.getAbsolutePath();
			}
			file.delete();
		}
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot create folder " + folder);
		}

		HttpURLConnection connection = NoHttp.openConnection(request.url(), RequestMethod.GET);
		try {
			int code = connection.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " for " + request.url());
			}
			final long allCount = connection.getContentLengthLong();
			final Headers headers = new Headers(connection.getHeaderFields());
			// This stub always starts from byte zero and reports no resume, so a partly saved
			// ".nohttp" file is overwritten; NoHttp itself can resume such a file with a range
			// request.
			mainHandler.post(() -> listener.onStart(what, false, 0, headers, allCount));

			File tempFile = new File(folder, fileName + ".nohttp");
			long startTime = System.currentTimeMillis();
			long fileCount = 0;
			int lastProgress = -1;
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tempFile)) {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					fileCount += len;
					int progress = allCount > 0 ? (int) (fileCount * 100 / allCount) : 0;
					if (progress != lastProgress) {
						lastProgress = progress;
						long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
						final long count = fileCount;
						final long speed = fileCount * 1000 / elapsed;
						mainHandler.post(() -> listener.onProgress(what, progress, count, speed));
					}
				}
			}
			if (!tempFile.renameTo(file)) {
				throw new IOException("Cannot rename " + tempFile + " to " + file);
			}
			return file.getAbsolutePath();
		} finally {
			connection.disconnect();
		}
	}
}
