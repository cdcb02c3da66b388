/*
 * Base class for the selection dialogs: each dismissal runs BaseDialog's own dismissal first and
 * then reports the dialog to RoomDialogManager.
 */
package com.welreza.huahuo.dialog2;

import android.content.Context;

import com.welreza.huahuo.dialog.RoomDialogManager;
import com.welreza.huahuo.function.base.BaseDialog;

/**
 * 关闭dialog时，从RoomDialogManager中删除
 */
public class ManagedDialog extends BaseDialog {

    public ManagedDialog(Context context)
    {
        super(context);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();

        RoomDialogManager.getInstance().onDialogDismissed(this);
    }
}
