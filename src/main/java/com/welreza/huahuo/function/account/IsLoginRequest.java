/*
 * POSTs an empty form to user/isLogin; the result type is Void and getObjectType returns null, so
 * no response body type is declared.
 */
package com.welreza.huahuo.function.account;

import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class IsLoginRequest extends JsonPostRequest<Void> {

    public IsLoginRequest(ResultListener<Void> listener) {
        super(listener);
    }

    @Override
    protected Type getObjectType() {
        return null;
    }

    @Override
    protected void makeForm(Map<String, String> params) {

    }

    @Override
    protected String url() {
        return "user/isLogin";
    }
}
