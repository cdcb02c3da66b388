package com.welreza.huahuo.view.wheelview;

/**
 * Wheel callbacks: onScrollingStarted/onScrollingFinished for listeners added with
 * WheelView.addScrollingListener, onChanged for those added with addChangedListener.
 */
public interface OnWheelChangedListener {

    void onScrollingStarted(WheelView wheel);

    default void onScrollingFinished(WheelView wheel) {
    }

    /**
     * Called each time the current item changes.
     */
    default void onChanged(WheelView wheel) {
    }
}
