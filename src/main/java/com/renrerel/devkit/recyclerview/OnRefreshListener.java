package com.renrerel.devkit.recyclerview;

/**
 * Told when a pull-down refresh starts.
 */
public interface OnRefreshListener {
    void OnRefreshed(DevkitRecyclerView recyclerView);
}
