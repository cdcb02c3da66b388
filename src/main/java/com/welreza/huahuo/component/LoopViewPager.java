/*
 * Wraps any PagerAdapter so that, with two or more pages, index 0 holds a copy of the last page
 * and the final index a copy of the first. A scroll-state listener jumps off those copies to the
 * matching real page once scrolling stops, so swipes wrap around. A main-thread Runnable advances
 * one page per interval and reposts itself; touches pause it while auto scroll is on, and
 * detaching removes it. Callers see real page numbers through getRealItem and getRealCount, while
 * the superclass methods work on wrapped indexes.
 */
package com.welreza.huahuo.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环轮播的ViewPager：多于一页时首尾相接，可按间隔自动翻页，手指按住时暂停。
 * 页码对外都是真实页码（getRealItem / getRealCount）。
 */
public class LoopViewPager extends ViewPager {
    /**
     * Slide border mode: at the border (a single page) the drag is left to the parent.
     */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    /**
     * The main looper makes the scroll task run on the UI thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one real page there is nothing to loop, so the task only reposts
            // itself; it keeps running until removeCallbacks.
            if (wrapper != null && wrapper.getRealCount() > 1) {
                // Moving past the last real page lands on the end copy; the idle listener then
                // swaps to index 1.
                LoopViewPager.super.setCurrentItem(LoopViewPager.super.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, interval);
        }
    };
    private LoopAdapter wrapper;
    private boolean boundaryCaching;
    private long interval = 3000;
    private boolean autoScroll;
    private int slideBorderMode;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Jump from the copy at either end to the real page it shows, without animation.
                if (state == SCROLL_STATE_IDLE && wrapper != null && wrapper.getRealCount() > 1) {
                    // Example with three real pages (wrapped count 5): idle at 0 jumps to 3, the
                    // real last page; idle at 4 jumps to 1, the real first page.
                    int item = LoopViewPager.super.getCurrentItem();
                    if (item == 0) {
                        LoopViewPager.super.setCurrentItem(wrapper.getRealCount(), false);
                    } else if (item == wrapper.getCount() - 1) {
                        LoopViewPager.super.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        wrapper = new LoopAdapter(adapter);
        super.setAdapter(wrapper);
        // Start on index 1, the first real page, when copies exist; otherwise on index 0.
        super.setCurrentItem(wrapper.getRealCount() > 1 ? 1 : 0, false);
    }

    public int getRealCount() {
        return wrapper == null ? 0 : wrapper.getRealCount();
    }

    public int getRealItem() {
        return wrapper == null ? 0 : wrapper.toRealPosition(super.getCurrentItem());
    }

    /**
     * Keeps the views of the two end copies instead of rebuilding them each time they are shown.
     */
    public void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first leaves a single pending task after repeated calls and restarts the delay
        // from now.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void startLoop() {
        startAutoScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            // Holding a finger stops auto scroll; on release the full interval starts again.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, interval);
            }
        }
        // With one page or none and this border mode set, the parent is allowed to intercept again
        // so it can take the drag.
        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && getRealCount() <= 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // autoScroll survives detach, so a view reattached after scrolling was started resumes it.
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * Adds a copy of the last page before the first and of the first after the last.
     */
    private class LoopAdapter extends PagerAdapter {
        private final PagerAdapter adapter;
        private final SparseArray<Object> boundaryItems = new SparseArray<>();

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        // Cached end copies may show outdated data, so they are dropped before the
                        // pager is told to refresh.
                        boundaryItems.clear();
                        LoopAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }

        int getRealCount() {
            return adapter == null ? 0 : adapter.getCount();
        }

        int toRealPosition(int position) {
            int realCount = getRealCount();
            if (realCount <= 1) {
                return 0;
            }
            // Shifts by one for the leading copy and wraps both ways: with three real pages, index
            // 0 gives ((-1 % 3) + 3) % 3 = 2 and index 4 gives 0.
            return ((position - 1) % realCount + realCount) % realCount;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            // Two extra slots for the end copies, only when looping; 3 real pages give 5.
            return realCount > 1 ? realCount + 2 : realCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = toRealPosition(position);
            // Only the two copy indexes are cached; a cached view is taken out of the cache and
            // re-added instead of asking the wrapped adapter.
            boolean boundary = boundaryCaching && (position == 0 || position == getCount() - 1);
            Object cached = boundary ? boundaryItems.get(position) : null;
            if (cached != null) {
                boundaryItems.remove(position);
                container.addView((View) cached);
                return cached;
            }
            return adapter.instantiateItem(container, realPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // End copies are parked in the cache by wrapped index without calling the wrapped
            // destroyItem; other pages are destroyed under their real position.
            if (boundaryCaching && (position == 0 || position == getCount() - 1) && object instanceof View) {
                container.removeView((View) object);
                boundaryItems.put(position, object);
            } else {
                adapter.destroyItem(container, toRealPosition(position), object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }
    }
}
