/*
 * Silences a user, or lifts the silence, by posting the room, play and target IDs plus an isCancel
 * flag to room/user/silence.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 禁言
 */
public class SilenceUserRequest extends JsonPostRequest<Void> {
    private String roomId;
    private String playId;
    private String targetUid; //操作对象
    private int isCancel; //是否是取消操作

    public SilenceUserRequest(ResultListener<Void> resultListener, String roomId, String playId, String targetUid, int isCancel) {
        super(resultListener);
        this.roomId = roomId;
        this.playId = playId;
        this.targetUid = targetUid;
        this.isCancel = isCancel;
    }

    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("playId", playId);
        params.put("targetUid", targetUid);
        // The int flag becomes its decimal text, so 1 is sent as "1"; no range check is made on it
        // here.
        params.put("isCancel", String.valueOf(isCancel));
    }

    /**
     * Supplies no response type, because the generic result type is Void.
     */
    @Override
    protected Type getObjectType() {
        return null;
    }

    @Override
    protected String url() {
        return "room/user/silence";
    }
}
