// Stands in for the io.rong IM SDK (UIConversation): a conversation as the list shows it.
package io.rong.imkit.model;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class UIConversation {
    public enum UnreadRemindType { NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING }

    private final Conversation conversation;
    private final String title;
    private final Spannable content;

    private UIConversation(Conversation conversation, String title, Spannable content) {
        this.conversation = conversation;
        this.title = title;
        this.content = content;
    }

    /** Builds the row: title from the user info cache, summary from the content's message template. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static UIConversation obtain(Conversation conversation) {
        RongContext rc = RongContext.getInstance();
        UserInfo user = rc == null ? null : rc.getUserInfoFromCache(conversation.getTargetId());
        Message latest = conversation.getLatestMessage();
        MessageContent mc = latest == null ? null : latest.getContent();
        Spannable summary = null;
        if (mc != null) {
            IContainerItemProvider.MessageProvider p = rc == null ? null : rc.getMessageTemplate(mc.getClass());
            if (p != null) summary = p.getContentSummary(mc);
            else if (mc instanceof TextMessage) summary = new SpannableString(((TextMessage) mc).getContent());
        }
        return new UIConversation(conversation, user != null && user.getName() != null ? user.getName()
                : conversation.getTargetId(), summary != null ? summary : new SpannableString(""));
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    /**
     * Always null in this stub, while the SDK's UIConversation carries the conversation's saved
     * draft.
     */
    public String getDraft() {
        return null;
    }

    public Spannable getConversationContent() {
        return content;
    }

    public MessageContent getMessageContent() {
        Message m = conversation.getLatestMessage();
        return m == null ? null : m.getContent();
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    /**
     * Fixed at REMIND_WITH_COUNTING here, while in the SDK the remind type depends on the
     * conversation's notification status.
     */
    public UnreadRemindType getUnReadType() {
        return UnreadRemindType.REMIND_WITH_COUNTING;
    }

    public String getConversationSenderId() {
        Message m = conversation.getLatestMessage();
        return m == null ? null : m.getSenderUserId();
    }

    public boolean isTop() {
        return conversation.isTop();
    }

    public Message.SentStatus getSentStatus() {
        Message m = conversation.getLatestMessage();
        return m == null ? null : m.getSentStatus();
    }

    public int getLatestMessageId() {
        Message m = conversation.getLatestMessage();
        return m == null ? 0 : m.getMessageId();
    }
}
