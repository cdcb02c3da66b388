/*
 * Declares the single confirm callback that PkCancelDialog calls with the clicked view.
 */
package com.welreza.huahuo.function.chatroom.pk;

import android.app.Dialog;
import android.view.View;

/**
 * PK确认框的确认按钮回调，dialog 为所在的确认框
 */
public interface PkDialogListener {

    void onDialogAction(View v, Dialog dialog);
}
