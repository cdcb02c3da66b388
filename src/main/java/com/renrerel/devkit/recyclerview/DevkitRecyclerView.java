/*
 * Wraps a RecyclerView in a pull-to-refresh frame, adding swappable empty, error and whole-screen
 * empty overlays, and wires a multi-type adapter with load-more, drag and swipe support. The
 * adapter only exists after bindProvider, so that call must come before any method that touches
 * it. A pull passes through checkCanDoRefresh and onRefreshBegin, which hand control to the
 * OnRefreshListener. The listener reports back through the OnRefreshStatus and OnLoadMoreStatus
 * callbacks, which pick the visible overlay and end the refresh or load-more state. A private
 * scroll listener tells each DevViewHolder row when it becomes visible or invisible, and onPause,
 * onResume and onDestroy forward the host's lifecycle to rows, headers and footers.
 */
package com.renrerel.devkit.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.renrerel.devkit.R;
import com.renrerel.devkit.recyclerview.adapter.MultipleItemAdapter;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DefaultHeaderView;
import com.renrerel.devkit.recyclerview.view.DefaultLoadMoreView;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.List;

/**
 * Acts as its own load-more listener, status sink, view holder creator and refresh handler, so
 * both the adapter and the refresh frame call back into this same instance.
 */
public abstract class DevkitRecyclerView<T extends ItemBean, K extends DevViewHolder> extends FrameLayout
        implements BaseQuickAdapter.RequestLoadMoreListener, OnLoadMoreStatus<T>, OnRefreshStatus<T>, ViewHolderCreator<K>, PtrHandler {

    // 拖拽和侧滑相关
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    /**
     * Created in bindProvider; setOnDragListener hands it to the adapter, so dragging can only be
     * enabled after bindProvider.
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Container for the whole-screen empty view, shown while a refresh runs on an empty list and
     * only if setTotalEmptyView has given it a view.
     */
    private FrameLayout mTotalEmpty;
    /**
     * onEmpty shows this container in place of the list only when there are no headers or footers.
     */
    private FrameLayout mEmpty;
    /**
     * onError shows this container in place of the list only when there are no headers.
     */
    private FrameLayout mException;
    private FrameLayout mContent;

    /**
     * Receives refresh requests from onRefreshBegin; while it is null, onRefreshBegin leaves
     * load-more and the overlays unchanged.
     */
    private OnRefreshListener mListener;
    /**
     * When set, decides in onInterceptTouchEvent and onTouchEvent whether each event goes through
     * normal view handling or to passThrough.
     */
    private OnInterceptListener mInterceptListener;
    /**
     * Called from onLoadMoreRequested when the adapter asks for the next page and load-more is
     * enabled.
     */
    private OnRequestMoreListener mRequestListener;
    private PtrFrameLayout mPtr;
    private View mEmptyView;
    private View mErrorView;
    /**
     * Stays null until setTotalEmptyView runs, and setTotalEmptyVisible does nothing while it is
     * null.
     */
    private View mTotalEmptyView;

    //recyclerView
    protected RecyclerView mRecycler;
    /**
     * Null until bindProvider runs; most public methods use it without a null check.
     */
    protected MultipleItemAdapter<T, K> mAdapter;

    /**
     * bindProvider installs this footer, and setLoadMoreBottom can replace it afterwards.
     */
    private DevKitLoadMoreView mLoadMoreView = new DefaultLoadMoreView();

    //是否能够下拉刷新、上拉加载更多
    private boolean canPullDownRefresh = true;
    /**
     * Also checked in onLoadMoreRequested and reapplied by both onComplete variants, so a finished
     * refresh leaves load-more matching this flag.
     */
    private boolean canLoadMore = true;

    //子控件未禁止拦截时才允许下拉
    private boolean canPulled = true;

    public static final String TAG = "DevkitRecyclerView";

    /**
     * Registered in initView; onPause and onResume call it directly to push visibility to rows
     * without waiting for a scroll.
     */
    private DevkitRecyclerView<T, K>.LinearScroller mLinearVisible;

    /**
     * Builds the adapter from the providers, passing this view as both status sink and view holder
     * creator, then attaches load-more and the item touch helper. Calling it again creates a new
     * adapter and helper and adds another child attach listener.
     */
    public void bindProvider(ItemProvider... providers) {
        mAdapter = new MultipleItemAdapter<>(this, this, providers);
        mRecycler.setAdapter(mAdapter);
        mRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        // Registered with the RecyclerView so the adapter calls onLoadMoreRequested when scrolling
        // reaches the load-more footer.
        mAdapter.setOnLoadMoreListener(this, mRecycler);
        mAdapter.setLoadMoreView(mLoadMoreView);
        // The callback reports drag and swipe gestures to the adapter; the helper must be attached
        // here before setOnDragListener can enable dragging.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecycler);
        // START | END
        mItemDragAndSwipeCallback.setSwipeMoveFlags(48);
    }

    /**
     * //这里如果要设置GridLayoutManager的SpanSizeLookup要调用setLayoutManager(manager,spanSize)
     * set LayoutManager
     * @param manager manager
     */
    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        // A null lookup makes each ordinary item in a grid take one span.
        setLayoutManager(manager, null);
    }

    /**
     * set LayoutManager
     * @param manager recycler view's manager：
     *                * 支持线性布局LinearLayoutManager
     *                * 表格布局GridLayoutManager(support headerLayout)
     *                * 瀑布流布局StaggeredGridLayoutManager
     *
     * @param spanSizeLookup 只有表格布局才有该参数,若不使用表格布局,该参数置为null
     */
    public void setLayoutManager(RecyclerView.LayoutManager manager, GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        // Only grid managers get a lookup; linear and staggered managers pass through unchanged.
        // The lookup reads mAdapter, so bindProvider must run before the grid lays out.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The span count is captured now, so full-row items use this value even if the
            // manager's span count changes later.
            final int span = gridManager.getSpanCount();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 3, a row of one of the four listed types
                    // returns 3 and fills the row, while an ordinary item returns the caller's
                    // lookup value, or 1 without a lookup, so three ordinary items share a row.
                    int type = mAdapter.getItemViewType(position);
                    // 头部、加载更多、尾部、空布局占满整行
                    if (type == 273 || type == 546 ||
                            type == 819 || type == 1365) {
                        return span;
                    } else {
                        if (spanSizeLookup != null) {
                            return spanSizeLookup.getSpanSize(position);
                        }
                        return 1;
                    }
                }
            });
        }
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecycler.addItemDecoration(decor);
    }

    /**
     * Setting the listener is what turns swiping on; the direction comes from the flags set in
     * bindProvider or setSwipeMoveFlag.
     */
    public void setSwipeListener(OnItemSwipeListener listener) {
        mAdapter.setOnItemSwipeListener(listener);
        mAdapter.enableSwipeItem();
    }

    /**
     * Dragging needs the helper created in bindProvider, so this must follow that call.
     */
    public void setOnDragListener(OnItemDragListener listener) {
        mAdapter.setOnItemDragListener(listener);
        mAdapter.enableDragItem(mItemTouchHelper);
    }

    /**
     * 当使用各种拦截时可以使用
     *
     * @param listener
     */
    public void setOnInterceptListener(OnInterceptListener listener) {
        mInterceptListener = listener;
    }

    /**
     * 获取内部的RecyclerView
     * @return recycleview
     */
    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    /**
     * Replaces the swipe direction flags set in bindProvider with ItemTouchHelper direction
     * constants.
     */
    public void setSwipeMoveFlag(int flag) {
        mItemDragAndSwipeCallback.setSwipeMoveFlags(flag);
    }

    /**
     * 快速使用时不要调用
     * @param handler handler
     */
    public void setUIHandler(PtrUIHandler handler) {
        // Adds a progress listener without changing the frame's header, so it runs alongside the
        // default header installed in initView.
        mPtr.addPtrUIHandler(handler);
    }

    public void setHeaderHandler(PtrUIHandler headerHandler) {
        // Handlers that are not views are ignored; a view handler both receives refresh progress
        // and becomes the frame's header.
        if (headerHandler instanceof View) {
            mPtr.addPtrUIHandler(headerHandler);
            mPtr.setHeaderView((View) headerHandler);
        }
    }

    /**
     * Overrides the default load-more footer installed by bindProvider, so call it after
     * bindProvider.
     */
    public void setLoadMoreBottom(LoadMoreView loadMoreView) {
        mAdapter.setLoadMoreView(loadMoreView);
    }

    public void addFooterView(View view) {
        mAdapter.addFooterView(view);
    }

    public void removeAllFooterView() {
        mAdapter.removeAllFooterView();
    }

    public DevkitRecyclerView(Context context) {
        super(context);
        initView();
    }

    public DevkitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DevkitRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Inflating with attach set to true places the layout directly under this frame, so the
        // lookups below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.devkit_reycler_view, this, true);
        mPtr = (PtrFrameLayout) findViewById(R.id.ptr_fl);
        mContent = (FrameLayout) findViewById(R.id.fl_content);
        mRecycler = (RecyclerView) findViewById(R.id.innerRecyclerView);
        mException = (FrameLayout) findViewById(R.id.fl_exception);
        mEmpty = (FrameLayout) findViewById(R.id.fl_empty);
        mTotalEmpty = (FrameLayout) findViewById(R.id.fl_total_empty);
        // Records whether a child has asked this tree to stop intercepting, so checkCanDoRefresh
        // refuses a pull while that request stands.
        mRecycler.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                canPulled = !disallowIntercept;
            }
        });
        mLinearVisible = new LinearScroller();
        mRecycler.addOnScrollListener(mLinearVisible);
        // Starts with a vertical linear list; setLayoutManager can replace it later.
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        setHeaderHandler(new DefaultHeaderView(getContext()));
        // From here on the frame asks checkCanDoRefresh before a pull and calls onRefreshBegin
        // when one triggers.
        mPtr.setPtrHandler(this);
        mErrorView = LayoutInflater.from(getContext()).inflate(R.layout.devkit_view_error, mException, true);
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.devkit_view_empty, mEmpty, true);
    }

    /**
     * Clears the error container first; passing null leaves it empty.
     */
    public void setRefreshError(View errorView) {
        mException.removeAllViews();
        mErrorView = errorView;
        if (mErrorView != null) {
            mException.addView(mErrorView);
        }
    }

    /**
     * Clears the empty container first; passing null leaves it empty.
     */
    public void setEmpty(View emptyView) {
        mEmpty.removeAllViews();
        mEmptyView = emptyView;
        if (mEmptyView != null) {
            mEmpty.addView(emptyView);
        }
    }

    public void setOnRefresh(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRequestMore(OnRequestMoreListener listener) {
        mRequestListener = listener;
    }

    public void addHeader(View view) {
        mAdapter.addHeaderView(view);
    }

    public void addHeader(View view, int index) {
        mAdapter.addHeaderView(view, index);
    }

    public void removeHeader(View view) {
        mAdapter.removeHeaderView(view);
    }

    public void removeHeaders() {
        mAdapter.removeAllHeaderView();
    }

    /**
     * 控制头部是否可见：
     * true -- 可见
     * false -- 不可见
     *
     * @param visible
     */
    public void headerVisible(boolean visible) {
        // Does nothing when the adapter returns no header layout.
        if (visible) {
            if (mAdapter.getHeaderLayout() != null) {
                mAdapter.getHeaderLayout().setVisibility(View.VISIBLE);
            }
        } else {
            if (mAdapter.getHeaderLayout() != null) {
                mAdapter.getHeaderLayout().setVisibility(View.GONE);
            }
        }
    }

    public int getHeaderCount() {
        return mAdapter.getHeaderLayoutCount();
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Callers pass a data index; adding the header layout count turns it into an adapter position,
     * e.g. with a count of 1, data index 0 notifies position 1.
     */
    public void notifyItemChanged(int i) {
        mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount());
    }

    public List<T> getItemList() {
        return mAdapter.getData();
    }

    /**
     * Compares by identity, not equals, and returns -1 when no item is the same object.
     */
    public int getItemIndex(T item) {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            T host = mAdapter.getItem(i);
            if (host == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the whole list, unlike addData, which appends.
     */
    public void setData(List<T> data) {
        mAdapter.setNewData(data);
    }

    public void setData(int position, T data) {
        mAdapter.setData(position, data);
    }

    public int getCount() {
        return mAdapter.getItemCount();
    }

    public void addData(List<T> data) {
        mAdapter.addData(data);
    }

    public void addData(T data) {
        mAdapter.addData(data);
    }

    /**
     * set if enable pull down refresh
     *
     * @param enable value
     */
    public void enablePullDownReFresh(boolean enable) {
        canPullDownRefresh = enable;
    }

    /**
     * Enabling re-registers this view as the load-more listener before turning load-more on;
     * disabling turns it off first and then clears the listener.
     */
    public void enableLoadMoreBottom(boolean enable) {
        canLoadMore = enable;
        if (canLoadMore) {
            mAdapter.setOnLoadMoreListener(this, mRecycler);
            mAdapter.setEnableLoadMore(true);
        } else {
            mAdapter.setEnableLoadMore(false);
            mAdapter.setOnLoadMoreListener(null, mRecycler);
        }
    }

    /**
     * Starts a refresh as if the user had pulled, which leads to onRefreshBegin.
     */
    public void callRefresh() {
        mPtr.autoRefresh();
    }

    public void callRefreshWithoutAnimation() {
        mPtr.autoRefresh(true, 0);
    }

    /**
     * Must run before setTotalEmptyVisible has any effect; the container is not cleared first.
     */
    public void setTotalEmptyView(View emptyView) {
        mTotalEmptyView = emptyView;
        mTotalEmpty.addView(mTotalEmptyView);
    }

    public void setTotalEmptyVisible(boolean visible) {
        if (mTotalEmptyView != null) {
            if (visible) {
                mTotalEmpty.setVisibility(VISIBLE);
            } else {
                mTotalEmpty.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refuses a pull when bindProvider has not run, pull-down is disabled, or the adapter
        // reports a drag or swipe in progress.
        if (mAdapter == null) {
            return false;
        }
        if (!canPullDownRefresh) {
            return false;
        }
        if (mAdapter.isInteracting()) {
            return false;
        }
        // Only vertical linear managers (grids included, since GridLayoutManager extends
        // LinearLayoutManager) and vertical staggered managers can refresh; other managers,
        // horizontal lists and a disallowed intercept all fall through to false.
        if (canPulled) {
            RecyclerView.LayoutManager manager = mRecycler.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    return false;
                }
                // canScrollVertically(-1) is false once the list is at its top, so the pull is
                // allowed exactly then.
                return !mRecycler.canScrollVertically(-1);
            } else if (manager instanceof StaggeredGridLayoutManager) {
                if (((StaggeredGridLayoutManager) manager).getOrientation() == StaggeredGridLayoutManager.HORIZONTAL) {
                    return false;
                }
                return !mRecycler.canScrollVertically(-1);
            }
        }
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Load-more stays off until an onComplete callback restores it from canLoadMore.
        if (mListener != null) {
            mAdapter.setEnableLoadMore(false);
            // An empty list shows the whole-screen empty view during the load, if one was set.
            if (mAdapter.getData().size() == 0) {
                setTotalEmptyVisible(true);
            }
            mListener.OnRefreshed(this);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (canLoadMore) {
            if (mRequestListener != null) {
                mRequestListener.requestMore(this);
            }
        }
    }

    /**
     * Ends a successful refresh: replaces the data, hides both overlays, shows the list and stops
     * the refresh header.
     */
    @Override
    public void onComplete(List<T> data) {
        setTotalEmptyVisible(false);
        setData(data);
        mAdapter.setEnableLoadMore(canLoadMore);
        mException.setVisibility(GONE);
        mEmpty.setVisibility(GONE);
        mRecycler.setVisibility(VISIBLE);
        mPtr.refreshComplete();
    }

    /**
     * Same as the other onComplete but keeps the current data.
     */
    @Override
    public void onComplete() {
        setTotalEmptyVisible(false);
        mAdapter.setEnableLoadMore(canLoadMore);
        mPtr.refreshComplete();
        mException.setVisibility(GONE);
        mEmpty.setVisibility(GONE);
        mRecycler.setVisibility(VISIBLE);
    }

    /**
     * Only stops the header; data, overlays and load-more state stay as they are, so load-more
     * remains off if onRefreshBegin disabled it.
     */
    @Override
    public void onRefreshEnd() {
        mPtr.refreshComplete();
    }

    /**
     * Appends the page and returns the footer to idle, so further scrolling can request the next
     * page.
     */
    @Override
    public void onLoadMoreComplete(List<T> data) {
        addData(data);
        mAdapter.loadMoreComplete();
    }

    /**
     * Puts the load-more footer into its failed state.
     */
    @Override
    public void onFail() {
        setTotalEmptyVisible(false);
        mAdapter.loadMoreFail();
    }

    /**
     * Marks the end of the data in the load-more footer, as onBottom also does.
     */
    @Override
    public void onEnd() {
        setTotalEmptyVisible(false);
        mAdapter.loadMoreEnd();
    }

    @Override
    public void onEmpty() {
        setTotalEmptyVisible(false);
        mException.setVisibility(GONE);
        // Headers or footers keep the list visible so they stay on screen; only a bare list is
        // swapped for the empty view.
        if (mAdapter.getHeaderLayoutCount() > 0 || mAdapter.getFooterLayoutCount() > 0) {
            mEmpty.setVisibility(GONE);
            mRecycler.setVisibility(VISIBLE);
        } else {
            mRecycler.setVisibility(GONE);
            mEmpty.setVisibility(VISIBLE);
        }
        mPtr.refreshComplete();
    }

    @Override
    public void onError() {
        setTotalEmptyVisible(false);
        mEmpty.setVisibility(GONE);
        // Unlike onEmpty, only headers are checked here, so footers alone do not keep the list
        // visible.
        if (mAdapter.getHeaderLayoutCount() > 0) {
            mException.setVisibility(GONE);
            mRecycler.setVisibility(VISIBLE);
        } else {
            mRecycler.setVisibility(GONE);
            mException.setVisibility(VISIBLE);
        }
        mPtr.refreshComplete();
    }

    @Override
    public void onBottom() {
        setTotalEmptyVisible(false);
        mAdapter.loadMoreEnd();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true after passThrough claims the gesture, so its later events come to
        // onTouchEvent instead of the children.
        if (mInterceptListener == null) {
            return super.onInterceptTouchEvent(ev);
        } else {
            if (mInterceptListener.canPass()) {
                return super.onInterceptTouchEvent(ev);
            } else {
                mInterceptListener.passThrough(ev);
                return true;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mInterceptListener == null) {
            return super.onTouchEvent(event);
        } else {
            if (mInterceptListener.canPass()) {
                // Lets the parent intercept again when the event is handled normally, and blocks
                // the parent while the listener takes events.
                getParent().requestDisallowInterceptTouchEvent(false);
                return super.onTouchEvent(event);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
                mInterceptListener.passThrough(event);
            }
        }
        // Reached only when the listener refused the event, which is then reported as consumed.
        return true;
    }

    /**
     * canPass is asked for every intercept and touch event and picks normal handling or
     * passThrough for each one.
     */
    public interface OnInterceptListener {
        boolean canPass();

        void passThrough(MotionEvent event);
    }

    /**
     * Header and footer views implementing this are called back from onDestroy before they are
     * removed.
     */
    public interface OnViewDispose{
        void onDestroy();
    }

    /**
     * Tells only rows inside the visible range that they are invisible, without changing the list.
     */
    public void onPause() {
        if (mLinearVisible != null) {
            mLinearVisible.updateHolderInVisible();
        }
    }

    /**
     * Recomputes visibility, so rows on screen at resume get onViewVisible again.
     */
    public void onResume() {
        if (mLinearVisible != null) {
            mLinearVisible.updateState();
        }
    }

    /**
     * Calls onDestroy on each disposable header and footer child before removing them, then clears
     * the data, the adapter and all listeners and detaches the adapter, so reuse needs
     * bindProvider again.
     */
    public void onDestroy() {
        LinearLayout header = mAdapter.getHeaderLayout();
        if (header != null) {
            for (int i = 0; i < header.getChildCount(); i++) {
                View v = header.getChildAt(i);
                if (v instanceof OnViewDispose) {
                    ((OnViewDispose) v).onDestroy();
                }
            }
        }
        mAdapter.removeAllHeaderView();
        LinearLayout footer = mAdapter.getFooterLayout();
        if (footer != null) {
            for (int i = 0; i < footer.getChildCount(); i++) {
                View v = footer.getChildAt(i);
                if (v instanceof OnViewDispose) {
                    ((OnViewDispose) v).onDestroy();
                }
            }
        }
        mAdapter.removeAllFooterView();
        mAdapter.removeAll();
        mAdapter.notifyDataSetChanged();
        mAdapter.onDestroy();
        mListener = null;
        mInterceptListener = null;
        mRequestListener = null;
        mRecycler.setAdapter(null);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.addOnScrollListener(listener);
    }

    /**
     * Caches the RecyclerView and its LinearLayoutManager on each scroll and clears both for other
     * manager types, which makes updateState do nothing.
     */
    private class LinearScroller extends RecyclerView.OnScrollListener {

        RecyclerView recyclerView;
        LinearLayoutManager cacheLayoutManager;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                if (cacheLayoutManager != recyclerView.getLayoutManager()) {
                    cacheLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                this.recyclerView = recyclerView;
            } else {
                this.cacheLayoutManager = null;
                this.recyclerView = null;
            }
            updateState();
        }

        public void updateState() {
            if (cacheLayoutManager != null && recyclerView != null) {
                int start = cacheLayoutManager.findFirstVisibleItemPosition();
                int end = cacheLayoutManager.findLastVisibleItemPosition();
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view != null && recyclerView.getChildViewHolder(view) instanceof DevViewHolder) {
                        DevViewHolder holder = (DevViewHolder) recyclerView.getChildViewHolder(view);
                        // Example: with positions 3 to 7 visible, an attached row at 8 gets
                        // onViewInvisible and one at 5 gets onViewVisible; every scroll repeats
                        // these calls.
                        int index = holder.getAdapterPosition();
                        if (index < start || index > end) {
                            holder.onViewInvisible();
                        } else {
                            holder.onViewVisible();
                        }
                    }
                }
            }
        }

        /**
         * Unlike updateState, only rows inside the visible range are notified, and each of them is
         * told it is invisible.
         */
        public void updateHolderInVisible() {
            if (cacheLayoutManager != null) {
                int start = cacheLayoutManager.findFirstVisibleItemPosition();
                int end = cacheLayoutManager.findLastVisibleItemPosition();
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view != null && recyclerView.getChildViewHolder(view) instanceof DevViewHolder) {
                        DevViewHolder holder = (DevViewHolder) recyclerView.getChildViewHolder(view);
                        int index = holder.getAdapterPosition();
                        if (index >= start && index <= end) {
                            holder.onViewInvisible();
                        }
                    }
                }
            }
        }
    }
}
