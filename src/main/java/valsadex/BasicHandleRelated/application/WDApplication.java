package valsadex.BasicHandleRelated.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.SelvoTro.newphonebackup.database.PhoneBackupSqlManager;
import com.bumptech.glide.request.target.ViewTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.smartdisk2.application.R;

import java.util.ArrayList;

/**
 * The application: app-wide settings (show and sort style, remote tips, feature flags) and the
 * shared image loader options.
 */
public class WDApplication extends Application {

    private static final String SP_NAME = "wdapplication";
    private static WDApplication instance;
    private DisplayImageOptions options;
    private ArrayList<String> sharePaths = new ArrayList<>();
    private int isShowKuKeVideo = 0;
    private boolean isTipOpenRemote = true;
    private boolean isTipResumeRemote = true;

    public static WDApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ViewTarget.setTagId(R.id.glide_tag);
        PhoneBackupSqlManager.getInstance().initDao(this);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
    }

    private SharedPreferences getSp() {
        return getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    /**
     * 101 list, 102 grid, 112 DLNA picture grid.
     */
    public int getShowStyle() {
        return getSp().getInt("showStyle", 101);
    }

    public void setShowStyle(int showStyle) {
        getSp().edit().putInt("showStyle", showStyle).apply();
    }

    /**
     * 201-206, see ShowSortStyle.
     */
    public int getSortStyle() {
        return getSp().getInt("sortStyle", 201);
    }

    public void setSortStyle(int sortStyle) {
        getSp().edit().putInt("sortStyle", sortStyle).apply();
    }

    public void showToast(int resId, int duration) {
        showToast(getString(resId), duration);
    }

    /**
     * Shown from the main looper, since device replies call it from their worker threads.
     */
    public void showToast(final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WDApplication.this, msg, duration).show();
            }
        });
    }

    public void showToastMsg(String msg, int duration) {
        showToast(msg, duration);
    }

    public ArrayList<String> getSharePaths() {
        return sharePaths;
    }

    public int getIsShowKuKeVideo() {
        return isShowKuKeVideo;
    }

    public void setIsShowKuKeVideo(int isShowKuKeVideo) {
        this.isShowKuKeVideo = isShowKuKeVideo;
    }

    /**
     * Whether the remote tips are still to be shown in this run; logout sets them again.
     */
    public boolean getIsTipOpenRemote() {
        return isTipOpenRemote;
    }

    public void setIsTipOpenRemoteRecord(boolean isTipOpenRemote) {
        this.isTipOpenRemote = isTipOpenRemote;
    }

    public boolean getIsTipResumeRemote() {
        return isTipResumeRemote;
    }

    public void setIsTipResumeRemoteRecord(boolean isTipResumeRemote) {
        this.isTipResumeRemote = isTipResumeRemote;
    }

    /**
     * Whether the upgrade dialog may be shown for this firmware version: not when the user has
     * turned this version down.
     */
    public boolean getPormit(String fwVersion) {
        return !getSp().getBoolean("refuse_" + fwVersion, false);
    }

    /**
     * The upgrade dialog's "do not remind me of this version": false turns this version down.
     */
    public void setPormit(String fwVersion, boolean isPormit) {
        getSp().edit().putBoolean("refuse_" + fwVersion, !isPormit).apply();
    }
}
