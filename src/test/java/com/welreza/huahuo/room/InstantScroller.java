package com.welreza.huahuo.room;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Scrolls finish at once, as on a phone with animations off. The host's main looper keeps its clock
 * still while it runs what is due, so a scroll that reposts itself until its time is up (the
 * pull-to-refresh header's) would otherwise never end.
 */
@Implements(Scroller.class)
public class InstantScroller {
    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        if (real.isFinished()) return false;
        real.abortAnimation();
        return true;
    }
}
