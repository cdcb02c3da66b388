/*
 * A bean that holds one EmojiResult under the emoji field; EmojiSendRequest parses its reply into
 * this type.
 */
package com.welreza.huahuo.function.appemoji.bean;

import com.welreza.huahuo.common.IBean;

public class EmojiSend implements IBean {

    private EmojiResult emoji;

    public EmojiResult getEmoji() {
        return emoji;
    }

    public void setEmoji(EmojiResult emoji) {
        this.emoji = emoji;
    }
}
