package com.welreza.huahuo.function.chatroom.message;

import com.welreza.huahuo.function.message.message.RecentVisitorMessage;

/**
 * 消息角标计数：关注、互动的未读数和最近一条访客消息（内存中保存）
 */
public class MessageBadgeStore {

    private static final MessageBadgeStore instance = new MessageBadgeStore();

    private int followUnread;
    private int interactUnread;
    private RecentVisitorMessage recentVisitor;

    public static MessageBadgeStore getInstance() {
        return instance;
    }

    public synchronized int getFollowUnread() {
        return followUnread;
    }

    public synchronized void increaseFollowUnread() {
        followUnread++;
    }

    public synchronized int getInteractUnread() {
        return interactUnread;
    }

    public synchronized void increaseInteractUnread() {
        interactUnread++;
    }

    public synchronized RecentVisitorMessage getRecentVisitor() {
        return recentVisitor;
    }

    public synchronized void saveRecentVisitor(RecentVisitorMessage message) {
        recentVisitor = message;
    }
}
