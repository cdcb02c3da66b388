/*
 * ListView whose rows can be swiped left to reveal a menu of buttons. setAdapter wraps each row in
 * a SwipeItemLayout that holds the adapter's view with the creator's menu to its right; opening a
 * row scrolls it by the menu width. dispatchTouchEvent sees every gesture before ListView does,
 * moves the touched row once the move is clearly horizontal, and snaps the row open or shut on
 * release. At most one row is tracked as open.
 */
package com.welreza.huahuo.view.swipelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 可左滑显示菜单的ListView：设置SwipeMenuCreator后，每行左滑超过菜单一半宽度时展开菜单，
 * 点击菜单按钮回调OnMenuItemClickListener（行号为适配器中的位置）。滑到底部时回调加载更多。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollListener scrollListener;
    private SwipeItemLayout touchedItem;
    private SwipeItemLayout openItem;
    private float downX;
    private float downY;
    private int startScrollX;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Installed through super because the override below only stores the caller's listener;
        // this one stays in place and forwards to it.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires each time scrolling stops with the last row visible; e.g. 20 rows with
                // last visible position 19.
                if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && getCount() > 0
                        && getLastVisiblePosition() == getCount() - 1) {
                    loadMoreListener.onLoadMore();
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives an adapter position; subtracting the first visible
                // position turns it into a child index.
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                // Only rows with a non-empty menu can be swiped.
                touchedItem = child instanceof SwipeItemLayout && ((SwipeItemLayout) child).menuWidth > 0 ? (SwipeItemLayout) child : null;
                // Touching another row, or no row at all, closes the open row with animation.
                if (openItem != null && openItem != touchedItem) {
                    openItem.smoothScrollTo(0);
                    openItem = null;
                }
                // A swipe on a row that is already open continues from its current offset.
                startScrollX = touchedItem == null ? 0 : touchedItem.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The move must pass touch slop and be more than twice the vertical distance.
                if (!swiping && touchedItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) * 2) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // A copy turned into ACTION_CANCEL makes ListView drop the press or scroll it
                    // was tracking; the swipe's later events are not passed to it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // E.g. with a 200px menu, moving 80px left from closed gives scrollX 80, and
                    // moving 50px right from open gives 150; the result is clamped to 0..200.
                    touchedItem.scrollTo((int) Math.max(0, Math.min(touchedItem.menuWidth, startScrollX - dx)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // The row opens if it is past half the menu, e.g. scrollX 120 with a 200px
                    // menu; otherwise it closes.
                    boolean open = touchedItem.getScrollX() > touchedItem.menuWidth / 2;
                    touchedItem.smoothScrollTo(open ? touchedItem.menuWidth : 0);
                    openItem = open ? touchedItem : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Wraps each row of the given adapter in a SwipeItemLayout holding the row and its menu.
     */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row layouts are reused, and their old content is handed to the wrapped
            // adapter as its convertView. Because view types are delegated below, ListView
            // recycles the layouts by the wrapped adapter's types.
            SwipeItemLayout layout = convertView instanceof SwipeItemLayout ? (SwipeItemLayout) convertView : new SwipeItemLayout(getContext());
            layout.setContent(adapter.getView(position, layout.content, layout));
            layout.position = position;
            // A recycled row may have been open, so it is shown closed and no longer counted as
            // the open row.
            layout.scrollTo(0, 0);
            if (layout == openItem) {
                openItem = null;
            }
            // The menu is built once per row layout and kept on reuse, so the creator is called
            // only for new layouts.
            if (layout.menuWidth == 0 && menuCreator != null) {
                SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                layout.setMenu(menu);
            }
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * A row: the adapter's view at full width with the menu laid out to its right; opening the
     * menu scrolls the row left by the menu's width.
     */
    private class SwipeItemLayout extends ViewGroup {
        private final Scroller scroller;
        View content;
        LinearLayout menuView;
        /**
         * Sum of the menu item widths; 0 means the row has no menu and cannot be swiped.
         */
        int menuWidth;
        /**
         * Adapter position, set on each bind and reported by menu clicks.
         */
        int position;

        SwipeItemLayout(Context context) {
            super(context);
            scroller = new Scroller(context);
        }

        void setContent(View view) {
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
        }

        void setMenu(SwipeMenu menu) {
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.background);
                button.setText(item.title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setTextColor(item.titleColor);
                final int index = i;
                // A click closes the row at once, without animation, then reports the row's
                // position and the item's index in the menu.
                button.setOnClickListener(v -> {
                    scrollTo(0, 0);
                    openItem = null;
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
                // E.g. two items 180px wide give menuWidth 360.
                menuWidth += item.width;
            }
            addView(menuView);
        }

        void smoothScrollTo(int x) {
            // Starts a 200ms scroll from the current offset; computeScroll advances it on each
            // draw.
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
            invalidate();
        }

        @Override
        public void computeScroll() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                // Requests further frames until the scroller finishes.
                postInvalidateOnAnimation();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                LayoutParams lp = content.getLayoutParams();
                // The content takes the full width and its own height setting, and the row is as
                // tall as the content.
                content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
                height = content.getMeasuredHeight();
            }
            if (menuView != null) {
                // The menu is measured to exactly its total width and the row's height.
                menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            if (content != null) {
                content.layout(0, 0, width, content.getMeasuredHeight());
            }
            if (menuView != null) {
                // The menu lies just past the right edge, out of sight until the row scrolls left.
                menuView.layout(width, 0, width + menuWidth, menuView.getMeasuredHeight());
            }
        }
    }
}
