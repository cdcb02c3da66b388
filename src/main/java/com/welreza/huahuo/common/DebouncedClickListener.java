/*
 * Ignores a repeat click on the same view that comes within 500 ms of its last accepted click, and
 * forwards every other click to onDebouncedClick.
 */
package com.welreza.huahuo.common;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime;
    private View lastClickedView;

    @Override
    public final void onClick(View v) {
        if (!isRapidRepeat(v)) {
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(final View v);

    private boolean isRapidRepeat(final View v) {

        if (lastClickedView != v) {
            lastClickedView = v;
            lastClickTime = System.currentTimeMillis();
            return false;
        }

        final long now = System.currentTimeMillis();
        long gap = now - lastClickTime;
        // The timer resets only on accepted clicks: a click accepted at 1000 is followed by one
        // ignored at 1400 and one accepted at 1600. A negative gap from a clock change is
        // accepted.
        if (gap >= 0 && gap <= 500) {
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }

}
