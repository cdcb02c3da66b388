/*
 * A ViewPager that catches IllegalArgumentException and ArrayIndexOutOfBoundsException thrown
 * while handling touch, and reports such events as unhandled. It also gives any nested ViewPager
 * the first claim on a horizontal drag.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 捕获触摸事件处理中抛出的异常，避免崩溃
 * <p/>
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // False reports the event as not consumed, so the gesture may go elsewhere.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    // 嵌套的ViewPager优先处理滑动
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v != this && v instanceof ViewPager) {
            // True tells the pager its child can scroll, so it does not start its own drag. This
            // holds for any dx and whether or not the inner pager can move further.
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
