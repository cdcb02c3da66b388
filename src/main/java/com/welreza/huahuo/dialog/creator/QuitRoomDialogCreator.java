/*
 * Builds a two-button confirmation whose OK button joins the room named by a QuitRoomPayload; any
 * other payload returns null.
 */
package com.welreza.huahuo.dialog.creator;

import android.content.Context;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.dialog.DialogCreator;
import com.welreza.huahuo.dialog.DialogPayload;
import com.welreza.huahuo.dialog.payload.QuitRoomPayload;
import com.welreza.huahuo.dialog2.ManagedDialog;
import com.welreza.huahuo.dialog2.TwoSelectionDialog;
import com.welreza.huahuo.function.chatroom.ChatRoomEventHub;

public class QuitRoomDialogCreator implements DialogCreator {
    @Override
    public ManagedDialog createDialog(Context ctx, DialogPayload p) {
        if (p instanceof QuitRoomPayload) {
            QuitRoomPayload payload = (QuitRoomPayload) p;
            TwoSelectionDialog dialog = new TwoSelectionDialog(ctx);
            // No icon; GONE removes the view from the layout instead of leaving a blank space.
            dialog.ivIcon.setVisibility(View.GONE);
            // A null tips value falls back to the str_quit_room_tips resource; non-null text from
            // the payload is used as given.
            if (payload.getTips() != null) {
                dialog.tvTips.setText(payload.getTips());
            } else {
                dialog.tvTips.setText(R.string.str_quit_room_tips);
            }
            dialog.btnGo.setText(R.string.str_dialog_ok);
            dialog.btnGo.setOnClickListener(v -> {
                // Joins with the application context rather than ctx, passing the payload's play
                // ID and then its room ID, and closes the dialog afterwards.
                ChatRoomEventHub.getInstance().joinRoom(MyApplication.getAppContext(), payload.getPlayId(), payload.getRoomId());
                dialog.dismiss();
            });
            return dialog;
        }
        return null;
    }
}
