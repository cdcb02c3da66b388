/*
 * Builds a two-button confirm dialog with resource texts and routes only its confirm button to a
 * PkDialogListener, passing the dialog along so the listener can dismiss it.
 */
package com.welreza.huahuo.function.chatroom.pk;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.dialog2.TwoSelectionDialog;

/**
 * PK结束二次确认页
 */
public class PkCancelDialog extends TwoSelectionDialog {

    // 立即显示；确认按钮交给 listener，由它决定何时关闭
    public static PkCancelDialog show(Context context, PkDialogListener listener) {
        PkCancelDialog pkDialog = new PkCancelDialog(context);
        pkDialog.btnGo.setOnClickListener(view -> {
            // With no listener the confirm button does nothing at all.
            if (listener != null) {
                listener.onDialogAction(view, pkDialog);
            }
        });
        pkDialog.show();
        return pkDialog;
    }

    /**
     * Private, so callers go through show, which also wires the confirm button.
     */
    private PkCancelDialog(Context context) {
        super(context);
        tvTips.setText(context.getResources().getString(R.string.str_pk_close));
        btnGo.setText(context.getResources().getString(R.string.str_dialog_ok));
        btnClose.setText(context.getResources().getString(R.string.str_dialog_cancle));
    }
}
