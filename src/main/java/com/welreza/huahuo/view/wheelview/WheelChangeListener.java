package com.welreza.huahuo.view.wheelview;

/**
 * Called each time the current item of a wheel changes, with the old and new item index.
 */
public interface WheelChangeListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
