/*
 * Carries a whole Message; InviteMicroDialogCreator takes its content and casts it to the invite
 * notification type.
 */
package com.welreza.huahuo.dialog.payload;

import io.rong.imlib.model.Message;

import com.welreza.huahuo.dialog.DialogPayload;

public class RongMessagePayload extends DialogPayload {
    private Message message;

    public RongMessagePayload(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
