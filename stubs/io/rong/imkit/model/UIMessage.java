// Stands in for the io.rong IM SDK (UIMessage): a message as a conversation screen shows it.
package io.rong.imkit.model;

import android.text.Spannable;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Wraps a Message, forwarding its getters to it, plus a settable styled text that starts null.
 */
public class UIMessage {
    private final Message message;
    private Spannable textMessageContent;

    private UIMessage(Message message) {
        this.message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public String getObjectName() {
        return message.getObjectName();
    }

    public long getReceivedTime() {
        return message.getReceivedTime();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public Spannable getTextMessageContent() {
        return textMessageContent;
    }

    public void setTextMessageContent(Spannable textMessageContent) {
        this.textMessageContent = textMessageContent;
    }
}
