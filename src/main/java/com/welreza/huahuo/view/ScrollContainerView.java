/*
 * Frame layout that follows vertical drags by scrolling its content, then either reports a dismiss
 * or springs back on release. dragBy queues a short scroll from the last target, computeScroll
 * applies the Scroller's position each frame, and releaseDrag compares the position reached with a
 * quarter of the height. The settling flag blocks new drags once a spring-back starts and is
 * cleared on the next frame that advances the scroller.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class ScrollContainerView extends FrameLayout {
    /**
     * 拖动距离超过控件高度的四分之一时回调
     */
    public interface ScrollListener {
        void onDismiss();
    }
    private ScrollListener listener;
    private Scroller scroller;

    private boolean settling;

    public ScrollContainerView(Context context) {
        this(context, null);
    }

    public ScrollContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
            settling = false;
        }
    }

    public void dragBy(int yAmount) {
        if (!settling) {
            // Starts from the final target, not the current position, so consecutive drags add up
            // even when earlier 100 ms scrolls are unfinished. A positive yAmount moves the
            // content up.
            scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), 0, yAmount, 100);
            invalidate();
        }
    }

    public void releaseDrag() {
        // getCurrY is the position reached, not the target. In an 800px view, a drag past 200px in
        // either direction calls onDismiss and leaves the content where it is.
        if (Math.abs(scroller.getCurrY()) > getHeight() / 4) {
            if (listener != null) {
                listener.onDismiss();
            }
        } else {
            settling = true;
            // Scrolls from the final target back to 0 over the Scroller's default duration.
            scroller.startScroll(0, scroller.getFinalY(), 0, -scroller.getFinalY());
            invalidate();
        }
    }
}
