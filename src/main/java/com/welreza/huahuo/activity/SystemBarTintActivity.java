/*
 * Activity base that creates a StatusBarHelper in onCreate before calling initSystemBar. After
 * each setContentView(int), it colors the status bar with status_bar_v2 unless tintStatusBar is
 * false. The other methods are shortcuts: back calls onBackPressed, closePage and finishPage both
 * finish, and hideLoading dismisses loadingDialog only if it exists and is showing.
 */
package com.welreza.huahuo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.welreza.huahuo.R;

/**
 * ClassName:SystemBarTintActivity
 * Function: 带状态栏着色的Activity基类
 */
public class SystemBarTintActivity extends IActivity {

    // 为 true 时，setContentView 之后给状态栏着色；子类在 setContentView 之前可关闭
    protected boolean tintStatusBar = true;
    protected Dialog loadingDialog;
    private StatusBarHelper statusBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before any tinted setContentView(int), so subclasses call
        // setContentView after super.onCreate.
        statusBarHelper = new StatusBarHelper(this);
        initSystemBar();
    }

    protected void initSystemBar() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (tintStatusBar) {
            setStatusBarTint(R.color.status_bar_v2);
        }
    }

    protected void setSystemBarTint(boolean translucent) {
        statusBarHelper.setTranslucent(translucent);
    }

    protected void setStatusBarTint(int colorResId) {
        statusBarHelper.setColor(colorResId);
    }

    public void back(View view) {
        onBackPressed();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void closePage() {
        finish();
    }

    protected void finishPage() {
        finish();
    }
}
