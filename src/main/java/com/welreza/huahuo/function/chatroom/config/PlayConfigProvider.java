package com.welreza.huahuo.function.chatroom.config;

import com.welreza.huahuo.function.chatroom.player.PlayConfig;

/**
 * 直播播放参数的来源：全局一份 PlayConfig，播放器每次开播时读取。
 */
public class PlayConfigProvider {

    private static final PlayConfigProvider instance = new PlayConfigProvider();

    private final PlayConfig playConfig = new PlayConfig();

    public static PlayConfigProvider getInstance() {
        return instance;
    }

    public PlayConfig getPlayConfig() {
        return playConfig;
    }
}
