package com.SelvoTro.basicframe.pulldownload.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

/**
 * A list or grid that loads more when the user pulls up at its end: the footer "Loading..." shows
 * and the OnRefreshListener is called; onRefreshComplete hides the footer again. Once the data is
 * complete, pulling up loads nothing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
    public interface OnRefreshListener
    {
        void onRefresh();
    }

    protected T mRefreshableView;
    private LinearLayout mFooterView;
    private OnRefreshListener mOnRefreshListener;
    private boolean mIsRefreshing = false;
    private boolean mIsDataComplete = false;
    private float mDownY;
    private int mTouchSlop;

    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView footerText = new TextView(context);
        footerText.setText(Strings.getString(R.string.Explorer_Label_to_refresh_footer_refreshing, context));
        mFooterView.addView(footerText);
        mFooterView.setVisibility(View.GONE);
        addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context);

    /**
     * @return true when the last item is fully shown, so that pulling up means "load more"
     */
    protected abstract boolean isReadyForPullUp();

    /**
     * @return true when the view holds items and its last item is shown whole
     */
    protected static boolean isLastItemVisible(AbsListView view)
    {
        int count = view.getCount();
        if (count == 0 || view.getLastVisiblePosition() != count - 1 || view.getChildCount() == 0)
        {
            return false;
        }
        return view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // The touches are only watched; the list still scrolls with them.
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            mDownY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (mDownY - event.getY() > mTouchSlop && isReadyForPullUp())
            {
                startRefresh();
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void startRefresh()
    {
        if (mIsRefreshing || mIsDataComplete || mOnRefreshListener == null)
        {
            return;
        }
        mIsRefreshing = true;
        mFooterView.setVisibility(View.VISIBLE);
        mOnRefreshListener.onRefresh();
    }

    public void onRefreshComplete(boolean isDataComplete)
    {
        mIsRefreshing = false;
        mIsDataComplete = isDataComplete;
        mFooterView.setVisibility(View.GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener)
    {
        mOnRefreshListener = listener;
    }

    public T getRefreshableView()
    {
        return mRefreshableView;
    }
}
