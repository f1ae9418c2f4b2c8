package valsadex.BasicHandleRelated.explorer.datasource.iface;

/**
 * 文件列表数据源取得数据后的回调；设备的数据在工作线程回调
 */
public interface IDataSourceHandleCallBack {

    /**
     * @param result FileListDataSourceHandle.RESULT_SUCCESS (0) or RESULT_FAIL (1)
     */
    void finishAcceptDataHandle(int result);
}
