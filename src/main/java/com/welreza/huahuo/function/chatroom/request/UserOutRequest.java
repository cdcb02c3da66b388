/*
 * Takes a user off the mic by posting the room ID and target user ID to room/user/out; the result
 * type is Void.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 下麦
 */
public class UserOutRequest extends JsonPostRequest<Void> {
    private String roomId;
    //操作对象
    private String targetUid;

    public UserOutRequest(ResultListener<Void> resultListener, String roomId, String targetUid) {
        super(resultListener);
        this.roomId = roomId;
        this.targetUid = targetUid;
    }

    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("targetUid", targetUid);
    }

    /**
     * Returns null instead of a TypeToken, so no response type is supplied for this request.
     */
    @Override
    protected Type getObjectType() {
        return null;
    }

    @Override
    protected String url() {
        return "room/user/out";
    }
}
