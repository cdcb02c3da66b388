package com.renrerel.devkit.recyclerview;

import android.view.View;

import com.renrerel.devkit.recyclerview.view.DevViewHolder;

/**
 * Builds the holder of an inflated item view.
 */
public interface ViewHolderCreator<K extends DevViewHolder> {
    K create(View view);
}
