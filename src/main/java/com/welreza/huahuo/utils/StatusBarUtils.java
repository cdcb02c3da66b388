/*
 * Makes the status bar translucent through StatusBarHelper, tints it if a color is given, and
 * pushes a title view down by the status-bar height so it is not drawn under the bar.
 */
package com.welreza.huahuo.utils;

import android.app.Activity;
import android.view.View;

import com.welreza.huahuo.activity.StatusBarHelper;

/**
 * 沉浸式状态栏：状态栏透明并铺上颜色，标题栏下移状态栏的高度
 */
public class StatusBarUtils {

    public static void setStatusBar(Activity activity, int colorResId, View titleView) {
        StatusBarHelper helper = new StatusBarHelper(activity);
        helper.setTranslucent(true);
        // A color resource of 0 means the bar is left untinted.
        if (colorResId != 0) {
            helper.setColor(colorResId);
        }
        if (titleView != null) {
            // The height is added to the existing top padding, so calling this twice on the same
            // view adds it twice.
            titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + ImageUtils.getStatusBarHeight(activity),
                    titleView.getPaddingRight(), titleView.getPaddingBottom());
        }
    }
}
