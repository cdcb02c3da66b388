/*
 * Fetches one page of recommended users with a GET to user/recommend and parses the JSON into a
 * RecommendUserPageWrapper for the listener.
 */
package com.welreza.huahuo.recommand.request;

import com.welreza.huahuo.recommand.bean.RecommendUserPageWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class RecommendUserPageRequest extends JsonGetRequest<RecommendUserPageWrapper> {
    /**
     * Page value sent as the page query parameter, passed on exactly as the caller gave it; for
     * example, 2 is sent as page=2.
     */
    private String index;

    public RecommendUserPageRequest(ResultListener<RecommendUserPageWrapper> listener, String index) {
        super(listener);
        this.index = index;
    }

    @Override protected Type getObjectType() {
        return new TypeToken<RecommendUserPageWrapper>() {
        }.getType();
    }

    @Override protected void addParams(Map<String, String> params) {
        params.put("page", index);
    }

    @Override protected String url() {
        return "user/recommend";
    }
}
