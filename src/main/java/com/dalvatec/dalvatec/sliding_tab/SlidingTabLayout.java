/*
 * Builds one tab view per page of a ViewPager's adapter inside the inner TabStrip and keeps the
 * row in step with the pager in both directions. A tap on a tab sets the pager's current item, and
 * the page-change listener calls selectTab, which stores selectedPosition, marks each child's
 * selected state and scrolls the row. TabStrip.onDraw reads selectedPosition and indicatorColors
 * from the outer object to paint the bar, so a change to either needs tabStrip.invalidate().
 * setDistributeEvenly and setCustomTabView only shape tabs that a later setViewPager call builds.
 */
package com.dalvatec.dalvatec.sliding_tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row over a ViewPager: one tab per page title, a tap on a tab selects its page, and the
 * selected tab is marked by a bar under it in the indicator colour. The row follows the pager
 * when the page changes by swipe or by code.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    static final int INDICATOR_HEIGHT_DP = 3;

    TabStrip tabStrip;
    ViewPager viewPager;
    boolean distributeEvenly;
    int tabViewLayoutId;
    int tabViewTextViewId;
    /**
     * onDraw picks indicatorColors[selectedPosition % length], so with three colours tab 4 uses
     * colour 1, and an empty array draws no bar.
     */
    int[] indicatorColors = {0xFF33B5E5};
    int selectedPosition;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to at least the scroll view's width, which lets
        // weighted tabs share the whole row.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * A layoutResId of 0 selects the built-in TextView tabs. Otherwise textViewId must name a
     * TextView inside that layout, because populateTabStrip casts it and sets its text.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        // Passing null only clears the tabs and leaves the row empty.
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(position);
                }
            });
            populateTabStrip();
        }
    }

    void populateTabStrip() {
        // The pager must already have its adapter, because getAdapter() is used here without a
        // null check.
        PagerAdapter adapter = viewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            if (tabViewLayoutId != 0) {
                tabView = inflater.inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                tabTitleView = new TextView(getContext());
                tabTitleView.setGravity(Gravity.CENTER);
                // For example, at density 2.0, 12dp becomes 24 px on each side.
                int padding = dp(12);
                tabTitleView.setPadding(padding, padding, padding, padding);
                tabView = tabTitleView;
            }
            // Inflating with tabStrip as the parent and attachToRoot false gives the view
            // LinearLayout params from its XML, which are kept; the built-in tab instead wraps its
            // width and fills the height.
            LinearLayout.LayoutParams lp = tabView.getLayoutParams() instanceof LinearLayout.LayoutParams
                    ? (LinearLayout.LayoutParams) tabView.getLayoutParams()
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (distributeEvenly) {
                // A width of 0 with weight 1 gives each tab an equal share of the strip's width.
                lp.width = 0;
                lp.weight = 1;
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            // Copying i into a final local lets each click listener capture its own page index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, lp);
        }
        // No page-change event fires for the page already shown, so it is marked here when the
        // tabs are built.
        selectTab(viewPager.getCurrentItem());
    }

    void selectTab(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        // getChildAt returns null for an index with no child, for example when the adapter has no
        // pages, so the scroll is skipped.
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
        }
        // Without a redraw, the bar would stay under the previously selected tab.
        tabStrip.invalidate();
    }

    int dp(int value) {
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which is 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The row of tabs; it draws the bar under the selected one.
     */
    class TabStrip extends LinearLayout {
        Paint paint = new Paint();

        TabStrip(Context context) {
            super(context);
            // A LinearLayout with no background skips onDraw by default, so drawing is turned on
            // here, otherwise the bar is never painted.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(selectedPosition);
            if (tab != null && indicatorColors.length > 0) {
                paint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
                // The bar runs across the tab's left-to-right span and up INDICATOR_HEIGHT_DP from
                // the strip's bottom edge.
                canvas.drawRect(tab.getLeft(), getHeight() - dp(INDICATOR_HEIGHT_DP), tab.getRight(), getHeight(), paint);
            }
        }
    }
}
