/*
 * Forces a relative layout to be square, with its height matching its width. onMeasure measures
 * normally, then if the height differs it measures again with the width as an exact height spec,
 * so a layout measured 200 wide and 150 high becomes 200 by 200.
 */
package com.welreza.huahuo.function.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        if (this.getMeasuredHeight() != width) {
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, widthSpec);
        }
    }
}
