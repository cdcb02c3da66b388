/*
 * Builds the GET request for topic search at topic/search, always sending keyword, page and scene,
 * and declares SearchTopic as the Gson result type.
 */
package com.welreza.huahuo.function.search.request;

import com.welreza.huahuo.function.search.bean.SearchTopic;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class TopicSearchRequest extends JsonGetRequest<SearchTopic> {

    private String keyword;
    private String page;
    private String scene;

    public TopicSearchRequest(String keyword, String page, String scene,ResultListener<SearchTopic> listener) {
        super(listener);
        this.keyword = keyword;
        this.page = page;
        this.scene = scene;
    }

    /**
     * Defaults scene to "1" when only keyword and page are given.
     */
    public TopicSearchRequest(String keyword, String page,ResultListener<SearchTopic> listener) {
        super(listener);
        this.keyword = keyword;
        this.page = page;
        scene = "1";
    }

    /**
     * Keyword-only form sends an empty page and scene "0"; for example keyword "cat" yields
     * page="" and scene="0".
     */
    public TopicSearchRequest(String keyword, ResultListener<SearchTopic> listener) {
        super(listener);
        this.keyword = keyword;
        this.page = "";
        scene = "0";
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<SearchTopic>(){}.getType();
    }

    @Override
    protected String url() {
        return "topic/search";
    }

    @Override
    protected void addParams(Map<String, String> params) {
        params.put("keyword",keyword);
        params.put("page",page);
        // Every constructor sets scene, so all three keys are always put.
        params.put("scene",scene);
    }

}
