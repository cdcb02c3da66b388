/*
 * Posts the room ID, target user ID and prop ID to room/user/punish. Unlike the kick and silence
 * requests, it sends no play ID.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 道具惩罚用户
 */
public class PunishUserRequest extends JsonPostRequest<Void> {
    private String roomId;
    //操作对象
    private String targetUid;
    private String propId;

    public PunishUserRequest(ResultListener<Void> resultListener, String roomId, String targetUid, String propId) {
        super(resultListener);
        this.roomId = roomId;
        this.targetUid = targetUid;
        this.propId = propId;
    }

    /**
     * Each field goes in as given, including null values.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("targetUid", targetUid);
        params.put("propId", propId);
    }

    /**
     * Returns null instead of a TypeToken, and the generic result type is Void.
     */
    @Override
    protected Type getObjectType() {
        return null;
    }

    @Override
    protected String url() {
        return "room/user/punish";
    }
}
