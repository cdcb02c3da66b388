/*
 * Draws one dot per real page of a LoopViewPager in a centred row. The current page's dot is solid
 * white and the others are half-transparent white. The view is redrawn on each page selection.
 * setViewPager moves its page listener from any previous pager to the new one. Nothing is drawn
 * when there is no pager or fewer than two real pages.
 */
package com.welreza.huahuo.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点指示器：每个真实页面一个圆点，当前页为实心白点。
 */
public class CirclePageIndicator extends View {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private LoopViewPager pager;
    private final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp radius makes dots 6 dp wide and, with spacing = radius * 3, 9 dp apart centre to
        // centre.
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(0x80FFFFFF);
        selectedPaint.setColor(Color.WHITE);
    }

    public void setViewPager(LoopViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(listener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(listener);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 1, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager == null ? 0 : pager.getRealCount();
        if (count <= 1) {
            return;
        }
        float spacing = radius * 3;
        // Example: 3 pages at density 2 (radius 6, spacing 18) in a 200 px wide view put the first
        // centre at (200 - 36) / 2 = 82, then 100 and 118, so the row is centred on 100.
        float x = (getWidth() - spacing * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        int current = pager.getRealItem();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * spacing, y, radius, i == current ? selectedPaint : pagePaint);
        }
    }
}
