/*
 * Rounded image view forced square. The width is resolved from its spec and then passed to the
 * parent class as an exact size for both axes, so the height follows the width.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.joooonho.SelectableRoundedImageView;

public class SquareForceBitmapImageView extends SelectableRoundedImageView {
    public SquareForceBitmapImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public SquareForceBitmapImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 gives the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED,
        // so an unbounded width yields an empty view.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        final int width = getMeasuredWidth();
        int picuareSize = View.MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(picuareSize, picuareSize);
    }
}
