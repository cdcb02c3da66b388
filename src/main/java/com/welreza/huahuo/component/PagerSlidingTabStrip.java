/*
 * Builds one tab per page of the attached ViewPager and keeps it in step through a page-change
 * listener: scrolling updates the position and fraction used to draw a sliding indicator and to
 * scroll the strip, and a selection restyles the old and new tabs. Tabs come from the adapter when
 * it is a TabViewProvider, as icon buttons for an IconTabProvider, and otherwise as text views of
 * the page titles. notifyDataSetChanged rebuilds all tabs and needs setViewPager first, since it
 * reads the pager's adapter.
 */
package com.welreza.huahuo.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;

/**
 * 跟随ViewPager的标签栏：每页一个标签，点击标签切换页面，当前标签下画指示线并滚动到可见处。
 * 适配器实现TabViewProvider时由它创建标签并设置选中/未选中样式；实现IconTabProvider时显示图标。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Custom tabs: the adapter builds each tab view and restyles the tab left and the tab chosen.
     */
    public interface TabViewProvider {
        View createTabView(int position);

        /**
         * Either view may be null: lastView is the tab that was selected, currentView the new one.
         */
        void updateTabStyles(View lastView, View currentView);

        LinearLayout.LayoutParams createTabLayoutParams();
    }

    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager pager;
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.BOLD;
    private boolean canSetTabBG = true;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the swipe and positionOffset the fraction
            // towards the next, so offset 0.5 over a 200 px tab scrolls 100 px past its left edge.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            // Redraw so onDraw moves the indicator with the finger.
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Filling the viewport keeps the container at least as wide as the strip, so weighted icon
        // tabs share the full width.
        setFillViewport(true);
        // Needed for onDraw to run and draw the indicator.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // Three dp in pixels, truncated to an int; text tab padding is derived from it.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        indicatorPaint.setColor(getResources().getColor(R.color.tab_selected));
    }

    public void setViewPager(ViewPager pager) {
        // Detach from the previous pager so only one pager drives the strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setTypeface(Typeface typeface, int style) {
        tabTypeface = typeface;
        tabTypefaceStyle = style;
        // Only tabs that are TextViews change; styleTextTab skips the rest.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            styleTextTab(tabsContainer.getChildAt(i), i == selectedPosition);
        }
    }

    public void setCanSetTabBG(boolean canSetTabBG) {
        this.canSetTabBG = canSetTabBG;
        // Without a pager there is nothing to rebuild yet; the new background rule applies on the
        // next rebuild.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the tabs from the pager's adapter; call it when the adapter's pages change.
     */
    public void notifyDataSetChanged() {
        // Rebuilt from scratch, so any style or state set on old tab views is lost.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            LinearLayout.LayoutParams params;
            if (adapter instanceof TabViewProvider) {
                tab = ((TabViewProvider) adapter).createTabView(i);
                params = ((TabViewProvider) adapter).createTabLayoutParams();
            } else if (adapter instanceof IconTabProvider) {
                ImageButton icon = new ImageButton(getContext());
                icon.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
                icon.setBackgroundColor(0);
                tab = icon;
                // Width 0 with weight 1 gives each icon tab an equal share of the width.
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Four times the truncated indicator height: a 3 px indicator on a density 1.0
                // screen gives 12 px on each side.
                int padding = indicatorHeight * 4;
                text.setPadding(padding, 0, padding, 0);
                tab = text;
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            final int position = i;
            tab.setFocusable(true);
            // position is copied on each loop pass so each listener selects its own page.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            setTabBackground(tab);
            tabsContainer.addView(tab, params);
        }
        // Align selection and indicator with the pager's current page, with no partial offset.
        selectedPosition = pager.getCurrentItem();
        currentPosition = selectedPosition;
        currentPositionOffset = 0;
        for (int i = 0; i < count; i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            // A TabViewProvider gets each tab once, as current when selected and as last
            // otherwise, so every other tab gets its unselected style.
            if (adapter instanceof TabViewProvider) {
                ((TabViewProvider) adapter).updateTabStyles(selected ? null : tab, selected ? tab : null);
            } else {
                styleTextTab(tab, selected);
            }
        }
        invalidate();
    }

    private void selectTab(int position) {
        // Pages without a tab are ignored.
        if (position >= tabsContainer.getChildCount()) {
            return;
        }
        // After a rebuild with fewer tabs the old index may be out of range, which gives a null
        // last view.
        View last = selectedPosition < tabsContainer.getChildCount() ? tabsContainer.getChildAt(selectedPosition) : null;
        View current = tabsContainer.getChildAt(position);
        selectedPosition = position;
        // Passing null when the same tab is reselected keeps the provider from styling one view as
        // both last and current.
        if (pager.getAdapter() instanceof TabViewProvider) {
            ((TabViewProvider) pager.getAdapter()).updateTabStyles(last == current ? null : last, current);
        } else {
            // styleTextTab ignores null and non-text views, so no check is needed here.
            styleTextTab(last, false);
            styleTextTab(current, true);
        }
        currentPosition = position;
        currentPositionOffset = 0;
        scrollToChild(position, 0);
        invalidate();
    }

    private void styleTextTab(View tab, boolean selected) {
        if (tab instanceof TextView) {
            TextView text = (TextView) tab;
            text.setTypeface(tabTypeface, selected ? tabTypefaceStyle : Typeface.NORMAL);
            text.setTextColor(getResources().getColor(selected ? R.color.tab_selected : R.color.tab_unselected));
        }
    }

    private void setTabBackground(View tab) {
        if (canSetTabBG) {
            TypedValue value = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            tab.setBackgroundResource(value.resourceId);
        }
    }

    /**
     * Keeps the tab at position (plus offset pixels) a little right of the left edge.
     */
    private void scrollToChild(int position, int offset) {
        View child = tabsContainer.getChildAt(position);
        if (child == null) {
            return;
        }
        int scrollX = child.getLeft() + offset;
        // Every tab except the first one at rest is kept a third of the strip width from the left
        // edge: a 900 px strip and a tab at 600 px give scrollX 300.
        if (position > 0 || offset > 0) {
            scrollX -= getWidth() / 3;
        }
        scrollTo(scrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No indicator without tabs or when the tracked position has no tab.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend towards the next tab: a tab from 0 to 100 and a next one from 100 to
            // 220 at offset 0.5 give left 50 and right 160.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        // The line covers the middle half of the span: width 110 gives an inset of 27.5, so it
        // runs from 77.5 to 132.5 along the bottom indicatorHeight pixels.
        float inset = (right - left) / 4;
        canvas.drawRect(left + inset, getHeight() - indicatorHeight, right - inset, getHeight(), indicatorPaint);
    }
}
