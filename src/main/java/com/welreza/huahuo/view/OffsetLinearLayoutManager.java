package com.welreza.huahuo.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout manager that reports a scroll offset summed from item heights recorded during layout.
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {
    private Map<Integer, Integer> itemHeights = new HashMap<>();
    public OffsetLinearLayoutManager(Context context) {
        super(context);
    }


    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Heights are keyed by adapter position, as computeVerticalScrollOffset sums them, and
            // overwritten on each pass. Positions laid out in earlier passes stay in the map.
            itemHeights.put(getPosition(view), view.getHeight());
        }
    }


    //Returns the scroll offset
    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if(getChildCount() == 0) return 0;
        try {
            int firstPosition = findFirstVisibleItemPosition();
            int offset = -(int) findViewByPosition(firstPosition).getY();
            for (int i = 0; i < firstPosition; i++) {
                // An index with no recorded height adds 0.
                offset += itemHeights.get(i) == null ? 0 : itemHeights.get(i);
            }
            return offset;
        } catch (Exception e){
        }

        return  0;
    }


}
