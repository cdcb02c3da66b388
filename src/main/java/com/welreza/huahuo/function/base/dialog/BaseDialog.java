/*
 * Builds a focusable popup from a layout resource that closes when the user touches outside it,
 * and dims the owning Activity's window while it is shown. The constructor calls setupViews and
 * then setupData, so subclass field initialisers have not yet run when these two methods execute.
 * Showing does not dim the window by itself: a subclass must call afterShow after showing, and
 * dismiss always restores full alpha.
 */
package com.welreza.huahuo.function.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 底部弹出的窗口基类：由布局创建内容，显示时调暗背景，关闭时恢复
 */
public abstract class BaseDialog extends PopupWindow {

    protected Context context;

    public BaseDialog(Context context, int layoutRes) {
        super(LayoutInflater.from(context).inflate(layoutRes, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setupViews();
        setupData();
    }

    protected abstract void setupViews();

    protected abstract void setupData();

    protected void afterShow() {
        setBackgroundAlpha(0.4f);
    }

    @Override
    public void dismiss() {
        setBackgroundAlpha(1f);
        super.dismiss();
    }

    /**
     * Does nothing when the context is not an Activity, for example an application context, so no
     * dimming or restoring happens.
     */
    private void setBackgroundAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
