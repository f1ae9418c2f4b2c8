package com.SelvoTro.stickygridheaders;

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
 * Holds the grid given in its layout and loads more when the user pulls up at the grid's end:
 * the footer "Loading..." shows and the OnFooterRefreshListener is called; onRefreshComplete
 * hides the footer. After setComplete(true) the footer no longer shows.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private AbsListView mAdapterView;
    private LinearLayout mFooterView;
    private OnFooterRefreshListener mOnFooterRefreshListener;
    private boolean mIsRefreshing = false;
    private boolean mIsComplete = false;
    private float mDownY;
    private int mTouchSlop;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                mAdapterView = (AbsListView) getChildAt(i);
            }
        }
        mFooterView = new LinearLayout(getContext());
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.addView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall));
        TextView footerText = new TextView(getContext());
        footerText.setText(Strings.getString(R.string.Explorer_Label_to_refresh_footer_refreshing, getContext()));
        mFooterView.addView(footerText);
        mFooterView.setVisibility(View.GONE);
        addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touches are only watched; the grid still scrolls with them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY - event.getY() > mTouchSlop && isLastItemVisible()) {
                    startFooterRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isLastItemVisible() {
        int count = mAdapterView.getCount();
        if (count == 0 || mAdapterView.getLastVisiblePosition() != count - 1 || mAdapterView.getChildCount() == 0) {
            return false;
        }
        return mAdapterView.getChildAt(mAdapterView.getChildCount() - 1).getBottom() <= mAdapterView.getHeight();
    }

    private void startFooterRefresh() {
        if (mIsRefreshing || mOnFooterRefreshListener == null) {
            return;
        }
        mIsRefreshing = true;
        // The listener decides whether there is more to load; the footer shows only while more
        // may come.
        mFooterView.setVisibility(mIsComplete ? View.GONE : View.VISIBLE);
        mOnFooterRefreshListener.onFooterRefresh(this);
    }

    public void onRefreshComplete() {
        mIsRefreshing = false;
        mFooterView.setVisibility(View.GONE);
    }

    /**
     * @param isComplete true when every page is loaded
     */
    public void setComplete(boolean isComplete) {
        mIsComplete = isComplete;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }
}
