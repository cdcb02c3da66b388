/*
 * Sends a POST to "room/mp/ban" for one mic slot number in a room's play, with a cancel flag. The
 * result is typed Void, and the fields are set only in the constructor.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class BanMicRequest extends JsonPostRequest<Void> {

    private String roomId;
    private String playId;
    private int num;
    private int cancel;

    public BanMicRequest(ResultListener<Void> l, String roomId, String playId, int num, int cancel) {
        super(l);
        this.roomId = roomId;
        this.playId = playId;
        this.num = num;
        this.cancel = cancel;
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("roomId", roomId);
        form.put("playId", playId);
        form.put("num", String.valueOf(num));
        // cancel is sent under the key "isCancel" as decimal text, so 1 becomes "1"; its range is
        // not checked here.
        form.put("isCancel", String.valueOf(cancel));
    }

    @Override
    protected Type getObjectType() {
        // No type token is built here, unlike the requests in this package that parse a typed
        // result.
        return null;
    }

    @Override
    protected String url() {
        return "room/mp/ban";
    }
}
