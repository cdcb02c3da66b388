/*
 * Outcomes a refresh can end with, one method per case, with or without the loaded items.
 */
package com.renrerel.devkit.recyclerview;

import java.util.List;

/**
 * How a refresh ended.
 */
public interface OnRefreshStatus<T> {
    void onComplete(List<T> data);

    void onComplete();

    void onRefreshEnd();

    void onEmpty();

    void onError();

    void onBottom();
}
