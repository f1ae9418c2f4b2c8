package com.SelvoTro.newphonebackup.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 分类页的ViewPager. Its pages are fragments that fill their grid only once they are shown
 * (BackupClassifyDataFragment), so the pages kept beside the shown one cost nothing.
 */
public class LazViewPager extends ViewPager {

    public LazViewPager(Context context) {
        super(context);
    }

    public LazViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
