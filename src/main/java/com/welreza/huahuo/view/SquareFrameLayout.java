/*
 * Frame layout that measures itself and its children as a square. The side is its resolved width,
 * or its resolved height when the first attribute of its styleable is true.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;

public class SquareFrameLayout extends FrameLayout {

    private boolean useHeight;

    public SquareFrameLayout(Context context) {
        this(context, null);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SquareFrameLayout);
        // Index 0 of R.styleable.SquareFrameLayout. It defaults to false, meaning the width sets
        // the side.
        useHeight = attributes.getBoolean(0, false);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // A 300 by 500 spec gives a 300 square, or 500 with useHeight. The side goes back as
        // EXACTLY on both axes, so children are measured within the square.
        int picuareSize = useHeight
                ? height : width;

        picuareSize = View.MeasureSpec.makeMeasureSpec(picuareSize, MeasureSpec.EXACTLY);
        super.onMeasure(picuareSize, picuareSize);
    }
}
