package com.renrerel.devkit.recyclerview;

import java.util.List;

/**
 * How a page request ended.
 */
public interface OnLoadMoreStatus<T> {
    void onLoadMoreComplete(List<T> data);

    void onFail();

    void onEnd();
}
