/*
 * Posts a single wechat field to "settledInfo" with Void as the result. Unlike the other
 * listener-taking requests here, it takes a ResultPlusListener rather than a ResultListener.
 */
package com.welreza.huahuo.function.mine.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultPlusListener;

import java.lang.reflect.Type;
import java.util.Map;

public class SettledInfoRequest extends JsonPostRequest<Void> {
    private String wechat;

    public SettledInfoRequest(ResultPlusListener<Void> resultListener, String wechat) {
        super(resultListener);
        this.wechat = wechat;
    }

    @Override
    protected Type getObjectType() {
      return new TypeToken<Void>(){}.getType();
    }

    /**
     * The key is always present; a null wechat is sent as the string "null".
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("wechat",wechat+"");
    }

    @Override
    protected String url() {
        return "settledInfo";
    }
}
