/*
 * Adds an integer server time to the fields inherited from Emojis, and can be used both as an
 * IBean and as a RecyclerView ItemBean.
 */
package com.welreza.huahuo.function.appemoji.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

public class EmojiResult extends Emojis implements IBean,ItemBean {
    private int serverTime;

    public int getServerTime() {
        return serverTime;
    }

    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }
}
