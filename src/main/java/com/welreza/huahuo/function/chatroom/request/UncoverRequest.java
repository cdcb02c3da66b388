/*
 * Posts an uncover flag for a room's play to "room/mp/uncover" and parses the reply into a
 * MaskUncover. The three fields are set once in the constructor and written by makeForm.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.MaskUncover;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 是否同意解除
 */

public class UncoverRequest extends JsonPostRequest<MaskUncover> {

    private String roomId;
    private String playId;
    private int uncover;

    public UncoverRequest(ResultListener<MaskUncover> l, String roomId, String playId, int uncover) {
        super(l);
        this.roomId = roomId;
        this.playId = playId;
        this.uncover = uncover;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass captures MaskUncover as the result type.
        return new TypeToken<MaskUncover>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("roomId", roomId);
        form.put("playId", playId);
        // uncover is sent under the key "isUncover" as decimal text, so 1 becomes "1"; the value
        // is not limited to 0 or 1 here.
        form.put("isUncover", String.valueOf(uncover));
    }

    @Override
    protected String url() {
        return "room/mp/uncover";
    }
}
