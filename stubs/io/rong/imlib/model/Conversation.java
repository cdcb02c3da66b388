// Stands in for the io.rong IM SDK (Conversation): one entry of the local conversation list.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * Only three types here, while the SDK's enum also has others, GROUP among them.
         */
        PRIVATE("private"), CHATROOM("chatroom"), SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private Message latestMessage;
    private int unreadMessageCount;
    private boolean top;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The newest stored message of this conversation, or null. */
    public Message getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public long getSentTime() {
        // Taken from the latest message, 0 without one, while the SDK stores sent time separately.
        return latestMessage == null ? 0 : latestMessage.getSentTime();
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
