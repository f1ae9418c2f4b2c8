/*
 * Result callback of a download from the device: success gives the local path; failure gives
 * nothing.
 */
package valsadex.BasicHandleRelated.filesourcemanage.filenodeopen.pop;

/**
 * 下载设备文件到本地的结果（在主线程回调）
 */
public interface IDownloadFileProgress {
    /**
     * @param path 本地文件路径
     */
    void downloadFileSuccess(String path);

    void downloadFileFailed();
}
