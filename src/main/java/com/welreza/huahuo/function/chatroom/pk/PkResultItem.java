package com.welreza.huahuo.function.chatroom.pk;

/**
 * One row of the PK result dialog: a user of the blue or red team, or an empty placeholder.
 */
public class PkResultItem {

    private boolean empty;
    private boolean blue;
    private boolean sender;
    private String avatar;
    private int score;

    public PkResultItem(boolean empty, boolean blue, boolean sender) {
        this.empty = empty;
        this.blue = blue;
        this.sender = sender;
    }

    /** A user's row: avatar and PK score. */
    public PkResultItem(boolean blue, boolean sender, String avatar, int score) {
        this(false, blue, sender);
        this.avatar = avatar;
        this.score = score;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isBlue() {
        return blue;
    }

    public boolean isSender() {
        return sender;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getScore() {
        return score;
    }
}
