/*
 * ViewPager whose touch handling is off by default: both touch methods return false without
 * reaching ViewPager. Pages change only through setCurrentItem until setScroll(true) is called.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 默认不能手势滑动的ViewPager，只能通过setCurrentItem切换；setScroll(true)后恢复滑动。
 */
public class NoScrollViewPager extends ViewPager {
    private boolean scroll;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit: while disabled, super never sees the event, so no drag state builds up.
        return scroll && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scroll && super.onInterceptTouchEvent(event);
    }
}
