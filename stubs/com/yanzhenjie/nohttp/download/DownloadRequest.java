// Stand-in for NoHttp's download.DownloadRequest (com.yanzhenjie.nohttp, not served by Maven Central): a file to fetch into a folder.
package com.yanzhenjie.nohttp.download;

public class DownloadRequest {

	private final String url;
	private final String fileFolder;
	private final boolean isDeleteOld;

	public DownloadRequest(String url, String fileFolder, boolean isDeleteOld) {
		this.url = url;
		this.fileFolder = fileFolder;
		this.isDeleteOld = isDeleteOld;
	}

	public String url() {
		return url;
	}

	public String getFileFolder() {
		return fileFolder;
	}

	public boolean isDeleteOld() {
		return isDeleteOld;
	}
}
