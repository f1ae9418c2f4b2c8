package com.SelvoTro.themecolor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.smartdisk2.application.R;

/**
 * LinearLayout used as a top bar: its background is the app colour R.color.apptopbgcolor, the same
 * colour the activities give the status bar.
 */
public class ColorLinearLayout extends LinearLayout {

    public ColorLinearLayout(Context context) {
        super(context);
        initThemeColor();
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThemeColor();
    }

    public ColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThemeColor();
    }

    private void initThemeColor() {
        setBackgroundColor(getResources().getColor(R.color.apptopbgcolor));
    }
}
