/*
 * Posts a page and a gender to voiceCard/recommend and hands the parsed RecommendCardListWrap to
 * the ResultListener passed to the superclass.
 */
package com.welreza.huahuo.function.pick.request;

import com.welreza.huahuo.function.pick.entity.RecommendCardListWrap;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 获取推荐录音名片列表
 */

public class RecommendCardListRequest extends JsonPostRequest<RecommendCardListWrap> {
    private String page;
    private int gender;

    public RecommendCardListRequest(ResultListener<RecommendCardListWrap> resultListener, String page, int gender) {
        super(resultListener);
        this.page = page;
        this.gender = gender;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<RecommendCardListWrap>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        // The gender int becomes a string by concatenation, so 2 is sent as "2"; page is already a
        // String and is sent as passed, including null.
        map.put("gender", gender + "");
        map.put("page", page);
    }

    @Override
    protected String url() {
        // Relative path, resolved against the base URL by the request library.
        return "voiceCard/recommend";
    }
}
