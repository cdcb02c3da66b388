/*
 * Builds a single-button notice with the str_room_kick text and the ic_room_kick icon. The payload
 * is never read, so null or any other payload yields the same dialog each time.
 */
package com.welreza.huahuo.dialog.creator;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.dialog.DialogCreator;
import com.welreza.huahuo.dialog.DialogPayload;
import com.welreza.huahuo.dialog2.ManagedDialog;
import com.welreza.huahuo.dialog2.SingleSelectionDialog;

public class RoomKickDialogCreator implements DialogCreator {
    @Override
    public ManagedDialog createDialog(Context ctx, DialogPayload payload) {
        SingleSelectionDialog dialog = new SingleSelectionDialog(ctx);
        dialog.tvTips.setText(ctx.getString(R.string.str_room_kick));
        dialog.ivIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_room_kick));
        return dialog;
    }
}
