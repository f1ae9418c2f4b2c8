package com.SelvoTro.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView whose items come in groups under full-width headers (StickyGridHeadersSimpleAdapter).
 * Each header starts a new row; the header of the group at the top stays drawn at the top while
 * the group scrolls, and is pushed up by the next one. Item click listeners get the positions of
 * the wrapped adapter, not of the rows with headers.
 */
public class StickyGridHeadersGridView extends GridView {
    /** mMotionHeaderPosition when the touch went down on the header stuck at the top */
    public static final int MATCHED_STICKIED_HEADER = -2;

    private static final int ENTRY_HEADER = 0;
    private static final int ENTRY_FILLER = 1;
    private static final int ENTRY_ITEM = 2;

    /**
     * Header the last touch went down on: MATCHED_STICKIED_HEADER for the stuck header, otherwise
     * the touched child's index among the visible children.
     */
    public int mMotionHeaderPosition;

    private StickyGridHeadersSimpleAdapter mAdapter;
    private HeadersAdapterWrapper mWrapper;
    private View mStickiedHeader;
    private int mStickiedHeaderTop;
    private long mCurrentHeaderId = -1;
    private boolean mTouchOnStickiedHeader = false;
    /** the columns asked for; GridView resolves its own count only at layout (no initializer: the
     * super constructor already sets it from the layout's numColumns) */
    private int mRequestedNumColumns;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mAdapter = (StickyGridHeadersSimpleAdapter) adapter;
            mWrapper = new HeadersAdapterWrapper();
            super.setAdapter(mWrapper);
        } else {
            mAdapter = null;
            mWrapper = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mRequestedNumColumns = numColumns;
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mWrapper == null) {
                    listener.onItemClick(parent, view, position, id);
                } else if (mWrapper.getEntryType(position) == ENTRY_ITEM) {
                    listener.onItemClick(parent, view, mWrapper.getItemPosition(position), id);
                }
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mWrapper == null) {
                    return listener.onItemLongClick(parent, view, position, id);
                } else if (mWrapper.getEntryType(position) == ENTRY_ITEM) {
                    return listener.onItemLongClick(parent, view, mWrapper.getItemPosition(position), id);
                }
                return false;
            }
        });
    }

    /**
     * @param pos MATCHED_STICKIED_HEADER, or an index among the visible children
     * @return the id of the header (group) there
     */
    public long headerViewPositionToId(int pos) {
        if (pos == MATCHED_STICKIED_HEADER || mWrapper == null) {
            return mCurrentHeaderId;
        }
        int position = getFirstVisiblePosition() + pos;
        if (position < 0 || position >= mWrapper.getCount()) {
            return mCurrentHeaderId;
        }
        return mAdapter.getHeaderId(mWrapper.getGroupFirstItem(position));
    }

    private int getGridWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mStickiedHeaderTop = Integer.MIN_VALUE;
        if (mWrapper == null || getChildCount() == 0 || mWrapper.getCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int groupFirstItem = mWrapper.getGroupFirstItem(first);
        mCurrentHeaderId = mAdapter.getHeaderId(groupFirstItem);
        // The group's own header row is still whole on screen: nothing needs to stick.
        if (mWrapper.getEntryType(first) == ENTRY_HEADER && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        mStickiedHeader = mAdapter.getHeaderView(groupFirstItem, mStickiedHeader, this);
        mStickiedHeader.measure(MeasureSpec.makeMeasureSpec(getGridWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mStickiedHeader.layout(0, 0, mStickiedHeader.getMeasuredWidth(), mStickiedHeader.getMeasuredHeight());

        // The next group's header row pushes the stuck header up.
        int top = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            if (mWrapper.getEntryType(first + i) == ENTRY_HEADER) {
                int nextTop = getChildAt(i).getTop();
                if (nextTop < top + mStickiedHeader.getMeasuredHeight()) {
                    top = nextTop - mStickiedHeader.getMeasuredHeight();
                }
                break;
            }
        }
        mStickiedHeaderTop = top;
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        mStickiedHeader.draw(canvas);
        canvas.restore();
    }

    private boolean isOnStickiedHeader(float y) {
        return mStickiedHeaderTop != Integer.MIN_VALUE && mStickiedHeader != null
                && y >= mStickiedHeaderTop && y < mStickiedHeaderTop + mStickiedHeader.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchOnStickiedHeader = isOnStickiedHeader(ev.getY());
            if (mTouchOnStickiedHeader) {
                mMotionHeaderPosition = MATCHED_STICKIED_HEADER;
                return true;
            }
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            mMotionHeaderPosition = position == INVALID_POSITION ? 0 : position - getFirstVisiblePosition();
        }
        if (mTouchOnStickiedHeader) {
            // The stuck header is only drawn, so its buttons get their clicks from here.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                mTouchOnStickiedHeader = false;
                if (isOnStickiedHeader(ev.getY())) {
                    View target = findClickableChild(mStickiedHeader, (int) ev.getX() - getPaddingLeft(),
                            (int) ev.getY() - mStickiedHeaderTop);
                    if (target != null) {
                        target.performClick();
                    }
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private View findClickableChild(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    View target = findClickableChild(child, x - child.getLeft(), y - child.getTop());
                    if (target != null) {
                        return target;
                    }
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    /**
     * The cell that holds a header: as wide as the grid, so the header covers its whole row (the
     * other cells of the row are empty fillers).
     */
    private class HeaderFillerView extends FrameLayout {
        HeaderFillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getGridWidth();
            View header = getChildAt(0);
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(width, header.getMeasuredHeight());
        }
    }

    /**
     * An empty cell as high as the cell before it in its row: GridView places the next row below
     * the last cell of a row.
     */
    private static class FillerView extends View {
        private View mMeasureTarget;

        FillerView(Context context) {
            super(context);
        }

        void setMeasureTarget(View measureTarget) {
            mMeasureTarget = measureTarget;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), mMeasureTarget.getMeasuredHeight());
        }
    }

    /**
     * The rows of the grid: per group a header cell and fillers up to the row's end, then the
     * group's items and fillers up to the row's end.
     */
    private class HeadersAdapterWrapper extends BaseAdapter {
        /** per grid position: entry type, and the wrapped position of the item or group start */
        private List<int[]> mEntries = new ArrayList<int[]>();
        /** the cell made last; GridView makes the cells of a row from left to right */
        private View mLastViewSeen;

        HeadersAdapterWrapper() {
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
            buildEntries();
        }

        @Override
        public void notifyDataSetChanged() {
            buildEntries();
            super.notifyDataSetChanged();
        }

        private void buildEntries() {
            mEntries = new ArrayList<int[]>();
            // A grid of auto-fit columns is grouped as one column.
            int columns = Math.max(mRequestedNumColumns, 1);
            int count = mAdapter.getCount();
            int position = 0;
            while (position < count) {
                long headerId = mAdapter.getHeaderId(position);
                int groupStart = position;
                addRowEntries(ENTRY_HEADER, groupStart, 1, columns);
                int inGroup = 0;
                while (position < count && mAdapter.getHeaderId(position) == headerId) {
                    mEntries.add(new int[] {ENTRY_ITEM, position, groupStart});
                    position++;
                    inGroup++;
                }
                if (inGroup % columns != 0) {
                    addRowEntries(ENTRY_FILLER, groupStart, 0, columns - inGroup % columns);
                }
            }
        }

        private void addRowEntries(int type, int groupStart, int count, int columns) {
            if (type == ENTRY_HEADER) {
                mEntries.add(new int[] {ENTRY_HEADER, groupStart, groupStart});
                for (int i = 1; i < columns; i++) {
                    mEntries.add(new int[] {ENTRY_FILLER, groupStart, groupStart});
                }
            } else {
                for (int i = 0; i < columns; i++) {
                    mEntries.add(new int[] {ENTRY_FILLER, groupStart, groupStart});
                }
            }
        }

        int getEntryType(int position) {
            return mEntries.get(position)[0];
        }

        int getItemPosition(int position) {
            return mEntries.get(position)[1];
        }

        int getGroupFirstItem(int position) {
            return mEntries.get(position)[2];
        }

        @Override
        public int getCount() {
            return mEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntryType(position) == ENTRY_ITEM ? mAdapter.getItem(getItemPosition(position)) : null;
        }

        @Override
        public long getItemId(int position) {
            return getEntryType(position) == ENTRY_ITEM ? mAdapter.getItemId(getItemPosition(position)) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getEntryType(position) == ENTRY_ITEM && mAdapter.isEnabled(getItemPosition(position));
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int type = getEntryType(position);
            if (type == ENTRY_ITEM) {
                int itemType = mAdapter.getItemViewType(getItemPosition(position));
                return itemType == IGNORE_ITEM_VIEW_TYPE ? itemType : itemType + 2;
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getEntryType(position);
            if (type == ENTRY_HEADER) {
                HeaderFillerView filler = convertView == null ? new HeaderFillerView(getContext()) : (HeaderFillerView) convertView;
                View oldHeader = filler.getChildCount() == 0 ? null : filler.getChildAt(0);
                View header = mAdapter.getHeaderView(getItemPosition(position), oldHeader, filler);
                if (header != oldHeader) {
                    filler.removeAllViews();
                    filler.addView(header);
                }
                mLastViewSeen = filler;
                return filler;
            } else if (type == ENTRY_FILLER) {
                FillerView filler = convertView == null ? new FillerView(getContext()) : (FillerView) convertView;
                filler.setMeasureTarget(mLastViewSeen);
                return filler;
            }
            mLastViewSeen = mAdapter.getView(getItemPosition(position), convertView, parent);
            return mLastViewSeen;
        }
    }
}
