package com.welreza.huahuo.function.square.event;

/**
 * Posted when the follow state of a user changes.
 */
public class FollowEvent {

    private String userId;
    private boolean follow;

    public FollowEvent(String userId, boolean follow) {
        this.userId = userId;
        this.follow = follow;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return follow;
    }
}
