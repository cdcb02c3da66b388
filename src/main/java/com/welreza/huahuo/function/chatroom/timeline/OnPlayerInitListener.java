/*
 * Callback a player fires once it has loaded or has given up loading.
 */
package com.welreza.huahuo.function.chatroom.timeline;

public interface OnPlayerInitListener {

    void loaded(TimeLinePlayer player);
}
