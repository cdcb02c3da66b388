/*
 * Fetches data for the given room with a GET to "room/others" and parses it into OthersRoomList.
 * The roomId set in the constructor is the only parameter, and it is added through addParams.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.OthersRoomList;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class OthersRoomListRequest extends JsonGetRequest<OthersRoomList> {
    private String roomId;


    public OthersRoomListRequest(ResultListener<OthersRoomList> l, String roomId) {
        super(l);
        this.roomId = roomId;
    }

    @Override
    protected Type getObjectType() {
        TypeToken<OthersRoomList> typeToken = new TypeToken<OthersRoomList>() {
        };
        return typeToken.getType();
    }

    @Override
    protected void addParams(Map<String, String> form) {
        // roomId is put without a check, so a null or empty id is passed on as given.
        form.put("roomId", roomId);
    }

    @Override
    protected String url() {
        return "room/others";
    }
}
