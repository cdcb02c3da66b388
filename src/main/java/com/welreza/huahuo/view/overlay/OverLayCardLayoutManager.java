/*
 * Lays out up to maxVisibleCount cards, centered horizontally at one shared top, with the last
 * adapter item on top. Each layout pass scraps every view and then adds only the last
 * maxVisibleCount positions in adapter order, so views added later draw above earlier ones. Cards
 * below the top shrink by scaleStep per level and move down by offsetPx per level. The deepest
 * shown card copies the Y values of the level above it, so it sits hidden behind that card, ready
 * for CardSwipeCallback to animate it.
 */
package com.welreza.huahuo.view.overlay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.utils.DensityUtils;

public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {
    private Context context;

    public OverLayCardLayoutManager(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        Logger.log("swipecard", "onLayoutChildren() called with: recycler = [" + recycler + "], state = [" + state + "]");
        // Scrapping every attached view first keeps repeated layout passes from adding the same
        // card twice.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if(itemCount < 1) {
            return;
        }
        int start = 0;
        // For example, 10 items with a maximum of 4 lay out positions 6 to 9; fewer than 4 items
        // lay out all of them.
        if(itemCount >= OverlayConfig.maxVisibleCount) {
            start = itemCount - OverlayConfig.maxVisibleCount;
        }
        for(int i = start; i < itemCount; i++) {
            View cell = recycler.getViewForPosition(i);
            addView(cell);
            measureChildWithMargins(cell, 0, 0);
            // Half of the spare width goes on each side, which centers the card horizontally.
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(cell);
            // Every card shares one top: 29dp plus room for the shrunken cards. For a measured width of 300
            // with a max of 4 and step 0.05 that is 3*300*0.05 = 45px extra.
            int top = (int) (DensityUtils.dp2px(context, 29f) + (OverlayConfig.maxVisibleCount - 1) * getDecoratedMeasuredWidth(cell) * OverlayConfig.scaleStep);
            layoutDecoratedWithMargins(cell, widthSpace / 2, top, widthSpace / 2 + getDecoratedMeasuredWidth(cell), top + getDecoratedMeasuredHeight(cell));
            //入栈,也就是叠加起来。
            int level = itemCount - i - 1;
            if(level > 0) {
                cell.setScaleX(1 - OverlayConfig.scaleStep * level);
                if(level < OverlayConfig.maxVisibleCount - 1) {
                    cell.setTranslationY(OverlayConfig.offsetPx * level);
                    cell.setScaleY(1 - OverlayConfig.scaleStep * level);
                } else {
                    cell.setTranslationY(OverlayConfig.offsetPx * (level - 1));
                    cell.setScaleY(1 - OverlayConfig.scaleStep * (level - 1));
                }

            }
        }
    }

}
