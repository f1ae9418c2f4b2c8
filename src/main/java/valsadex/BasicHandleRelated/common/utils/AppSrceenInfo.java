package valsadex.BasicHandleRelated.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the phone.
 */
public class AppSrceenInfo {

    /**
     * Screens whose smallest side is narrower than this many dp are phones; wider ones are
     * tablets.
     */
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private static AppSrceenInfo instance;

    /**
     * Screen width in pixels, taken when the instance was made.
     */
    public int mScreenWidth;

    private float mDensity;

    private int mSmallestWidthDp;

    private AppSrceenInfo() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mDensity = metrics.density;
        mSmallestWidthDp = Resources.getSystem().getConfiguration().smallestScreenWidthDp;
    }

    public static synchronized AppSrceenInfo getInstance() {
        if (instance == null) {
            instance = new AppSrceenInfo();
        }
        return instance;
    }

    /**
     * @return dp converted to pixels with the context's density, rounded
     */
    public int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * @return dp converted to pixels with the screen's density, rounded
     */
    public int dip2px(int dp) {
        return (int) (dp * mDensity + 0.5f);
    }

    public boolean isPhoneVersion() {
        return mSmallestWidthDp < TABLET_SMALLEST_WIDTH_DP;
    }
}
