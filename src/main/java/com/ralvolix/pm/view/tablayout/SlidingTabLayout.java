/*
 * Builds one tab per page of the bound ViewPager inside a horizontally scrolling LinearLayout and
 * listens to the pager. setViewPager rebuilds the tabs through notifyDataSetChanged.
 * onPageScrolled stores the current tab and offset, scrolls the strip, and redraws the indicator,
 * which onDraw places between neighboring tabs. onPageSelected recolors the titles. The layout
 * setters reapply tab LayoutParams through updateTabStyles, while the indicator and underline
 * setters only redraw.
 */
package com.ralvolix.pm.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

/**
 * 可横向滑动的标签栏，和 ViewPager 联动：标签文字取自 adapter 的 getPageTitle，
 * 点击标签切换页面，滑动页面时指示条跟着移动并把当前标签滚到中间。
 * 每个标签右上角有一个 id 为 iv_red 的红点，默认隐藏。
 * 宽度、间距、指示条宽度、下划线高度都以 px 为单位。
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The only child of the scroll view; holds one RelativeLayout per tab, with the title first
     * and the red dot second.
     */
    private LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private int mCurrentTab;
    /**
     * Fraction from 0 to 1 toward the next tab, as reported by onPageScrolled.
     */
    private float mCurrentPositionOffset;

    /** 大于 0 时每个标签固定宽度 */
    private float mTabWidth = -1;
    private float mTabPadding;
    private boolean mTabSpaceEqual;
    /** 小于 0 时和标签一样宽 */
    private float mIndicatorWidth = -1;
    private boolean mIndicatorWidthEqualTitle;
    private float mIndicatorHeight;
    private int mUnderlineColor = Color.TRANSPARENT;
    private float mUnderlineHeight;

    private int mSelectColor;
    private int mUnselectColor;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to at least the view width, which the equal-space weights need
        // when the tabs are narrower.
        setFillViewport(true);
        // HorizontalScrollView normally skips onDraw, and the underline and indicator are drawn
        // there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabPadding = dp(10);
        mIndicatorHeight = dp(2);
        mSelectColor = getResources().getColor(R.color.colorPrimary);
        mUnselectColor = getResources().getColor(R.color.font_grey_dark);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 绑定 ViewPager 并按它当前的 adapter 重建标签；adapter 内容变了以后再调用一次即可刷新。
     */
    public void setViewPager(ViewPager vp) {
        mViewPager = vp;
        // Removing first means repeated calls leave exactly one registration.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // A pager with no adapter gives zero tabs; a null title becomes an empty label.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // The current tab and offset are reset from the pager, so a rebuilt strip starts at the
        // selected page.
        mCurrentTab = mViewPager.getCurrentItem();
        mCurrentPositionOffset = 0;
        updateTabStyles();
        // Posted because tab positions are only known after the new tabs are laid out.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToCurrentTab();
            }
        });
    }

    private void addTab(final int position, String title) {
        RelativeLayout tab = new RelativeLayout(getContext());
        TextView tv_title = new TextView(getContext());
        // A generated id lets the red dot be placed relative to the title.
        tv_title.setId(View.generateViewId());
        tv_title.setText(title);
        tv_title.setTextSize(15);
        tv_title.setSingleLine();
        tv_title.setGravity(Gravity.CENTER);
        int vertical = (int) dp(12);
        tv_title.setPadding(0, vertical, 0, vertical);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(tv_title, titleParams);

        ImageView iv_red = new ImageView(getContext());
        iv_red.setId(R.id.iv_red);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(getResources().getColor(R.color.red));
        iv_red.setImageDrawable(dot);
        iv_red.setVisibility(View.GONE);
        int size = (int) dp(6);
        RelativeLayout.LayoutParams redParams = new RelativeLayout.LayoutParams(size, size);
        redParams.addRule(RelativeLayout.RIGHT_OF, tv_title.getId());
        redParams.addRule(RelativeLayout.ALIGN_TOP, tv_title.getId());
        // The title has 12 dp of top padding, so the same margin lines the dot up with the top of
        // the text rather than the padded edge.
        redParams.topMargin = vertical;
        tab.addView(iv_red, redParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current tab does nothing.
                if (mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position);
                }
            }
        });
        mTabsContainer.addView(tab);
    }

    /**
     * Only the first active rule is used: equal weights, then the fixed width, then wrap content.
     * Padding and title color are applied to every tab.
     */
    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            LinearLayout.LayoutParams params;
            if (mTabSpaceEqual) {
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            } else if (mTabWidth > 0) {
                params = new LinearLayout.LayoutParams((int) mTabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            } else {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            tab.setLayoutParams(params);
            tab.setPadding((int) mTabPadding, 0, (int) mTabPadding, 0);
            titleOf(i).setTextColor(i == mCurrentTab ? mSelectColor : mUnselectColor);
        }
        invalidate();
    }

    private TextView titleOf(int position) {
        // Depends on addTab adding the title as the tab's first child.
        return (TextView) ((RelativeLayout) mTabsContainer.getChildAt(position)).getChildAt(0);
    }

    private void scrollToCurrentTab() {
        // Guards against a current index beyond the tabs, such as before tabs exist.
        if (mTabsContainer.getChildCount() <= mCurrentTab) {
            return;
        }
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        int scrollX = tab.getLeft() + (int) (mCurrentPositionOffset * tab.getWidth());
        // Centers the tab. Example: a tab at 300 that is 100 wide, offset 0.5 and a view 400 wide
        // gives 350 − 150 = 200; scrollTo clamps the result to the scrollable range.
        scrollX -= getWidth() / 2 - tab.getWidth() / 2;
        scrollTo(scrollX, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge. Dragging left from page 2 reports 1 with the
        // offset falling from 1, so the indicator moves smoothly both ways.
        mCurrentTab = position;
        mCurrentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Only the colors change here; mCurrentTab follows onPageScrolled.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            titleOf(i).setTextColor(i == position ? mSelectColor : mUnselectColor);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        int height = getHeight();
        if (mUnderlineHeight > 0) {
            mPaint.setColor(mUnderlineColor);
            // Spans the wider of the container and the view, so the underline covers every tab
            // while scrolling and also a strip narrower than the view.
            canvas.drawRect(0, height - mUnderlineHeight, Math.max(mTabsContainer.getWidth(), getWidth()), height, mPaint);
        }
        // No indicator without tabs or while the current index is out of range.
        if (count == 0 || mCurrentTab >= count) {
            return;
        }
        float[] current = indicatorBounds(mCurrentTab);
        // The last tab has no next tab, so it gets no interpolation.
        if (mCurrentPositionOffset > 0 && mCurrentTab < count - 1) {
            float[] next = indicatorBounds(mCurrentTab + 1);
            // Example: current bounds 100 to 200, next 220 to 300, offset 0.25 gives 130 to 225.
            current[0] += mCurrentPositionOffset * (next[0] - current[0]);
            current[1] += mCurrentPositionOffset * (next[1] - current[1]);
        }
        mPaint.setColor(mSelectColor);
        canvas.drawRect(current[0], height - mIndicatorHeight, current[1], height, mPaint);
    }

    /**
     * 指示条在标签下方居中，返回左右边界。
     */
    private float[] indicatorBounds(int position) {
        View tab = mTabsContainer.getChildAt(position);
        float width;
        // Title-width mode measures the title text, so the bar matches the visible label rather
        // than the padded tab.
        if (mIndicatorWidthEqualTitle) {
            TextView title = titleOf(position);
            width = title.getPaint().measureText(title.getText().toString());
        } else if (mIndicatorWidth < 0) {
            width = tab.getWidth();
        } else {
            width = mIndicatorWidth;
        }
        // Tab coordinates are in the container, which matches the scroll view's own drawing
        // coordinates.
        float center = tab.getLeft() + tab.getWidth() / 2f;
        return new float[]{center - width / 2, center + width / 2};
    }

    /**
     * Gives callers access to each tab view, for example to show a tab's iv_red dot.
     */
    public LinearLayout getmTabsContainer() {
        return mTabsContainer;
    }

    public void setTabWidth(float tabWidth) {
        this.mTabWidth = tabWidth;
        // Changing width, padding or spacing means new LayoutParams, so every tab is restyled.
        updateTabStyles();
    }

    public void setTabPadding(float tabPadding) {
        this.mTabPadding = tabPadding;
        updateTabStyles();
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.mTabSpaceEqual = tabSpaceEqual;
        updateTabStyles();
    }

    public void setIndicatorWidth(float indicatorWidth) {
        this.mIndicatorWidth = indicatorWidth;
        // Indicator and underline are read only in onDraw, so a redraw is enough.
        invalidate();
    }

    public void setIndicatorWidthEqualTitle(boolean indicatorWidthEqualTitle) {
        this.mIndicatorWidthEqualTitle = indicatorWidthEqualTitle;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.mUnderlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineHeight(float underlineHeight) {
        this.mUnderlineHeight = underlineHeight;
        invalidate();
    }
}
