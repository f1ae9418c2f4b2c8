/*
 * Lazily created singleton holding the device root paths of the two cloud sync folders; both
 * fields start as empty strings and the class offers only getters for them.
 */
package valsadex.BasicHandleRelated.explorer.cloudstatus;

/**
 * 云同步文件夹状态：百度云和Dropbox同步到设备上的根目录（设备路径）。没有配置云同步时为空字符串。
 */
public class CloudFilesStatusParserHandle {
    private static CloudFilesStatusParserHandle instance;
    private String mBaiduCloudRootPath = "";
    private String mDropboxCloudRootPath = "";

    /**
     * synchronized makes the null check and creation one step, so concurrent first calls share one
     * instance.
     */
    public static synchronized CloudFilesStatusParserHandle getInstance() {
        if (instance == null) {
            instance = new CloudFilesStatusParserHandle();
        }
        return instance;
    }

    public String getBaiduCloudRootPath() {
        return mBaiduCloudRootPath;
    }

    public String getDropboxCloudRootPath() {
        return mDropboxCloudRootPath;
    }
}
