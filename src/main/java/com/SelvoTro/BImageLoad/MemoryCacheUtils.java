/*
 * A single shared LruCache of bitmaps keyed by file path, created lazily under the class lock. Its
 * budget is counted in bytes: one eighth of the maximum heap, for example 32 MB when the heap
 * maximum is 256 MB.
 */
package com.SelvoTro.BImageLoad;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 缩略图内存缓存：以文件路径（FileNode.getFilePath()）为键，最多占用可用内存的八分之一
 */
public class MemoryCacheUtils {
    private static MemoryCacheUtils instance;
    private LruCache<String, Bitmap> mMemoryCache;

    private MemoryCacheUtils() {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Each entry counts its pixel bytes, so sizes match the byte budget: a 256x256
                // ARGB_8888 bitmap has 1024 row bytes and counts 262144.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized MemoryCacheUtils getInstance() {
        if (instance == null) {
            instance = new MemoryCacheUtils();
        }
        return instance;
    }

    /**
     * @return the cached bitmap, or null when the key is null or not cached
     */
    public Bitmap getBitmapFromMemory(String filePathKey) {
        // LruCache.get throws on a null key, hence the early null.
        if (filePathKey == null) {
            return null;
        }
        return mMemoryCache.get(filePathKey);
    }

    public void setBitmapToMemory(String filePathKey, Bitmap bitmap) {
        // LruCache.put throws if the key or the bitmap is null.
        mMemoryCache.put(filePathKey, bitmap);
    }
}
