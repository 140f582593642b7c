/*
 * Builds one TextView tab per pager page inside an inner LinearLayout. A single page listener
 * keeps the selection, the scroll position and the indicator in step with the pager. setDataArray
 * and setIsShowIcons only take effect on the next setViewPager call, which rebuilds every tab. The
 * inner strip holds the current position and drag offset and draws the dividers and a sliding
 * underline from them. The colour setters write its arrays directly and then repaint.
 */
package ru.velviza.your_bus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import ru.velviza.your_bus.adapters.grid.MainActivityFavoritesGridAdapter;
import ru.velviza.your_bus.models.route_all.ModelRoutes;

/**
 * Tab strip under the toolbar: one tab per page title of the pager. A tap selects the page, and an
 * indicator under the tabs follows the pager. With icons on, page i > 0 also shows the icon of
 * the transport type in the data array at i - 1 (page 0 is Favourites).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * This is the scroll view's only child, and all tabs are added to it.
     */
    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private ArrayList<ModelRoutes> mDataArray;
    private boolean mIsShowIcons = false;

    /**
     * One shared instance lets setViewPager remove it from the old pager before adding it to the
     * new one.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the visible area, and positionOffset in [0,1) is
            // how far the next page has slid in. For example, 2 and 0.5 put the indicator halfway
            // between tabs 2 and 3.
            mTabStrip.setPosition(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            mTabStrip.setPosition(position, 0f);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when its tabs are narrower than the screen.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * At least one colour must be given, because onDraw takes the position modulo the array
     * length.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.mIndicatorColors = colors;
        mTabStrip.invalidate();
    }

    public void setDividerColors(int... colors) {
        mTabStrip.mDividerColors = colors;
        mTabStrip.invalidate();
    }

    public void setDataArray(ArrayList<ModelRoutes> dataArray) {
        mDataArray = dataArray;
    }

    public void setIsShowIcons(boolean isShowIcons) {
        mIsShowIcons = isShowIcons;
    }

    /**
     * Rebuilds the tabs from the pager's current adapter; call it again after a new adapter is set.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaching first stops an earlier pager from still moving this strip.
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(mPageListener);
        mViewPager = viewPager;
        // Clearing the old tabs first means a repeat call after an adapter change does not
        // duplicate them.
        mTabStrip.removeAllViews();
        viewPager.addOnPageChangeListener(mPageListener);

        PagerAdapter adapter = viewPager.getAdapter();
        int padding = dp(12);
        // The pager must already have an adapter. Its count is read only here, so later changes
        // are not seen until the next call.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, padding, padding, padding);
            // For example, page 3 shows the icon for mDataArray element 2, and pages past the
            // array's size get no icon.
            if (mIsShowIcons && i > 0 && mDataArray != null && i - 1 < mDataArray.size()) {
                String type = mDataArray.get(i - 1).getDesc().getType();
                tab.setCompoundDrawablesWithIntrinsicBounds(MainActivityFavoritesGridAdapter.getIconResource(type), 0, 0, 0);
                tab.setCompoundDrawablePadding(dp(4));
            }
            // A final copy of i is needed for the lambda to capture.
            final int page = i;
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(page));
            // Weight 1 shares any spare width equally, which matters because fill viewport
            // stretches the strip when the tabs are narrower than the screen.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Marks the pager's current page without waiting for a page event, which matters when the
        // pager does not start at page 0.
        mTabStrip.setPosition(viewPager.getCurrentItem(), 0f);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Holds the tabs and draws the selection indicator and the dividers between tabs.
     */
    private class TabStrip extends LinearLayout {
        /**
         * These defaults apply until the setters are called.
         */
        int[] mIndicatorColors = {Color.WHITE};
        int[] mDividerColors = {Color.TRANSPARENT};
        private int mPosition;
        private float mOffset;
        private final Paint mPaint = new Paint();

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and this turns it back on so the dividers and
            // indicator are drawn.
            setWillNotDraw(false);
        }

        void setPosition(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            for (int i = 0; i < getChildCount(); i++)
                getChildAt(i).setSelected(i == position);
            View tab = getChildAt(position);
            if (tab != null)
                SlidingTabLayout.this.smoothScrollTo(tab.getLeft() - dp(48), 0);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int count = getChildCount();
            int height = getHeight();
            // Draws count - 1 dividers, one at the right edge of each tab but the last, across the
            // middle half of the height.
            for (int i = 0; i < count - 1; i++) {
                View tab = getChildAt(i);
                mPaint.setColor(mDividerColors[i % mDividerColors.length]);
                canvas.drawRect(tab.getRight() - 1, height / 4f, tab.getRight(), height * 3 / 4f, mPaint);
            }
            View selected = getChildAt(mPosition);
            if (selected == null)
                return;
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(mPosition + 1);
            // mOffset is 0 after onPageSelected, so the indicator then sits exactly under the tab
            // at mPosition.
            if (mOffset > 0f && next != null) {
                // Slides between the two tabs while the pager is being dragged.
                left += (next.getLeft() - left) * mOffset;
                right += (next.getRight() - right) * mOffset;
            }
            mPaint.setColor(mIndicatorColors[mPosition % mIndicatorColors.length]);
            // The indicator is a 3dp bar along the bottom edge.
            canvas.drawRect(left, height - dp(3), right, height, mPaint);
        }
    }
}
