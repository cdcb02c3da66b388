/*
 * Carries only a message body; RoomInviteDialogCreator reads it through getContent and casts it to
 * its invite message type.
 */
package com.welreza.huahuo.dialog.payload;

import io.rong.imlib.model.MessageContent;

import com.welreza.huahuo.dialog.DialogPayload;

// Rong IM SDK
public class RongContentPayload extends DialogPayload {
    private MessageContent content;

    public RongContentPayload(MessageContent content) {
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }
}
