/*
 * Builds the GET request for moment search: it targets the relative path search/moments, adds
 * keyword and page as parameters, and names MomentSearch as the Gson type for the response,
 * delivered to the listener given at construction.
 */
package com.welreza.huahuo.function.search.request;

import com.welreza.huahuo.function.search.bean.MomentSearch;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MomentSearchRequest extends JsonGetRequest<MomentSearch> {

    private String keyword;
    private String page;

    public MomentSearchRequest(String keyword, String page,ResultListener<MomentSearch> listener) {
        super(listener);
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MomentSearch>(){}.getType();
    }

    @Override
    protected String url() {
        return "search/moments";
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // Both values go out as given; page stays a string and is not parsed here.
        params.put("keyword",keyword);
        params.put("page",page);
    }

}
