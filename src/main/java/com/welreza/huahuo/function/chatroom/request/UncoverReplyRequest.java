/*
 * Posts a reply code for an invitation, identified by inviteId, to "room/uncover/reply". The
 * result is typed Void, and both fields are fixed at construction.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 同意/拒绝套餐解除接口
 */

public class UncoverReplyRequest extends JsonPostRequest<Void> {

    private int reply;
    private String inviteId;

    public UncoverReplyRequest(ResultListener<Void> l, String inviteId, int reply) {
        super(l);
        this.inviteId = inviteId;
        this.reply = reply;
    }

    @Override
    protected Type getObjectType() {
        // The Void token matches the result type declared on the class.
        return new TypeToken<Void>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        form.put("inviteId", inviteId);
        // reply + "" turns 1 into "1"; the value's range is not checked.
        form.put("reply", reply + "");
    }

    @Override
    protected String url() {
        return "room/uncover/reply";
    }
}
