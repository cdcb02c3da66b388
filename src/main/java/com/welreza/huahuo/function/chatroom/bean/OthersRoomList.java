/*
 * Lists other rooms, each Detail giving a room id and an avatar source.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

import java.io.Serializable;
import java.util.List;

public class OthersRoomList implements IBean, Serializable {

    private List<Detail> rooms;

    public List<Detail> getRooms() {
        return rooms;
    }

    public void setRooms(List<Detail> rooms) {
        this.rooms = rooms;
    }

    public static class Detail implements IBean, Serializable{

        public long roomId;
        /**
         * The capitalised field name is what reflection-based JSON mapping matches by default, so
         * renaming it changes the key read; the setter writes this same field.
         */
        public String AvatarSrc;

        public long getRoomId() {
            return roomId;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public String getAvatarSrc() {
            return AvatarSrc;
        }

        public void setAvatarSrc(String avatarSrc) {
            AvatarSrc = avatarSrc;
        }
    }
}
