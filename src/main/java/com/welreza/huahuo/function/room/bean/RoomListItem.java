/*
 * A list entry whose int type is one of ROOM_3, AD or ROOM_7, and which carries a single RoomItem
 * and a list of RoomAd.
 */
package com.welreza.huahuo.function.room.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

import java.util.List;

public class RoomListItem implements IBean, ItemBean {
    public static final int ROOM_3 = 0;
    public static final int AD = 1;
    public static final int ROOM_7 = 2;

    /**
     * Returns the AD constant, which is 1.
     */
    public static int getAD() {
        return AD;
    }

    /**
     * Until setType is called, type keeps the int default of 0, which equals ROOM_3.
     */
    private int type;
    private RoomItem room;
    private List<RoomAd> ads;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RoomItem getRoom() {
        return room;
    }

    public void setRoom(RoomItem room) {
        this.room = room;
    }

    public List<RoomAd> getAds() {
        return ads;
    }

    public void setAds(List<RoomAd> ads) {
        this.ads = ads;
    }
}
