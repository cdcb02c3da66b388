/*
 * A HuaHuoRecyclerView whose own height is pinned to the natural content height of the inner
 * mRecycler, so the whole list is laid out at full height, while it still claims it can always
 * scroll vertically.
 */
package com.welreza.huahuo.function.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.recyclerview.ItemBean;

public class AutoFitRecyclerView<T extends ItemBean> extends HuaHuoRecyclerView<T> {

    public AutoFitRecyclerView(Context context) {
        super(context);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs of 0 mean UNSPECIFIED with size 0, so mRecycler measures to its full content
        // height. That height is then passed on as an EXACTLY spec, replacing whatever height the
        // parent offered.
        mRecycler.measure(0, 0);
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(mRecycler.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns true for both directions regardless of scroll position or content.
        return true;
    }
}
