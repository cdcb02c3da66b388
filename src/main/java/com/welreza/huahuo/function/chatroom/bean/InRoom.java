/*
 * Holds a room id, a play id and the isOnMp flag, with getters, setters and a debug string.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class InRoom implements IBean {

    private long roomId;

    private long playId;

    private boolean isOnMp;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getPlayId() {
        return playId;
    }

    public void setPlayId(long playId) {
        this.playId = playId;
    }

    public boolean isOnMp() {
        return isOnMp;
    }

    public void setOnMp(boolean onMp) {
        isOnMp = onMp;
    }

    @Override
    public String toString() {
        // Both ids are printed inside single quotes even though they are longs, e.g. roomId 12 and
        // playId 7 give roomId='12', playId='7'.
        return "InRoom{" +
                "roomId='" + roomId + '\'' +
                ", playId='" + playId + '\'' +
                ", isOnMp=" + isOnMp +
                '}';
    }
}
