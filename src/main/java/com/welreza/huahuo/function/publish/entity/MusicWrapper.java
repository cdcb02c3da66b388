/*
 * Wraps one Music under a private musicInfo field; MusicInfoRequest parses the music/info reply
 * into this type.
 */
package com.welreza.huahuo.function.publish.entity;

import com.welreza.huahuo.common.IBean;

public class MusicWrapper implements IBean {


    private Music musicInfo;

    public Music getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(Music musicInfo) {
        this.musicInfo = musicInfo;
    }
}
