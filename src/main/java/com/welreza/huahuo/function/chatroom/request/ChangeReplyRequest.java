/*
 * Posts a reply code for a room change invitation, keyed by inviteId, to "room/change/reply". Both
 * fields are fixed at construction, and makeForm writes them as strings.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ChangeReplyRequest extends JsonPostRequest<JSONObject> {

    private String inviteId;
    private int reply;

    public ChangeReplyRequest(ResultListener<JSONObject> l, String inviteId, int reply) {
        super(l);
        this.inviteId = inviteId;
        this.reply = reply;
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("inviteId", inviteId);
        // reply is sent as its decimal text, so 2 gives "2"; no value range is checked.
        form.put("reply", String.valueOf(reply));
    }

    @Override
    protected Type getObjectType() {
        return null;
    }

    @Override
    protected String url() {
        return "room/change/reply";
    }
}
