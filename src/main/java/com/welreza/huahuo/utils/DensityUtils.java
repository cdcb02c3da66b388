/*
 * Converts dp to px by multiplying by a display density and rounding. init(context) replaces the
 * cached density and fills in screenWidth and screenHeight. The context-free dp2px, dp, dpToPx and
 * toPx all read that cached density, while dp2px(context, dp) reads the context's metrics on every
 * call.
 */
package com.welreza.huahuo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 像素密度工具类：dp 转 px，屏幕宽高（init 之后可用）
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * screenWidth and screenHeight stay 0 until init has run.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Starts from the system resources' density, so conversions work even before init is called.
     */
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int toPx(float dp) {
        return dp2px(dp);
    }
}
