/*
 * ImageView that measures as a square, taking its height from its width.
 */
package com.SelvoTro.basicframe.filelist.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square thumbnail of a grid cell: its height follows its width.
 */
public class ImageViewLayout extends ImageView
{
    public ImageViewLayout(Context context)
    {
        super(context);
    }

    public ImageViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width spec is passed for both axes, so a cell offered 200 px of width measures 200
        // by 200 whatever height the parent allows.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
