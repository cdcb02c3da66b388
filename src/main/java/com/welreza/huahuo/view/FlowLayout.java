/*
 * ViewGroup that places children from left to right and wraps to a new line when the next child
 * would cross the right padding edge. onMeasure and onLayout walk the children with the same wrap
 * rule. Each counts a child's width including margins and takes a line's height from its tallest
 * child, so the two passes must change together. Lines past lineLimit add no height and their
 * children get zero bounds. The layout-params overrides ensure every child has the
 * MarginLayoutParams that both passes cast to.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View从左到右排列，放不下时换行；子View的外边距作为间距。
 * setLineLimit限制最多显示的行数，超出的子View不显示。
 */
public class FlowLayout extends ViewGroup {
    /**
     * Integer.MAX_VALUE means no line limit.
     */
    private int lineLimit = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineLimit(int lineLimit) {
        this.lineLimit = lineLimit;
        // requestLayout reruns measure and layout with the new limit.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width left for children inside the horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, and every child stays on one line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, lines = 1, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the parent's specs minus padding and its margins, so
            // a MATCH_PARENT child fills a whole line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wrapping requires lineWidth > 0, so a child wider than the line still goes on its
            // own line instead of leaving an empty one.
            if (lineWidth > 0 && !unbounded && lineWidth + w > maxWidth) {
                if (++lines > lineLimit) {
                    break;
                }
                // The finished line's height is added only when a new line starts.
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last line never reaches the wrap branch, so its height is added here.
        height += lineHeight;
        // resolveSize caps the wanted size at an AT_MOST limit and uses an EXACTLY size as given.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the content area in the layout's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x above the left padding means the line already holds a child, so the first child of
            // a line never wraps.
            if (x > getPaddingLeft() && x + w > maxRight) {
                lines++;
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Once past the limit, every later child gets zero bounds and draws nothing, because
            // lines only grows.
            if (lines > lineLimit) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Margins offset the child inside its slot, and the slot width w includes both
            // margins.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type are replaced through generateLayoutParams, which keeps the
        // MarginLayoutParams casts in both passes valid.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads the layout_margin attributes from XML.
        return new MarginLayoutParams(getContext(), attrs);
    }
}
