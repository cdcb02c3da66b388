/*
 * Horizontal card pager that keeps at most three child views over a longer list of cards, with
 * views.get(i) showing card startIndex + i. updateWindow derives startIndex and the current child
 * index from realIndex, and positionViews then places each view by whole widths plus the live drag
 * offset. On release, settle animates back or to the previous card, and turnPage moves the far
 * view to the other end, asking the listener to bind it first. setItemLayout must be called before
 * setItemCount, which inflates the views.
 */
package com.welreza.huahuo.view.picklayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 声卡翻页布局：左右滑动切换卡片，最多同时保留3个卡片View（当前页和两侧各一页）。
 * 翻页越过窗口时把另一端的View挪过来，先通过bindItem让监听者绑定新卡片，再更新真实位置。
 * removeCurrentCard把当前卡片向上移出后切到下一张（onPageChanged的isNext为true）。
 * 往后滑不直接翻页：卡片弹回后通过onPlayRequested请求下一张，与跳过按钮同一入口和播放上限
 * （没有语音卡且播放数达到上限时（updatePlayLimit）拖动变沉，要先录声卡）。
 */
public class PickLayout extends FrameLayout {
    /**
     * Largest number of card views kept; turnPage moves views around only when all three exist.
     */
    private static final int WINDOW = 3;

    /**
     * The card views in child order; views.get(i) shows card startIndex + i.
     */
    public static class ItemOperate {
        public final List<View> views = new ArrayList<>();
        public int startIndex;
    }

    public abstract static class OnScrollListener {
        public abstract void onScrollStart(int index);

        public abstract void onScrollEnd(int index);

        public abstract void onScrollSettled();

        /**
         * @param isNext true when the page changed because the current card was removed
         */
        public abstract void onPageChanged(int index, boolean isNext);

        public abstract void onPlayRequested();

        /**
         * Asked when the last card is reached, so that more cards can be loaded.
         */
        public abstract void onPauseRequested();

        /**
         * A view moved to the other end of the window: position 2 means it was the last view and
         * now shows the card two before the real index, any other position the card two after.
         */
        public abstract void bindItem(View convertView, int position);
    }

    private final ItemOperate operate = new ItemOperate();
    private final int touchSlop;
    private final int minFlingVelocity;
    private OnScrollListener listener;
    private int itemLayout;
    private int itemCount;
    /**
     * Index of the current card in the whole list.
     */
    private int realIndex;
    /**
     * Child index of the current card's view inside the window, from 0 to 2.
     */
    private int index;
    /**
     * Added to realIndex + 1 when the play limit is checked.
     */
    private int noPickNum;
    /**
     * Negative means no limit; canMoveForward applies the limit only when this is at least 0 and
     * playLimited is set.
     */
    private int maxPlayCount = -1;
    private boolean playLimited;
    /**
     * Finger offset added to every view's page position; updateWindow resets it.
     */
    private float dragOffset;
    private float downX;
    private float downY;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public PickLayout(Context context) {
        this(context, null);
    }

    public PickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Four times the platform minimum, so only a fast flick turns the gesture without a
        // quarter-width drag.
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
    }

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void setOnScollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public void setNoPickNum(int noPickNum) {
        this.noPickNum = noPickNum;
    }

    /**
     * @param limited whether the limit applies (the user has no voice card)
     */
    public void updatePlayLimit(int maxPlayCount, boolean limited) {
        this.maxPlayCount = maxPlayCount;
        this.playLimited = limited;
    }

    /**
     * Sets the number of cards and rebuilds the window of views around the real index; the
     * listener then binds them in onScrollSettled.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        // With no children attached, the cached views are stale, so the list starts over.
        if (getChildCount() == 0) {
            operate.views.clear();
        }
        // E.g. 2 cards keep 2 views and 10 cards keep 3; 0 cards remove them all and skip
        // onScrollSettled.
        int size = Math.min(WINDOW, itemCount);
        while (operate.views.size() < size) {
            // Inflated against this layout for its layout params, then added explicitly, so the
            // list and the children stay in the same order.
            View view = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
            operate.views.add(view);
            addView(view);
        }
        while (operate.views.size() > size) {
            removeView(operate.views.remove(operate.views.size() - 1));
        }
        updateWindow();
        if (listener != null && itemCount > 0) {
            listener.onScrollSettled();
        }
    }

    /**
     * Changes the card count after a removal, without rebinding.
     */
    public void setTotalSize(int totalSize) {
        this.itemCount = totalSize;
    }

    public int getRealIndex() {
        return realIndex;
    }

    public void setRealIndex(int realIndex) {
        this.realIndex = realIndex;
        updateWindow();
    }

    /**
     * @return the child index of the current card's view
     */
    public int getIndex() {
        return index;
    }

    public View getCurrentView() {
        // Null only while there are no views.
        return index < operate.views.size() ? operate.views.get(index) : null;
    }

    public ItemOperate getItemOperate() {
        return operate;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        operate.views.clear();
    }

    /**
     * Moves the current card out upwards, then shows the next view in its place.
     */
    public void removeCurrentCard() {
        View current = getCurrentView();
        // Ignored while any animation runs, so a removal cannot overlap a drag settle.
        if (current == null || isAnimating()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            current.setTranslationY(-getHeight() * f);
            current.setAlpha(1f - f);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is put back in place. Views are neither rotated nor rebound here;
                // binding them to the moved window is left to onScrollSettled, as in setItemCount.
                current.setTranslationY(0);
                current.setAlpha(1f);
                realIndex++;
                updateWindow();
                if (listener != null) {
                    listener.onPageChanged(realIndex, true);
                    listener.onScrollSettled();
                }
            }
        });
        animator.start();
    }

    private boolean canMoveForward() {
        if (realIndex >= itemCount - 1) {
            return false;
        }
        // E.g. with maxPlayCount 5 and noPickNum 2, at realIndex 2 the count 2+2+1 reaches 5, so
        // forward drags meet resistance.
        return !(playLimited && maxPlayCount >= 0 && noPickNum + realIndex + 1 >= maxPlayCount);
    }

    /**
     * Window start and current child index from the real index, clamped to the card range.
     */
    private void updateWindow() {
        int size = operate.views.size();
        // Centres the window on the current card, pinned at the list ends. E.g. with 10 cards and
        // 3 views, realIndex 0 gives start 0 and index 0, realIndex 5 gives 4 and 1, and realIndex
        // 9 gives 7 and 2.
        operate.startIndex = Math.max(0, Math.min(realIndex - 1, itemCount - size));
        index = Math.max(0, Math.min(size - 1, realIndex - operate.startIndex));
        dragOffset = 0;
        positionViews();
    }

    private void positionViews() {
        for (int i = 0; i < operate.views.size(); i++) {
            // Views sit one width apart with the current one at 0; before the first layout the
            // width is 0, so onSizeChanged repeats this.
            operate.views.get(i).setTranslationX((i - index) * getWidth() + dragOffset);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        positionViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag starts only once the horizontal move passes touch slop and outweighs the
                // vertical one, which leaves vertical gestures to the children.
                if (!isAnimating() && itemCount > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    startDrag(ev);
                }
                break;
        }
        return dragging;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        // Resetting downX makes the offset start at 0 instead of jumping by the slop distance.
        downX = ev.getX();
        getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null) {
            listener.onScrollStart(realIndex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming a down that no child took means the later events come straight here
                // without onInterceptTouchEvent, so the drag can also start in ACTION_MOVE.
                return !isAnimating() && itemCount > 0;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && !isAnimating()) {
                    startDrag(ev);
                }
                if (dragging) {
                    dragOffset = ev.getX() - downX;
                    // Resistance where the move is not allowed: forward past a blocked or last
                    // card, or backward from the first. E.g. a 90px pull shows as 30px.
                    if ((dragOffset < 0 && !canMoveForward()) || (dragOffset > 0 && realIndex == 0)) {
                        dragOffset /= 3;
                    }
                    positionViews();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    int step = 0;
                    // A forward release needs more than a quarter width to the left or a fast left
                    // fling (e.g. 270px for width 1080). It never turns the page itself; it only
                    // asks for play once settled.
                    boolean next = dragOffset < -getWidth() / 4f || velocity < -minFlingVelocity;
                    // A backward release turns to the previous card only if there is one.
                    if (!next && (dragOffset > getWidth() / 4f || velocity > minFlingVelocity) && realIndex > 0) {
                        step = -1;
                    }
                    settle(step, next);
                }
                return true;
        }
        return true;
    }

    /**
     * Animates to the previous (step -1) or same (0) card, then moves the window; next asks the
     * listener for the next card once settled.
     */
    private void settle(int step, boolean next) {
        // Step -1 slides the views right by one full width so the previous card is centred; step 0
        // returns them to rest.
        float target = -step * getWidth();
        animator = ValueAnimator.ofFloat(dragOffset, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> {
            dragOffset = (float) a.getAnimatedValue();
            positionViews();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (step != 0) {
                    turnPage(step);
                } else {
                    dragOffset = 0;
                    positionViews();
                }
                if (listener != null) {
                    listener.onScrollEnd(realIndex);
                    if (step != 0) {
                        listener.onPageChanged(realIndex, false);
                    }
                    listener.onScrollSettled();
                    // Landing on the last loaded card asks for a pause so that more cards can be
                    // loaded.
                    if (step != 0 && realIndex == itemCount - 1) {
                        listener.onPauseRequested();
                    }
                    if (next) {
                        // the last loaded card comes up next: more are asked for, as a page turn onto it did
                        if (realIndex == itemCount - 2) {
                            listener.onPauseRequested();
                        }
                        listener.onPlayRequested();
                    }
                }
            }
        });
        animator.start();
    }

    private void turnPage(int step) {
        int size = operate.views.size();
        // The window start for the new real index; a view has to move only when this changes.
        int newStart = Math.max(0, Math.min(realIndex + step - 1, itemCount - size));
        if (newStart != operate.startIndex && size == WINDOW) {
            // Forward takes the first view to the end, and back takes the last view to the front
            // after bindItem with its old position. E.g. with 10 cards, going back from realIndex
            // 5 (window 4..6) turns the view for card 6 into card 3.
            int from = step > 0 ? 0 : size - 1;
            View view = operate.views.remove(from);
            if (listener != null) {
                listener.bindItem(view, from);
            }
            int to = step > 0 ? size - 1 : 0;
            operate.views.add(to, view);
            // Re-adding at the same position keeps the child order, and with it the drawing order,
            // in step with the list.
            removeView(view);
            addView(view, to);
        }
        realIndex += step;
        updateWindow();
    }
}
