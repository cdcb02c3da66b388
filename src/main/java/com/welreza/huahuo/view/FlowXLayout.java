/*
 * Adds nothing to FlowLayout: both constructors pass straight to it, so measuring and layout are
 * entirely FlowLayout's.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 任务标签用的流式布局，排列方式同FlowLayout，不限行数。
 */
public class FlowXLayout extends FlowLayout {

    public FlowXLayout(Context context) {
        super(context);
    }

    public FlowXLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
