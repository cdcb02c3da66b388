/*
 * Holds one Music value under musicInfo, reachable both as a public field and through its getter
 * and setter.
 */
package com.welreza.huahuo.function.publish.entity;

import com.welreza.huahuo.common.IBean;

public class MusicInfo implements IBean {

    public Music musicInfo;

    public Music getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(Music musicInfo) {
        this.musicInfo = musicInfo;
    }
}
