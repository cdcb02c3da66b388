/*
 * A RecyclerView whose height is fixed by how many real items its adapter has: none, one, or two
 * or more. Heights come from the reply height and margin dimensions. It reports that it can always
 * scroll vertically.
 */
package com.welreza.huahuo.function.square.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.welreza.huahuo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class FixHeightRecyclerView extends RecyclerView {

    private int itemHeight;
    private int itemMargin;
    private int multiItemHeight;
    private int singleItemHeight;

    public FixHeightRecyclerView(Context context) {
        super(context);
        initSizes();
    }

    public FixHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public FixHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSizes();
    }

    /**
     * Sizes are read once at construction, in pixels. The multi height fits two items, each with a
     * margin. The single height fits one item with its margin.
     */
    private void initSizes() {
        itemHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.square_reply_height);
        itemMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.square_reply_margin);
        multiItemHeight = itemHeight * 2 + itemMargin * 2;
        singleItemHeight = itemHeight + itemMargin;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The adapter must be a BaseQuickAdapter, since header and footer views are subtracted
        // from its count. For example, three adapter items with one header give a count of 2,
        // which takes the two-item height.
        BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();
        if (adapter != null) {
            int count = adapter.getItemCount()-adapter.getFooterLayoutCount()-adapter.getHeaderLayoutCount();
            switch (count) {
                case 0:
                    // With no real items, the view is forced to zero height. Any count above one
                    // gets the same two-item height, so later items are reached by scrolling.
                    heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                    break;
                case 1:
                    heightSpec = MeasureSpec.makeMeasureSpec(singleItemHeight, MeasureSpec.EXACTLY);
                    break;
                default:
                    heightSpec = MeasureSpec.makeMeasureSpec(multiItemHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Always returns true, whatever the direction or content. A parent asking about vertical
     * scroll is always told that this list can scroll.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }
}
