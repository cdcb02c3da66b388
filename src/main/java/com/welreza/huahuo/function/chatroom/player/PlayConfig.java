/*
 * Read-only holder for the player's cache strategy, render mode, rotation and log switch; the
 * class has only getters, so an unset field reads 0 or false.
 */
package com.welreza.huahuo.function.chatroom.player;

/**
 * Settings the live player is started with.
 */
public class PlayConfig {

    private int cacheStrategy;
    private int renderMode;
    private int renderRotation;
    private boolean showLog;

    public int getCacheStrategy() {
        return cacheStrategy;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public int getRenderRotation() {
        return renderRotation;
    }

    public boolean isShowLog() {
        return showLog;
    }
}
