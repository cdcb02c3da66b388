/*
 * Posts a room check for one scene to "room/check" and parses the reply into
 * RoomCheck.RoomCheckWrapper, a type nested in RoomCheck. The scene codes are listed on the field.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.RoomCheck;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class RoomCheckRequest extends JsonPostRequest<RoomCheck.RoomCheckWrapper> {

    private String roomId;
    private int scene; //场景 1.被邀请进入房间的校验，2主动申请（进入）房间时的校验
    private String inviteId;

    public RoomCheckRequest(ResultListener<RoomCheck.RoomCheckWrapper> l, String roomId, int scene, String inviteId) {
        super(l);
        this.roomId = roomId;
        this.scene = scene;
        this.inviteId = inviteId;
    }

    @Override
    protected Type getObjectType() {
        // The TypeToken names the nested wrapper type, not RoomCheck itself.
        return new TypeToken<RoomCheck.RoomCheckWrapper>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("roomId", roomId);
        // scene + "" gives the same decimal text as String.valueOf, so scene 2 becomes "2".
        form.put("scene", scene + "");
        // inviteId is put for every scene, without a check.
        form.put("inviteId", inviteId);
    }

    @Override
    protected String url() {
        return "room/check";
    }
}
