// Stand-in for AndroidUtilCode (com.blankj.utilcode) ScreenUtils: the screen width the room cards are sized from.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ScreenUtils {
    /** The screen width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
