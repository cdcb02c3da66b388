/*
 * Fetches the rank list with a GET to h5/tabs and parses the JSON into a RankListWrapper, which
 * the listener passed to the constructor receives.
 */
package com.welreza.huahuo.recommand.request;

import com.welreza.huahuo.recommand.bean.RankListWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class RankListRequest extends JsonGetRequest<RankListWrapper> {
    public RankListRequest(ResultListener<RankListWrapper> listener) {
        super(listener);
    }

    @Override protected Type getObjectType() {
        return new TypeToken<RankListWrapper>() {
        }.getType();
    }

    /**
     * The request sends no query parameters.
     */
    @Override protected void addParams(Map<String, String> params) {
    }

    @Override protected String url() {
        return "h5/tabs";
    }
}
