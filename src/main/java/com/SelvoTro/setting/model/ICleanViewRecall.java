package com.SelvoTro.setting.model;

/**
 * 缓存处理回调 of CleanCacheHandler; called on its worker thread.
 */
public interface ICleanViewRecall {

    /**
     * @param fileSizeStr the cache size, for example "0.0B" or "12.5MB"
     */
    void getFileSizeSuccess(String fileSizeStr);

    void deleteFileSizeSuccess();

    /**
     * @param status 3 the cache could not be cleaned
     */
    void handlerStatus(int status);
}
