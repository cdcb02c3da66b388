/*
 * Binds DevKitLoadMoreView to one layout by returning its resource id and the ids of the child
 * views for the loading, failed and ended states; it keeps no state of its own.
 */
package com.renrerel.devkit.recyclerview.view;

import com.renrerel.devkit.R;
import com.renrerel.devkit.recyclerview.DevKitLoadMoreView;

public class DefaultLoadMoreView extends DevKitLoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.devkit_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.dv_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.dv_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.dv_end;
    }
}
