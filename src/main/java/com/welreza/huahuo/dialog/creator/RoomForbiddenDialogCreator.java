/*
 * Builds a single-button notice with the ic_forbidden icon and the str_room_forbidden text. The
 * payload is ignored, so the RoomForbidden action works with any payload, including null.
 */
package com.welreza.huahuo.dialog.creator;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.dialog.DialogCreator;
import com.welreza.huahuo.dialog.DialogPayload;
import com.welreza.huahuo.dialog2.ManagedDialog;
import com.welreza.huahuo.dialog2.SingleSelectionDialog;

public class RoomForbiddenDialogCreator implements DialogCreator {
    @Override
    public ManagedDialog createDialog(Context ctx, DialogPayload payload) {
        SingleSelectionDialog dialog = new SingleSelectionDialog(ctx);
        dialog.ivIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_forbidden));
        dialog.tvTips.setText(ctx.getString(R.string.str_room_forbidden));
        return dialog;
    }
}
