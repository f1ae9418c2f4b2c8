/*
 * Gives the base layout a ListView as its scrolling child, and allows a pull-up to load more only
 * while the list's last item is fully shown.
 */
package com.SelvoTro.basicframe.pulldownload.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that loads the next page when pulled up at its end.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context)
    {
        ListView listView = new ListView(context);
        // The list id lets code find the list with findViewById(android.R.id.list).
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullUp()
    {
        return isLastItemVisible(mRefreshableView);
    }
}
