/*
 * Builds the GET request for room/users, whose JSON response is parsed into InRoomUserWrapper.
 * roomId and playId are always sent. microphone and page are sent only when non-empty, and gender
 * only when it is not -1.
 */
package com.welreza.huahuo.function.chatroom.invite.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.chatroom.invite.bean.InRoomUserWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class RoomUsersRequest extends JsonGetRequest<InRoomUserWrapper> {
    private String roomId;
    private String playId;
    private String microphone;
    private int gender;
    private String page;

    public RoomUsersRequest(ResultListener<InRoomUserWrapper> listener,String roomId, String playId, String microphone,int gender,String page) {
        super(listener);
        this.roomId = roomId;
        this.playId = playId;
        this.microphone = microphone;
        this.page=page;
        this.gender=gender;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass keeps the full generic type so that the response can be
        // parsed into InRoomUserWrapper.
        return new TypeToken<InRoomUserWrapper>(){}.getType();
    }

    @Override
    protected void addParams(Map<String, String> params) {
        params.put("roomId", roomId);
        params.put("playId", playId);
        // TextUtils.isEmpty treats null and "" alike, so a null page from a load-more before any
        // response leaves out the page parameter, just as a refresh does.
        if(!TextUtils.isEmpty(microphone)) params.put("microphone",microphone);
        if(!TextUtils.isEmpty(page)) params.put("page",page);
        // -1 means no gender filter
        if(-1!=gender)params.put("gender", String.valueOf(gender));
    }

    @Override
    protected String url() {
        return "room/users";
    }
}
