/*
 * A load-more footer whose loading, failed and ended states all point at the same fl_empty view in
 * view_empty, so the three states cannot be told apart on screen.
 */
package com.welreza.huahuo.function.search.view;

import com.welreza.huahuo.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class EmptyLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_empty;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.fl_empty;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.fl_empty;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.fl_empty;
    }
}
