/*
 * Gives each RecyclerView cell DIVIDER_SIZE pixels of space on its right and bottom, then paints
 * grey strips into that space before the cells are drawn. Offsets and drawing both use
 * DIVIDER_SIZE, so a change to it keeps them lined up.
 */
package com.SelvoTro.HomePage.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin grey lines between the cells of the home grid: one on the right and one below each cell.
 */
public class HomeItemDecoration extends RecyclerView.ItemDecoration {

    // 分割线宽度(px)
    private static final int DIVIDER_SIZE = 1;
    private Paint mPaint;

    public HomeItemDecoration() {
        mPaint = new Paint();
        mPaint.setColor(0xFFDDDDDD);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, DIVIDER_SIZE, DIVIDER_SIZE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // The right strip reaches one divider further down than the cell, so it fills the
            // corner where the right and bottom strips meet.
            View child = parent.getChildAt(i);
            // 右边线
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + DIVIDER_SIZE,
                    child.getBottom() + DIVIDER_SIZE, mPaint);
            // 下边线
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(),
                    child.getBottom() + DIVIDER_SIZE, mPaint);
        }
    }
}
