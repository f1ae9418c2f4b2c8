package com.SelvoTro.themecolor.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

import com.smartdisk2.application.R;

/**
 * TextView used as a text button. Its text is drawn in the app colour R.color.apptopbgcolor, and in
 * R.color.appgray while it is disabled (callers switch it with setEnabled).
 */
public class ColorTextView extends TextView {

    public ColorTextView(Context context) {
        super(context);
        initThemeColor();
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThemeColor();
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThemeColor();
    }

    private void initThemeColor() {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        int[] colors = new int[]{
                getResources().getColor(R.color.appgray),
                getResources().getColor(R.color.apptopbgcolor)
        };
        setTextColor(new ColorStateList(states, colors));
    }
}
