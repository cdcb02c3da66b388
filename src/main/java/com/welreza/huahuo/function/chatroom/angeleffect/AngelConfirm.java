/*
 * Response bean holding the roomAngelId that AngelConfirmRequest parses from the server reply.
 */
package com.welreza.huahuo.function.chatroom.angeleffect;

import com.welreza.huahuo.common.IBean;

public class AngelConfirm implements IBean {

    private int roomAngelId;

    public int getRoomAngelId() {
        return roomAngelId;
    }

    public void setRoomAngelId(int roomAngelId) {
        this.roomAngelId = roomAngelId;
    }
}
