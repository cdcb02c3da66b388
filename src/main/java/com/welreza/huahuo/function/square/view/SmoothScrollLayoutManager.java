/*
 * A linear layout manager whose smooth scrolls move at a speed tied to one reply item's height
 * plus margin. This keeps the scroll timing steady in relation to row size.
 */
package com.welreza.huahuo.function.square.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.welreza.huahuo.R;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    /**
     * The pixel height of one reply item plus its margin, read once when the manager is created.
     */
    private int itemSpan;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
        computeSpan(context);
    }

    /**
     * Uses the same two dimensions as FixHeightRecyclerView, so one span matches one row of that
     * list.
     */
    private void computeSpan(Context context) {
        itemSpan = context.getResources().getDimensionPixelOffset(R.dimen.square_reply_height) +
                context.getResources().getDimensionPixelOffset(R.dimen.square_reply_margin);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            // Scroll speed scales with the height of one reply item.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel, so a larger span means a slower scroll. For
                // example, a 100 px span at 320 dpi gives 200 / 320 = 0.625 ms per pixel, and
                // moving one span takes about 62.5 ms.
                return 2f * itemSpan / displayMetrics.densityDpi;
            }
        };
        // Each call builds a new scroller aimed at the adapter position, and starting it replaces
        // any smooth scroll already running.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
