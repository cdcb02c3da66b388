/*
 * Sends a form POST with the room id to the relative path room/storeAngelTopOne. The reply is
 * parsed into an AngelConfirm for the given ResultListener. makeForm supplies the single field,
 * and getObjectType supplies the parse target.
 */
package com.welreza.huahuo.function.chatroom.angeleffect;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 天使确认
 */
public class AngelConfirmRequest extends JsonPostRequest<AngelConfirm> {

    private String roomId;

    public AngelConfirmRequest(ResultListener<AngelConfirm> resultListener, String roomId) {
        super(resultListener);
        this.roomId = roomId;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass captures the AngelConfirm type at runtime.
        return new TypeToken<AngelConfirm>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        map.put("roomId", roomId);
    }

    @Override
    protected String url() {
        return "room/storeAngelTopOne";
    }
}
