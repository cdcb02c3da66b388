package com.welreza.huahuo.dialog.payload;

import com.welreza.huahuo.dialog.DialogPayload;

/**
 * Data of the LineUp dialog: the avatar, nickname and tips it shows.
 */
public class LineUpPayload extends DialogPayload {

    private String avatar;
    private String nickname;
    private String tips;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTips() {
        return tips;
    }
}
