package com.renrerel.devkit.recyclerview;

/**
 * Marker for the rows a DevkitRecyclerView shows.
 */
public interface ItemBean {
}
