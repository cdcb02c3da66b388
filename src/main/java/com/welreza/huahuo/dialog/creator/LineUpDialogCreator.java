/*
 * Builds an avatar dialog showing the avatar, nickname and tips from a LineUpPayload.
 */
package com.welreza.huahuo.dialog.creator;

import android.content.Context;

import com.welreza.huahuo.dialog.DialogCreator;
import com.welreza.huahuo.dialog.DialogPayload;
import com.welreza.huahuo.dialog.payload.LineUpPayload;
import com.welreza.huahuo.dialog2.AvatarSelectionDialog;
import com.welreza.huahuo.dialog2.ManagedDialog;

public class LineUpDialogCreator implements DialogCreator {
    @Override
    public ManagedDialog createDialog(Context ctx, DialogPayload p) {
        // Any other payload returns null, which the manager treats as nothing to show; the second
        // listener passed to setContent closes the dialog.
        if (p instanceof LineUpPayload) {
            LineUpPayload payload = (LineUpPayload) p;
            AvatarSelectionDialog dialog = new AvatarSelectionDialog(ctx);
            dialog.setContent(payload.getAvatar(), payload.getNickname(), payload.getTips(), v -> {
            }, v -> dialog.dismiss());
            return dialog;
        }
        return null;
    }
}
