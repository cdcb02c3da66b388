/*
 * Gives every dialog the common_dialog style and keeps the context it was built with;
 * ownerActivity stays null unless that context is an Activity.
 */
package com.welreza.huahuo.function.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.welreza.huahuo.R;

/**
 * 对话框基类：统一样式，记录创建它的 Activity
 */
public class BaseDialog extends Dialog {

    protected Context context;
    // 创建对话框的 Activity，该 Activity 暂停时由 RoomDialogManager 关闭对话框
    public Activity ownerActivity;

    public BaseDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
        if (context instanceof Activity) {
            ownerActivity = (Activity) context;
        }
    }
}
