/*
 * Sends a POST that sets automatic invitations on or off for one mic slot of a room's play, and
 * parses the reply into an InviteSwitch. The constructor stores the four arguments once, and the
 * overrides give the result type, the form fields and the relative path to the JsonPostRequest
 * base.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.InviteSwitch;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class AutoInviteSettingRequest extends JsonPostRequest<InviteSwitch> {

    private String roomId;
    private String playId;
    private int num;
    private int on; //1开启 0关闭

    public AutoInviteSettingRequest(ResultListener<InviteSwitch> l, String roomId, String playId, int num, int on) {
        super(l);
        this.roomId = roomId;
        this.playId = playId;
        this.num = num;
        this.on = on;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass keeps the generic InviteSwitch type available at
        // runtime.
        return new TypeToken<InviteSwitch>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("roomId", roomId);
        form.put("playId", playId);
        form.put("num", String.valueOf(num));
        // The field is named on, but the form key is "isOn", so on = 1 is sent as "isOn" = "1".
        form.put("isOn", String.valueOf(on));
    }

    @Override
    protected String url() {
        return "room/mp/autoInvite/setting";
    }
}
