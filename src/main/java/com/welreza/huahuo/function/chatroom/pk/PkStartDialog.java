/*
 * Confirmation dialog shown before a PK starts, built on TwoSelectionDialog. create sets the
 * texts, routes the confirm button to the caller's listener, and shows the dialog at once.
 */
package com.welreza.huahuo.function.chatroom.pk;

import android.content.Context;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.dialog2.TwoSelectionDialog;

/**
 * PK开始二次确认页
 */
public class PkStartDialog extends TwoSelectionDialog {

    public static PkStartDialog create(Context context, PkDialogListener listener) {
        PkStartDialog pkDialog = new PkStartDialog(context);
        // The listener receives both the clicked view and this dialog, so the caller decides what
        // happens to the dialog. A null listener makes the confirm button do nothing here.
        pkDialog.btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDialogAction(view, pkDialog);
                }
            }
        });
        pkDialog.show();
        return pkDialog;
    }

    private PkStartDialog(Context context) {
        super(context);
        // The inherited tip, confirm and cancel views are filled from string resources at
        // construction.
        tvTips.setText(context.getResources().getString(R.string.str_start_pk));
        btnGo.setText(context.getResources().getString(R.string.str_dialog_ok));
        btnClose.setText(context.getResources().getString(R.string.str_dialog_cancle));
    }
}
