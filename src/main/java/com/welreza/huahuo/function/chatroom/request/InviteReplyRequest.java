/*
 * Posts the answer to an invitation to "room/mp/invite/reply", naming the invitation and the
 * inviting user, and returns the reply as a JSONObject. All three fields are always put in the
 * form.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class InviteReplyRequest extends JsonPostRequest<JSONObject> {

    private String inviteId;
    private String inviteUid;
    private int reply;


    public InviteReplyRequest(ResultListener<JSONObject> l, String inviteId, String inviteUid, int reply) {
        super(l);
        this.inviteId = inviteId;
        // The assignments are in a different order from the parameters, but each field takes its
        // own parameter.
        this.reply = reply;
        this.inviteUid = inviteUid;
    }

    @Override
    protected Type getObjectType() {
        TypeToken<JSONObject> typeToken = new TypeToken<JSONObject>() {
        };
        return typeToken.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("inviteId", inviteId);
        form.put("reply", String.valueOf(reply));
        // inviteUid is put without any check, so it is sent with whatever value the caller gave.
        form.put("inviteUid", inviteUid);
    }


    @Override
    protected String url() {
        return "room/mp/invite/reply";
    }
}
