/*
 * Sends a room heartbeat. The constructors copy the room, play and invitation IDs out of a Room
 * once, together with a heartbeat count and, optionally, a mask ID and an apply flag. makeForm
 * posts these values but leaves out any invitation or mask field that is empty. The Room itself is
 * kept so that url() can read its mode, and the reply is parsed as a RoomHeartBean.
 */
package com.welreza.huahuo.function.chatroom.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.room.bean.Room;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 房间心跳
 */
public class RoomHeartbeatRequest extends JsonPostRequest<RoomHeartBean> {
    /**
     * Kept only for its mode in url(). The IDs are copied into the fields below, so replacing them
     * on the Room later does not change this request.
     */
    private Room room;
    private String roomId;
    private int heartbeatNum;
    private String playId;
    private String inviteId;
    private String inviteUid;
    //面具id
    private String maskId;
    private int apply;

    /**
     * The room must not be null, because its getters are called directly; with this constructor
     * maskId stays null and apply stays 0.
     */
    public RoomHeartbeatRequest(ResultListener<RoomHeartBean> resultListener, Room room, int heartbeatNum) {
        super(resultListener);
        this.room = room;
        this.roomId = room.getRoomId();
        this.heartbeatNum = heartbeatNum;
        this.playId = room.getPlayId();
        this.inviteId = room.getInviteId();
        this.inviteUid = room.getInviteUid();
    }

    public RoomHeartbeatRequest(ResultListener<RoomHeartBean> resultListener, Room room, int heartbeatNum, String maskId, int apply) {
        super(resultListener);
        this.room = room;
        this.roomId = room.getRoomId();
        this.heartbeatNum = heartbeatNum;
        this.playId = room.getPlayId();
        this.inviteId = room.getInviteId();
        this.inviteUid = room.getInviteUid();
        this.maskId = maskId;
        this.apply = apply;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<RoomHeartBean>(){}.getType();
    }

    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("heartbeatNum", String.valueOf(heartbeatNum));
        // String concatenation turns a null playId into the text "null" rather than a null entry.
        params.put("playId", "" + playId);
        // The invitation and mask IDs are sent only when they are non-null and non-empty.
        if (!TextUtils.isEmpty(inviteId)) {
            params.put("inviteId", inviteId);
        }
        if (!TextUtils.isEmpty(inviteUid)) {
            params.put("inviteUid", inviteUid);
        }
        if (!TextUtils.isEmpty(maskId)) {
            params.put("maskId", maskId);
        }
        // The apply field is always sent, and with the short constructor it is "0".
        params.put("apply", "" + apply);
    }

    /**
     * A mode of 2 or 3 selects room/multi/hb, and any other mode, such as 1, uses room/hb.
     */
    @Override
    protected String url() {
        // 模式 3 和 2 使用多人心跳接口
        if (room.getMode() == 3 || room.getMode() == 2) {
            return "room/multi/hb";
        }
        return "room/hb";
    }
}
