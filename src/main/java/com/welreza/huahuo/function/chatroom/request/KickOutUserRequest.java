/*
 * Posts the room, play and target user IDs to room/user/kickout to remove a user from a room. The
 * three values are fixed at construction and copied into the form in makeForm.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 踢人
 */
public class KickOutUserRequest extends JsonPostRequest<Void> {
    private String roomId;
    private String playId;
    private String targetUid; //操作对象

    public KickOutUserRequest(ResultListener<Void> resultListener, String roomId, String playId, String targetUid) {
        super(resultListener);
        this.roomId = roomId;
        this.playId = playId;
        this.targetUid = targetUid;
    }

    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("playId", playId);
        params.put("targetUid", targetUid);
    }

    /**
     * Returns null rather than a TypeToken, so no response type is supplied for this Void request.
     */
    @Override
    protected Type getObjectType() {
        return null;
    }

    @Override
    protected String url() {
        return "room/user/kickout";
    }

}
