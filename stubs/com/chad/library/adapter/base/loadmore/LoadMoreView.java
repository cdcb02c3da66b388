// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the load-more footer row and its state
// (default, loading, failed, end); subclasses name the layout and the view shown in each state.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /** Shows only the view of the current state (none by default). The three ids may be the same view. */
    public void convert(BaseViewHolder holder) {
        holder.setGone(getLoadingViewId(), false);
        holder.setGone(getLoadFailViewId(), false);
        holder.setGone(getLoadEndViewId(), false);
        if (mLoadMoreStatus == STATUS_LOADING) {
            holder.setGone(getLoadingViewId(), true);
        } else if (mLoadMoreStatus == STATUS_FAIL) {
            holder.setGone(getLoadFailViewId(), true);
        } else if (mLoadMoreStatus == STATUS_END) {
            holder.setGone(getLoadEndViewId(), true);
        }
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
