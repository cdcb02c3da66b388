/*
 * Converts the dp spacing to pixels once, in the constructor. For each item it then picks the
 * right and top offsets from the item's adapter position, leaving left and bottom at 0.
 */
package com.welreza.huahuo.function.mine.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welreza.huahuo.utils.ImageUtils;

/**
 * 三列网格间距：前两列右侧留间距，首行以下的条目顶部留间距
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = ImageUtils.dpToPx(horizontalSpacing);
        this.verticalSpacing = ImageUtils.dpToPx(verticalSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int right = 0;
        // For position 4, 4 % 3 is 1, so right gets the spacing; for position 5 it is 2, so right
        // is 0. A position of -1 gives -1 % 3 = -1, which matches no case, so right stays 0.
        switch (pos % 3) {
            case 0:
            case 1:
                right = horizontalSpacing;
                break;
            case 2:
                right = 0;
                break;
        }
        int top = 0;
        // Positions 0 to 2 form the first row and get no top offset. Position 3 and later get
        // verticalSpacing above them.
        if (pos > 2) {
            top = verticalSpacing;
        }
        outRect.set(0, top, right, 0);
    }
}
