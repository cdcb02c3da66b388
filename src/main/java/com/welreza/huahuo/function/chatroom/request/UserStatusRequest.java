/*
 * Checks whether a user is silenced in a room with a GET to room/user/status. It sends roomId and
 * targetUid and parses the reply into a SpeakingStatus bean.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.SpeakingStatus;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 查看某人是否被禁言
 */
public class UserStatusRequest extends JsonGetRequest<SpeakingStatus> {
    private String roomId;
    private String targetUid;

    public UserStatusRequest(ResultListener<SpeakingStatus> resultListener, String roomId, String targetUid) {
        super(resultListener);
        this.roomId = roomId;
        this.targetUid = targetUid;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<SpeakingStatus>(){}.getType();
    }

    /**
     * Both keys are always put in, even when a value is null.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("targetUid", targetUid);
    }

    @Override
    protected String url() {
        return "room/user/status";
    }

}
