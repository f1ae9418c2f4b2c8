/*
 * Gives the base layout a GridView as its scrolling child, and allows a pull-up to load more only
 * while the grid's last item is fully shown.
 */
package com.SelvoTro.basicframe.pulldownload.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that loads the next page when pulled up at its end.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView>
{
    public PullToRefreshGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context)
    {
        GridView gridView = new GridView(context);
        // The list id lets code find the grid with findViewById(android.R.id.list).
        gridView.setId(android.R.id.list);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullUp()
    {
        return isLastItemVisible(mRefreshableView);
    }
}
