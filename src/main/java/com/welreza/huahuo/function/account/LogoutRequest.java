/*
 * Sends a POST to user/logout with an empty form and expects no response body, declared as Void,
 * so the result carries no data.
 */
package com.welreza.huahuo.function.account;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class LogoutRequest extends JsonPostRequest<Void> {
    @Override
    protected void makeForm(Map<String, String> map) {

    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>() {
        }.getType();
    }

    @Override
    protected String url() {
        return "user/logout";
    }
}
