/*
 * Builds a row of tabs, one per title, inside a sideways-scrolling strip and links it to a
 * LazViewPager both ways. A tab click sets the pager's item. The pager's page-change listener then
 * recolours the tabs and scrolls the chosen one to the middle. currentPosition is the state that
 * both setViewPager and the listener update before updateTabStyles runs. The two arrow views are
 * handed in from outside and switched on scroll and on layout, by comparing the scroll offset with
 * the row's width.
 */
package com.SelvoTro.newphonebackup.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SelvoTro.newphonebackup.bean.PagerTitleType;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.smartdisk2.application.R;

import java.util.List;

/**
 * 分类标签栏: one tab (icon over name) per page of the pager, in a row that scrolls sideways. A tab click
 * shows its page, the shown page's tab is marked and scrolled into view, and the arrows beside the row show
 * only while there are tabs hidden on their side.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The strip's only child; HorizontalScrollView allows just one, so all tabs live in this row.
     */
    private LinearLayout tabsContainer;
    private LazViewPager pager;
    private ColorImageView leftArrow;
    private ColorImageView rightArrow;
    private int currentPosition = 0;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the row to the strip's width when the tabs together are narrower than it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    /**
     * The arrow is hidden until the row is scrolled to its side.
     */
    public void setArrowHide(View arrow) {
        arrow.setVisibility(View.INVISIBLE);
    }

    public void setLeftArrow(ColorImageView leftArrow) {
        this.leftArrow = leftArrow;
    }

    public void setRightArrow(ColorImageView rightArrow) {
        this.rightArrow = rightArrow;
    }

    public void setViewPager(LazViewPager pager, List<PagerTitleType> titles) {
        this.pager = pager;
        // Calling this again rebuilds the tabs from the new titles.
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            addTab(i, titles.get(i));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                View tab = tabsContainer.getChildAt(position);
                // Centres the tab: a tab at left 400 and 100 wide, in a 300-wide strip, scrolls to
                // 400 - (300 - 100) / 2 = 300, which puts the tab's middle (450) at the strip's
                // middle; the scroll view clamps offsets past either end.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        // Marks the pager's current page at once, since the listener only fires on later changes.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, PagerTitleType title) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(padding, 0, padding, 0);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(title.getmPTTPath());
        TextView name = new TextView(getContext());
        name.setText(title.getmPTTName());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setSingleLine();
        tab.addView(icon);
        tab.addView(name);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Tabs keep their own width, so the row's width is their sum, which is the width the arrow
        // checks compare against.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabsContainer.getChildAt(i);
            // Index 1 is the name, which addTab adds after the icon.
            TextView name = (TextView) tab.getChildAt(1);
            name.setTextColor(getResources().getColor(i == currentPosition ? R.color.apptopbgcolor : R.color.appgray));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        leftArrow.setVisibility(l > 0 ? View.VISIBLE : View.INVISIBLE);
        // The right arrow shows while content lies past the right edge: offset 100 in a 300-wide
        // strip over a 500-wide row gives 400 < 500, so it is visible.
        rightArrow.setVisibility(l + getWidth() < tabsContainer.getWidth() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout sets only the right arrow, so a row wider than the strip shows it before any
        // scroll; setLeftArrow and setRightArrow are needed before the first layout, since both
        // callbacks use the arrows.
        rightArrow.setVisibility(getScrollX() + getWidth() < tabsContainer.getWidth() ? View.VISIBLE : View.INVISIBLE);
    }

    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }
}
