/*
 * Reserves gaps around RecyclerView items and paints them according to a type. Type 0 keeps a gap
 * to the left of every item except the first and paints a bar there, type 1 does the same above
 * each item, and type 2 reserves and paints a border grid when the layout manager is a
 * GridLayoutManager. getItemOffsets makes the empty space during layout and onDrawOver fills it
 * afterwards with one shared Paint, so both depend on the same dividerSize. For any other type
 * value, items except the last get a bottom gap that nothing paints.
 */
package com.welreza.huahuo.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线装饰
 */
public class PowerfulItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 分割线尺寸
     */
    private int dividerSize = 0;
    /**
     * 分割线类型
     */
    private int dividerType;
    /**
     * 起始偏移
     */
    private int startOffset;
    /**
     * 结束偏移
     */
    private int endOffset;
    /**
     * 分割线画笔
     */
    private Paint dividerPaint;

    /**
     * Uses type 1 with the next constructor's defaults: a gray bar 2 pixels high above each item
     * except the first.
     */
    public PowerfulItemDecoration() {
        this(1);
    }

    public PowerfulItemDecoration(int type) {
        this(type, Color.parseColor("#808080"), 2);
    }

    /**
     * The size is in pixels, since it goes straight into item offsets and draw rectangles.
     */
    public PowerfulItemDecoration(int type, int color, int dividerSize) {
        setDividerType(type);
        this.dividerSize = dividerSize;
        this.dividerPaint = new Paint();
        this.dividerPaint.setAntiAlias(true);
        this.dividerPaint.setColor(color);
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        this.dividerPaint.setColor(color);
    }

    /**
     * Drawn rectangles use the new size on the next draw, while the gaps only change when the list
     * next lays out its items.
     */
    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    /**
     * Moves the left end of top dividers this many pixels inward, in non-grid layouts only.
     */
    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * Pulls in the right end of top dividers by this many pixels, in grid and non-grid layouts
     * alike.
     */
    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * Runs after the children have been drawn, so the dividers appear on top of them; an unknown
     * type draws nothing.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        switch (dividerType) {
            case 0:
                drawVertical(c, parent);
                break;
            case 1:
                drawHorizontal(c, parent);
                break;
            case 2:
                drawGrid(c, parent);
                break;
            default:
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that is being removed can report NO_POSITION (-1); it then counts as not the
        // first item.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter the method returns before any gap is set.
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        RecyclerView.LayoutManager layoutManager;
        switch (dividerType) {
            case 0:
                // The first item gets no left gap, so in the list the gaps fall only between
                // items.
                if (position != 0) {
                    outRect.set(dividerSize, 0, 0, 0);
                }
                break;
            case 1:
                if (position != 0) {
                    outRect.set(0, dividerSize, 0, 0);
                }
                break;
            case 2:
                layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                    // With 3 spans, position 0 gets all four sides, positions 1 and 2 get top,
                    // right and bottom, positions 3 and 6 get left, right and bottom, and the rest
                    // get only right and bottom, so every shared edge is reserved once.
                    if (position == 0) {
                        //左上角
                        outRect.set(dividerSize, dividerSize, dividerSize, dividerSize);
                    } else if (position + 1 <= spanCount) {
                        //第一行
                        outRect.set(0, dividerSize, dividerSize, dividerSize);
                    } else if ((position + spanCount) % spanCount == 0) {
                        //第一列
                        outRect.set(dividerSize, 0, dividerSize, dividerSize);
                    } else {
                        //其他
                        outRect.set(0, 0, dividerSize, dividerSize);
                    }
                }
                break;
            default:
                // Any other type: every item except the last gets a bottom gap.
                if (position != itemCount - 1) {
                    outRect.set(0, 0, 0, dividerSize);
                }
        }
    }

    // 绘制每项左侧的分割线
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Each attached child gets a bar dividerSize wide just outside its left margin.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            drawLeftDivider(canvas, child, parent);
        }
    }

    // 绘制每项顶部的分割线
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            drawTopDivider(canvas, child, parent);
        }
    }

    // 绘制网格布局的切割线
    private void drawGrid(Canvas canvas, RecyclerView parent) {
        // Index i counts attached children: the first spanCount of them get a top bar, those with
        // i divisible by spanCount get a left bar, and every child gets right and bottom bars.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // A layout manager that is not a grid ends the loop before anything is drawn.
            if (!(layoutManager instanceof GridLayoutManager)) {
                return;
            }
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            if (i == 0) {
                drawTopDivider(canvas, view, parent);
                drawLeftDivider(canvas, view, parent);
            }
            if (i + 1 <= spanCount) {
                drawTopDivider(canvas, view, parent);
            }
            if ((i + spanCount) % spanCount == 0) {
                drawLeftDivider(canvas, view, parent);
            }
            drawRightDivider(canvas, view, parent);
            drawBottomDivider(canvas, view, parent);
        }
    }

    private void drawLeftDivider(Canvas canvas, View view, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The bar sits in the gap just outside the left margin; in grids it reaches dividerSize
        // below the item so that it fills the corner under the bottom bar.
        int dividerLeft = view.getLeft() - dividerSize - layoutParams.leftMargin;
        int dividerTop = view.getTop() - layoutParams.topMargin;
        int dividerRight = view.getLeft() - layoutParams.leftMargin;
        int dividerBottom = isGridLayout(parent)
                ? view.getBottom() + layoutParams.bottomMargin + dividerSize
                : view.getBottom() + layoutParams.bottomMargin;
        canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
    }

    private void drawTopDivider(Canvas canvas, View view, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // In grids the bar starts dividerSize further left to cover the top-left corner; otherwise
        // it starts startOffset in from the left edge, e.g. left 0, margin 0 and startOffset 16
        // give a bar starting at x 16.
        int dividerLeft = isGridLayout(parent)
                ? view.getLeft() - layoutParams.leftMargin - dividerSize
                : view.getLeft() - layoutParams.leftMargin + startOffset;
        int dividerTop = view.getTop() - layoutParams.topMargin - dividerSize;
        int dividerRight = view.getRight() + layoutParams.rightMargin - endOffset;
        int dividerBottom = view.getTop() - layoutParams.topMargin;
        canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
    }

    private void drawRightDivider(Canvas canvas, View view, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int dividerLeft = view.getRight() + layoutParams.rightMargin;
        // In grids the right bar starts dividerSize higher, closing the corner where it meets the
        // top bar.
        int dividerTop = isGridLayout(parent)
                ? view.getTop() - layoutParams.topMargin - dividerSize
                : view.getTop() - layoutParams.topMargin;
        int dividerRight = view.getRight() + layoutParams.rightMargin + dividerSize;
        int dividerBottom = view.getBottom() + layoutParams.bottomMargin;
        canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
    }

    private void drawBottomDivider(Canvas canvas, View view, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int dividerLeft = view.getLeft() - layoutParams.leftMargin;
        int dividerTop = view.getBottom() + layoutParams.bottomMargin;
        // In grids the bottom bar runs dividerSize past the right edge to fill the corner below
        // the right bar.
        int dividerRight = isGridLayout(parent)
                ? view.getRight() + layoutParams.rightMargin + dividerSize
                : view.getRight() + layoutParams.rightMargin;
        int dividerBottom = view.getBottom() + layoutParams.bottomMargin + dividerSize;
        canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
    }

    private boolean isGridLayout(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof GridLayoutManager;
    }

    public void setDividerType(int dividerType) {
        switch (this.dividerType) {
            case 0:
            case 1:
            case 2:
                this.dividerType = dividerType;
                break;
            default:
                throw new IllegalArgumentException("ItemDecorationPowerful：分割线类型设置异常");
        }
    }
}
