package com.renrerel.devkit.recyclerview;

/**
 * Told when the list asks for its next page.
 */
public interface OnRequestMoreListener {
    void requestMore(DevkitRecyclerView recyclerView);
}
