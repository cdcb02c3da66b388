/*
 * Wraps a single RulerView child, created after inflation, with 10 dp top and bottom margins. It
 * forwards range, current-item and selection calls to that child. It scales range values by 100
 * before passing them on, and reset swaps in a fresh ruler.
 */
package com.welreza.huahuo.view.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ScrollRulerLayout extends ViewGroup {

    /** The RULER view. */
    private RulerView rulerView;

    ScrollRulerLayout.MarginLayoutParams rulerLayoutParams;
    private int verticalMargin;

    private void initMargin() {
        // The top margin later becomes the ruler's baseTop, the offset of its first tick.
        verticalMargin = dpToPx(10);
    }

    public ScrollRulerLayout(Context context) {
        this(context, null);
    }

    public ScrollRulerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollRulerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMargin();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (rulerView != null) {
            // The child is measured with the layout's own specs.
            rulerView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (rulerView != null) {
            int rulerLeft = getPaddingLeft();
            int rulerTop = getPaddingTop();
            // The right and bottom edges add padding to the measured size instead of subtracting
            // it.
            int rulerRight = getPaddingRight() + getMeasuredWidth();
            int rulerBottom = getPaddingBottom() + getMeasuredHeight();
            rulerView.layout(rulerLeft, rulerTop, rulerRight, rulerBottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ruler is created only here and in reset. A layout built in code without inflation
        // has no ruler, so its public methods do nothing.
        rulerLayoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addRuler();
    }

    private void addRuler() {
        rulerView = new RulerView(getContext());
        rulerLayoutParams.topMargin = verticalMargin;
        rulerLayoutParams.bottomMargin = verticalMargin;
        rulerView.setLayoutParams(rulerLayoutParams);
        addView(rulerView);
    }

    public void setRange(int begin, int end, int interval) {
        if (rulerView != null) {
            // The values are scaled by 100 and RulerData divides by 100 again, so setRange(1, 10,
            // 1) gives labels "1".."10" and 28 ticks. An interval of 0 leaves RulerData's previous
            // interval in effect.
            rulerView.setRange(begin * 100, end * 100, interval * 100);
        }
    }

    public void setCurrentItem(String currentItem) {
        if (rulerView != null) {
            rulerView.setCurrentItem(currentItem);
        }
    }

    public void selectPosition(int position) {
        if (rulerView != null) {
            rulerView.selectPosition(position);
        }
    }

    public void reset() {
        if (rulerView != null) {
            rulerView.reset();
            // The new RulerView brings new RulerData, so the selection, scroll position and layout
            // offsets all start over.
            removeAllViews();
            addRuler();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once detached, every forwarding method becomes a no-op.
        rulerView = null;
        super.onDetachedFromWindow();
    }

    private int dpToPx(float dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }
}
