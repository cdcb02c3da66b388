package com.renrerel.devkit.recyclerview;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * Load-more footer of the devkit list; subclasses name the layout and its three state views.
 */
public abstract class DevKitLoadMoreView extends LoadMoreView {
}
