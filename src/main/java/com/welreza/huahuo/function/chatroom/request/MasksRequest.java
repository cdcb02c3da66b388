/*
 * Fetches masks of one type with a GET to "room/masks" and parses the result into Masks. Unlike
 * the POST requests in this package, it overrides addParams, so type is passed through that hook.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.Masks;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MasksRequest extends JsonGetRequest<Masks> {

    private int type;

    public MasksRequest(ResultListener<Masks> l, int type) {
        super(l);
        this.type = type;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Masks>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> form) {
        // type goes out as decimal text, so 2 becomes "2"; no range is checked.
        form.put("type", String.valueOf(type));
    }

    @Override
    protected String url() {
        return "room/masks";
    }
}
