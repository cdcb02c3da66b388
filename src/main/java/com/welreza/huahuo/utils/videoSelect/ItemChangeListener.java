/*
 * Declares the single callback through which a background thumbnail loader reports which list
 * position changed.
 */
package com.welreza.huahuo.utils.videoSelect;

public interface ItemChangeListener {
    void onItemChanged(int position);
}
