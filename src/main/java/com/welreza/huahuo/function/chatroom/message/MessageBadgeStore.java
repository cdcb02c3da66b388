package com.welreza.huahuo.function.chatroom.message;

import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.message.event.UnreadMessageCountEvent;
import com.welreza.huahuo.function.message.message.RecentVisitorMessage;

/**
 * 消息角标计数：关注、互动的未读数和最近一条访客消息（内存中保存）; a change of the counts posts an
 * UnreadMessageCountEvent, so the 消息 tab's count follows them.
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
        MyApplication.postEvent(new UnreadMessageCountEvent());
    }

    /** The new follows were seen (the follow list opened). */
    public synchronized void clearFollowUnread() {
        followUnread = 0;
        MyApplication.postEvent(new UnreadMessageCountEvent());
    }

    public synchronized int getInteractUnread() {
        return interactUnread;
    }

    public synchronized void increaseInteractUnread() {
        interactUnread++;
        MyApplication.postEvent(new UnreadMessageCountEvent());
    }

    /** The interactions were seen (互动消息 opened). */
    public synchronized void clearInteractUnread() {
        interactUnread = 0;
        MyApplication.postEvent(new UnreadMessageCountEvent());
    }

    /** Signing out: the next account starts with no counts. */
    public synchronized void clear() {
        recentVisitor = null;
        clearFollowUnread();
        clearInteractUnread();
    }

    public synchronized RecentVisitorMessage getRecentVisitor() {
        return recentVisitor;
    }

    public synchronized void saveRecentVisitor(RecentVisitorMessage message) {
        recentVisitor = message;
    }
}
