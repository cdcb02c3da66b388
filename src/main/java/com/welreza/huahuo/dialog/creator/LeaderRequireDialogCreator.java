/*
 * Builds a fixed two-button dialog with the ic_leadr_require icon and the str_leader_require text.
 * The payload is never read, so any payload, including null, yields the same dialog. A new dialog
 * is built on every call.
 */
package com.welreza.huahuo.dialog.creator;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.dialog.DialogCreator;
import com.welreza.huahuo.dialog.DialogPayload;
import com.welreza.huahuo.dialog2.ManagedDialog;
import com.welreza.huahuo.dialog2.TwoSelectionDialog;

public class LeaderRequireDialogCreator implements DialogCreator {
    @Override
    public ManagedDialog createDialog(Context ctx, DialogPayload payload) {
        TwoSelectionDialog dialog = new TwoSelectionDialog(ctx);
        dialog.ivIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_leadr_require));
        dialog.tvTips.setText(ctx.getString(R.string.str_leader_require));
        dialog.btnGo.setOnClickListener(v -> {
        });
        return dialog;
    }
}
