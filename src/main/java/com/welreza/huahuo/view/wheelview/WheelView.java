/*
 * Draws a vertical list of text items from an AbstractWheelTextAdapter and lets the user drag or
 * fling it, with currentItem centred and offset holding the leftover pixel shift of the rows.
 * Touch moves and Scroller steps both go through scrollItems, which folds whole item heights of
 * offset into currentItem through changeItem; changeItem notifies changing listeners, then changed
 * listeners. On release, a fast enough velocity starts a fling that computeScroll feeds into
 * scrollItems frame by frame. When the fling ends, or the release is slow, justify animates the
 * remaining offset to zero, and finishScrolling then notifies scrolling listeners. itemHeight
 * comes from the laid-out height in onSizeChanged, and both scrolling and drawing divide by it.
 */
package com.welreza.huahuo.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.welreza.huahuo.view.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示5行，中间一行为当前项；拖动、惯性滑动后自动对齐到最近的一项。
 * 可循环（setCyclic），当前项变化时通知changed/changing监听，滚动开始和结束时通知scrolling监听。
 */
public class WheelView extends View {
    /**
     * Sets both the wanted height (five rows of 40dp) and itemHeight, which is the content height
     * divided by this.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * What computeScroll does with the scroller: IDLE ignores it, FLING is followed by justify,
     * and JUSTIFY is followed by finishScrolling.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_JUSTIFY = 2;

    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    private final List<WheelChangeListener> changingListeners = new ArrayList<>();
    private final List<OnWheelChangedListener> scrollingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private AbstractWheelTextAdapter adapter;
    /**
     * Stays within 0..count-1 while the adapter has items.
     */
    private int currentItem;
    private boolean cyclic;
    /**
     * Pixel shift of the drawn rows; positive moves them down. After scrollItems it lies within
     * half an item height of zero.
     */
    private int offset;
    private int itemHeight;
    private float lastTouchY;
    /**
     * Last Scroller Y already applied; reset to 0 before each fling or justify, because both start
     * their scroll at 0.
     */
    private int lastScrollY;
    private int mode = MODE_IDLE;
    /**
     * Set on ACTION_DOWN and cleared only in finishScrolling, so each onScrollingStarted is
     * matched by at most one onScrollingFinished.
     */
    private boolean scrolling;
    private Paint.Align align = Paint.Align.CENTER;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint.setColor(Color.parseColor("#e0e0e0"));
        linePaint.setStrokeWidth(dp(1));
        // Row height used until the first layout calls onSizeChanged.
        itemHeight = (int) dp(40);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Keeps currentItem inside the new adapter's range without notifying listeners, e.g. item
        // 30 with a 28-item adapter becomes 27, and an empty adapter gives 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        offset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * When aligned, side 0 puts the text at the right edge and side 1 at the left edge, so that
     * neighbouring wheels read as one value; otherwise the text is centered.
     */
    public void configure(boolean aligned, int side) {
        align = !aligned ? Paint.Align.CENTER : side == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT;
        invalidate();
    }

    public void setAlignment(boolean aligned, int side) {
        configure(aligned, side);
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelChangedListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // A cyclic wheel wraps the index, e.g. with count 12, -1 becomes 11 and 13 becomes 1;
        // otherwise the index is clamped to the ends.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        offset = 0;
        changeItem(index);
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeItem(int index) {
        // Setting the same index again sends no notifications. The listener lists are copied so
        // that a callback can add listeners during the loop.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (WheelChangeListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
        for (OnWheelChangedListener listener : new ArrayList<>(changedListeners)) {
            listener.onChanged(this);
        }
    }

    /**
     * Moves the items by dy pixels (positive: down, towards earlier items).
     */
    private void scrollItems(int dy) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        offset += dy;
        // Example: itemHeight 80 and offset 130 give steps round(1.625) = 2, so the wheel moves
        // two items back and 130 - 160 = -30 px remains.
        int steps = Math.round((float) offset / itemHeight);
        int target = currentItem - steps;
        if (cyclic) {
            target = ((target % count) + count) % count;
        } else if (target < 0 || target >= count) {
            // A non-cyclic wheel stops at its first or last item. Offset may pass that item by at
            // most a third of a row, which justify later pulls back, and any fling is ended.
            // Example: item 0, itemHeight 90 and offset 100 give target 0, steps 0 and an offset
            // clamped to 30.
            target = target < 0 ? 0 : count - 1;
            steps = currentItem - target;
            int limit = itemHeight / 3;
            offset = Math.max(steps * itemHeight - limit, Math.min(steps * itemHeight + limit, offset));
            scroller.forceFinished(true);
        }
        offset -= steps * itemHeight;
        changeItem(target);
        invalidate();
    }

    private void justify() {
        if (offset != 0) {
            mode = MODE_JUSTIFY;
            lastScrollY = 0;
            // Scrolls by -offset over 300 ms; computeScroll feeds the deltas into scrollItems
            // until offset reaches 0.
            scroller.startScroll(0, 0, 0, -offset, 300);
            invalidate();
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        mode = MODE_IDLE;
        if (scrolling) {
            scrolling = false;
            for (OnWheelChangedListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or empty wheel pass the gesture on, and it never creates
        // a tracker.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A new touch catches a running fling or justify where it is, keeping its partial
                // offset.
                scroller.forceFinished(true);
                mode = MODE_IDLE;
                lastTouchY = event.getY();
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelChangedListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollItems((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives the velocity in pixels per second. The tracker is recycled here, and
                // the next ACTION_DOWN obtains a new one.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    mode = MODE_FLING;
                    lastScrollY = 0;
                    // The fling starts at 0 with near-unlimited Y bounds; the item limits are
                    // enforced by scrollItems instead.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Returning early here ends the invalidate loop below once scrolling is idle.
        if (mode == MODE_IDLE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollItems(y - lastScrollY);
            lastScrollY = y;
        }
        if (scroller.isFinished()) {
            if (mode == MODE_FLING) {
                justify();
            } else {
                // Clears whatever rounding left over at the end of the justify animation.
                offset = 0;
                finishScrolling();
            }
        }
        // Each redraw calls computeScroll again, which drives the animation frame by frame.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent. Height asks for five 40dp rows plus padding, and
        // resolveSize honours exact or at-most limits.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) dp(40) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The minimum of 1 keeps the divisions in scrollItems and onDraw from dividing by zero
        // when the height is all padding.
        itemHeight = Math.max(1, (h - getPaddingTop() - getPaddingBottom()) / VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The two divider lines frame the centre row and are drawn even when there are no items.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        // The adapter's size is in sp and is converted to pixels on every draw.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter.getTextSize(), getResources().getDisplayMetrics()));
        textPaint.setTextAlign(align);
        float x = align == Paint.Align.CENTER ? getWidth() / 2f
                : align == Paint.Align.RIGHT ? getWidth() - getPaddingRight() - dp(10) : getPaddingLeft() + dp(10);
        // Subtracting this from a row's centre Y gives the baseline that centres the text
        // vertically.
        float textCenter = (textPaint.ascent() + textPaint.descent()) / 2f;
        int color = adapter.getTextColor();
        // half is 3, so seven rows are drawn: one beyond each visible edge, which shows rows
        // sliding in while offset is nonzero.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // Fades from full alpha at the centre to 30% at 2.5 rows away, e.g. the row next to
            // the centre with offset 0 gets 1 - 0.7 * 0.4 = 0.72.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half - 0.5f)));
            // setColor resets the alpha before each row's fade is applied.
            textPaint.setColor(color);
            textPaint.setAlpha((int) (Color.alpha(color) * (1f - 0.7f * distance)));
            CharSequence text = adapter.getItemText(index);
            canvas.drawText(text, 0, text.length(), x, y - textCenter, textPaint);
        }
    }

    /**
     * Converts dp to pixels with the display's density.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
