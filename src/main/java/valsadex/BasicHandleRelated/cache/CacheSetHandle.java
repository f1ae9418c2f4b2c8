/*
 * Runs one background watch thread per process, owned by the singleton from getInstance.
 * startWatchOnCache raises isRunning and starts the thread. setRunning(false) clears the flag and
 * interrupts the thread, which ends its loop. The flag is volatile because the watch thread reads
 * it while other threads write it. Constant.isCleancache is true only while checkCacheSize is
 * deleting files.
 */
package valsadex.BasicHandleRelated.cache;

import android.content.Context;
import android.content.Intent;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.UILogicHandleRelated.VideoPlayer.util.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Timed cache cleaner of the home pages. While it runs it looks at the app's cache folders (the
 * thumbnails and the transfer cache of AppPathInfo, and the app's own cache folder) once a
 * minute; when they hold more than MAX_CACHE_SIZE it deletes the oldest files until half of it
 * is left, then broadcasts "ClearCacheFileNotify".
 */
public class CacheSetHandle {

    // 缓存上限 100MB, 清理到一半
    private static final long MAX_CACHE_SIZE = 100L * 1024 * 1024;
    // 检测间隔 1分钟
    private static final long CHECK_DELAY_TIME = 60 * 1000;

    /**
     * Created once by getInstance; the contexts passed in later calls are ignored.
     */
    private static CacheSetHandle mCacheSetHandle = null;
    private Context mContext;
    private volatile boolean isRunning = false;
    private Thread mWatchThread;

    private CacheSetHandle(Context context) {
        // The application context keeps the process-wide singleton from holding on to a caller's
        // activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized CacheSetHandle getInstance(Context context) {
        if (mCacheSetHandle == null) {
            mCacheSetHandle = new CacheSetHandle(context);
        }
        return mCacheSetHandle;
    }

    /**
     * Passing true only raises the flag and starts no thread. Passing false also interrupts and
     * drops the thread, so a later startWatchOnCache makes a new one.
     */
    public synchronized void setRunning(boolean isRunning) {
        LogWD.writeMsg(this, 2, "setRunning() isRunning = " + isRunning);
        this.isRunning = isRunning;
        if (!isRunning && mWatchThread != null) {
            mWatchThread.interrupt();
            mWatchThread = null;
        }
    }

    /**
     * Starts the watch thread unless it runs already.
     */
    public synchronized void startWatchOnCache() {
        LogWD.writeMsg(this, 2, "startWatchOnCache() isRunning = " + isRunning);
        // A thread that has already ended, for example after setRunning(false), is replaced by a
        // new one.
        if (mWatchThread != null && mWatchThread.isAlive()) {
            return;
        }
        isRunning = true;
        mWatchThread = new Thread("CacheWatchThread") {
            @Override
            public void run() {
                // Checks at once, then after each CHECK_DELAY_TIME; an interrupt during the sleep
                // ends the loop straight away.
                while (isRunning) {
                    checkCacheSize();
                    try {
                        Thread.sleep(CHECK_DELAY_TIME);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        };
        mWatchThread.start();
    }

    private void checkCacheSize() {
        List<File> files = new ArrayList<>();
        // The files of all three trees go into one list, so the limit applies to their total and
        // not to each folder.
        listFiles(new File(AppPathInfo.getThumbPath()), files);
        listFiles(new File(AppPathInfo.getCachePath()), files);
        listFiles(mContext.getCacheDir(), files);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        LogWD.writeMsg(this, 2, "checkCacheSize() total = " + total);
        // Example: a total of 80 MB returns here without deleting or broadcasting, while 150 MB
        // goes on to the cleanup.
        if (total <= MAX_CACHE_SIZE) {
            return;
        }
        Constant.isCleancache = true;
        // 先删除最旧的文件
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f1.lastModified(), f2.lastModified());
            }
        });
        for (File file : files) {
            // With 150 MB, the oldest files are deleted until at most 50 MB is left;
            // setRunning(false) during the loop stops the deletion early.
            if (total <= MAX_CACHE_SIZE / 2 || !isRunning) {
                break;
            }
            long size = file.length();
            // A file that cannot be deleted is not subtracted, and the next oldest file is tried.
            if (file.delete()) {
                total -= size;
            }
        }
        Constant.isCleancache = false;
        // Sent after every cleanup, even one that stopped early or whose deletes failed.
        mContext.sendBroadcast(new Intent("ClearCacheFileNotify"));
    }

    private void listFiles(File folder, List<File> files) {
        File[] children = folder.listFiles();
        // listFiles returns null for a missing folder or one that cannot be read, so such a folder
        // adds no files.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }
}
