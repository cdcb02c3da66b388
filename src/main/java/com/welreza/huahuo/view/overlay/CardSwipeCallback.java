/*
 * ItemTouchHelper callback for a stack of overlapping cards. By default drag is off and all four
 * swipe directions are allowed. A swiped card's item moves from its position to the front of the
 * shared data list and the whole adapter is refreshed, so the card goes to the back of the stack,
 * which OverLayCardLayoutManager draws deepest or not at all. While a card moves, onChildDraw
 * grows and lifts the cards behind it toward the next level, using the same scale step and offset
 * from OverlayConfig as the layout.
 */
package com.welreza.huahuo.view.overlay;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.List;

public class CardSwipeCallback extends ItemTouchHelper.SimpleCallback {

    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter adapter;
    @SuppressWarnings("rawtypes")
    protected List dataList;

    @SuppressWarnings("rawtypes")
    public CardSwipeCallback(RecyclerView recyclerView, RecyclerView.Adapter adapter, List dataList) {
        this(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, recyclerView, adapter, dataList);
    }

    @SuppressWarnings("rawtypes")
    public CardSwipeCallback(int dragDirs, int swipeDirs, RecyclerView recyclerView, RecyclerView.Adapter adapter, List dataList) {
        super(dragDirs, swipeDirs);
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.dataList = dataList;
    }

    // 拖拽距离达到此值时，后面的卡片完全移动到上一层的位置
    public float getMaxDragDistance(RecyclerView.ViewHolder viewHolder) {
        // The distance is half the RecyclerView's width; for example, a width of 1080 px gives 540
        // px.
        return recyclerView.getWidth() * 0.5f;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The item is taken out at the swiped view's layout position and put back at index 0, so
        // the list keeps its size and only its order changes.
        Object data = dataList.remove(viewHolder.getLayoutPosition());
        dataList.add(0, data);

        adapter.notifyDataSetChanged();
    }

    /**
     * 在滑动时实时回调
     *
     * @param c                   画布
     * @param dX                  拖拽的x距离
     * @param dY                  拖拽的y距离
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // The drag distance is straight-line: a dX of 300 and a dY of 400 give 500. Divided by 540
        // that is about 0.93, and any larger distance is capped at 1.
        double transformX = Math.sqrt(dX * dX + dY * dY);
        double transformAbs = transformX / getMaxDragDistance(viewHolder);

        if(transformAbs > 1) {
            transformAbs = 1;
        }
        int itemCount = recyclerView.getChildCount();
        for(int i = 0; i < itemCount; i++) {

            View cell = recyclerView.getChildAt(i);
            // The last child is the top card, level 0, which is left alone; each card below it is
            // counted one level deeper.
            int level = itemCount - i - 1;
            if(level > 0) {
                // With a step of 0.05, a level-1 card scales from 0.95 up to 1.0 as progress
                // reaches 1, which is the top card's size.
                cell.setScaleX((float) (1 - OverlayConfig.scaleStep * level + OverlayConfig.scaleStep * transformAbs));
                //处理重叠部分，最多展示4个，移动第四个的时候，偏移量是移动第3个的偏移量
                if(level < OverlayConfig.maxVisibleCount - 1) {
                    // Only cards above the deepest shown level move in Y, since the layout already
                    // placed the deepest one at the Y scale and offset of the level above it.
                    cell.setScaleY((float) (1 - OverlayConfig.scaleStep * level + OverlayConfig.scaleStep * transformAbs));
                    cell.setTranslationY((float) (OverlayConfig.offsetPx * level - OverlayConfig.offsetPx * transformAbs));
                }
            }
        }
    }

}
