/*
 * Colors the status bar of one activity. setTranslucent toggles FLAG_TRANSLUCENT_STATUS. setColor
 * sets the window's status bar color directly on Lollipop and later when that flag is off;
 * otherwise it lays a colored view of status bar height over the top of the decor view. That view
 * is tagged with this class object, so repeated calls recolor it instead of adding another.
 */
package com.welreza.huahuo.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * ClassName:StatusBarHelper
 * Function: 状态栏着色：透明状态栏，并在状态栏位置铺一层颜色
 */
public class StatusBarHelper {

    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setTranslucent(boolean translucent) {
        Window window = activity.getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setColor(int colorResId) {
        Window window = activity.getWindow();
        int color = activity.getResources().getColor(colorResId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            return;
        }
        ViewGroup decor = (ViewGroup) window.getDecorView();
        View bar = decor.findViewWithTag(StatusBarHelper.class);
        if (bar == null) {
            bar = new View(activity);
            bar.setTag(StatusBarHelper.class);
            decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        bar.setBackgroundColor(color);
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 if the platform defines no such dimen, which gives a zero-height overlay.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
