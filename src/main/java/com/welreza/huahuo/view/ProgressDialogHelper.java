/*
 * Process-wide holder for one borderless, centred progress dialog built from
 * dialog_fragment_loading_progress. getInstance lazily creates the single helper. show builds a
 * new dialog bound to the given context on every call, and dismiss closes the current one if it is
 * showing.
 */
package com.welreza.huahuo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;

import com.welreza.huahuo.R;

public class ProgressDialogHelper {

    private static ProgressDialogHelper instance = null;

    private AlertDialog dialog;

    public static ProgressDialogHelper getInstance() {
        if (instance == null) {
            instance = new ProgressDialogHelper();
        }

        return instance;
    }

    @SuppressLint("ValidFragment")
    private ProgressDialogHelper() {

    }

    public void show(Context context, boolean cancelable) {
        // 关闭上一个仍在显示的对话框
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(LayoutInflater.from(context).inflate(R.layout.dialog_fragment_loading_progress, null));
        dialog = builder.create();
        // This flag only governs taps outside the dialog; setCancelable is never called, so the
        // back key keeps the Dialog default.
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        // Colour 0 is fully transparent, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
        // 背景不变暗
        window.setDimAmount(0f);

        dialog.show();
    }

    public void show(Context context) {
        show(context, true);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
