/*
 * Issues a GET to owner/recommend with no query parameters and hands the listener the response
 * parsed as an OwnerRecomendWrapper, whose type the TypeToken supplies.
 */
package com.welreza.huahuo.function.account;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class RecommendOwnerRequest extends JsonGetRequest<OwnerRecomendWrapper> {

    public RecommendOwnerRequest(ResultListener<OwnerRecomendWrapper> listener) {
        super(listener);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<OwnerRecomendWrapper>(){}.getType();
    }

    /**
     * Left empty because the endpoint is called without parameters.
     */
    @Override
    protected void addParams(Map<String, String> params) {

    }

    @Override
    protected String url() {
        return "owner/recommend";
    }
}
