/*
 * Holds the shared settings for the card stack; init() must run before any layout or swipe,
 * because until then every field is zero.
 */
package com.welreza.huahuo.view.overlay;

import android.content.Context;
import android.util.TypedValue;

public class OverlayConfig {

    //最多展示的数据个数
    public static int maxVisibleCount;
    //缩小比例
    public static float scaleStep;
    //偏移量
    public static int offsetPx;

    public static void init(Context context) {

        maxVisibleCount = 4;
        scaleStep = 0.05f;
        offsetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
    }
}
