/*
 * Posts a room ID, a play ID and an integer num to room/userSig, and parses the reply into a
 * UserSig bean.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.UserSig;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Carries the http library's Encrypt annotation with the value AES256, the same as the mask
 * purchase request.
 */
@Encrypt("AES256")
public class UserSigRequest extends JsonPostRequest<UserSig> {
    private String roomId;
    private String playId;
    private int num;

    public UserSigRequest(ResultListener<UserSig> resultListener, String roomId, String playId, int num) {
        super(resultListener);
        this.roomId = roomId;
        this.playId = playId;
        this.num = num;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<UserSig>() {
        }.getType();
    }

    /**
     * num is sent as its decimal text, so 2 becomes "2", while both IDs go in unchanged.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("playId", playId);
        params.put("num", String.valueOf(num));
    }

    @Override
    protected String url() {
        return "room/userSig";
    }
}
