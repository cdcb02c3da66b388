/*
 * Creates a room by posting a title and an integer mode to room/create, and parses the reply into
 * a RoomHeartBean, the same type the heartbeat request returns.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class CreateRoomRequest extends JsonPostRequest<RoomHeartBean> {
    //房间名称
    private String title;
    //房间模式
    private int mode;

    public CreateRoomRequest(ResultListener<RoomHeartBean> resultListener, String title, int mode) {
        super(resultListener);
        this.title = title;
        this.mode = mode;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<RoomHeartBean>() {}.getType();
    }

    /**
     * The mode is sent as its decimal text, so 2 becomes "2"; a null title goes into the map
     * unchanged.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("title", title);
        params.put("mode", String.valueOf(mode));
    }

    @Override
    protected String url() {
        return "room/create";
    }

}
