/*
 * Posts a request to take a user off mic slot num in a room's play to "room/mp/off", also passing
 * a ticket id. The result is typed Void, and all five fields are put unconditionally.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MicOffRequest extends JsonPostRequest<Void> {

    private String roomId;
    private String playId;
    private int num;
    private String targetUid;
    private String ticketId;    //上麦ticketId

    public MicOffRequest(ResultListener<Void> l, String roomId, String playId, int num, String targetUid, String ticketId) {
        super(l);
        this.roomId = roomId;
        this.playId = playId;
        this.num = num;
        this.targetUid = targetUid;
        this.ticketId = ticketId;
    }

    @Override
    protected Type getObjectType() {
        TypeToken<Void> typeToken = new TypeToken<Void>() {
        };
        return typeToken.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("roomId", roomId);
        form.put("playId", playId);
        // num is sent as decimal text, so slot 2 becomes "2".
        form.put("num", String.valueOf(num));
        form.put("targetUid", targetUid);
        // targetUid and ticketId are both sent as given, with no emptiness check.
        form.put("ticketId", ticketId);
    }


    @Override
    protected String url() {
        return "room/mp/off";
    }
}
