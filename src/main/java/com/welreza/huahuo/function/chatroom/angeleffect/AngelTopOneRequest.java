/*
 * Issues a JSON GET to the room/getAngelTopOne path, sending the room id as a parameter, and has
 * the base request parse the reply into a TopGroup delivered to the listener.
 */
package com.welreza.huahuo.function.chatroom.angeleffect;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class AngelTopOneRequest extends JsonGetRequest<TopGroup> {

    private String roomId;

    public AngelTopOneRequest(ResultListener<TopGroup> listener,String roomId) {
        super(listener);
        this.roomId = roomId;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass keeps the generic type available at runtime for Gson.
        return new TypeToken<TopGroup>() {}.getType();
    }

    @Override
    protected void addParams(Map<String, String> params) {
        params.put("roomId",roomId);
    }

    @Override
    protected String url() {
        return "room/getAngelTopOne";
    }

}
