/*
 * Sends a GET to user/wealths with no parameters. The response is parsed into a TreasureGradePage
 * through the Gson type token and passed to the listener.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.TreasureGradePage;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class TreasureGradeRequest extends JsonGetRequest<TreasureGradePage> {
    public TreasureGradeRequest(ResultListener<TreasureGradePage> listener) {
        super(listener);
    }


    @Override
    protected Type getObjectType() {
        return new TypeToken<TreasureGradePage>() {
        }.getType();
    }

    /**
     * No query parameters are added.
     */
    @Override
    protected void addParams(Map<String, String> param) {
    }

    @Override
    protected String url() {
        return "user/wealths";
    }
}
