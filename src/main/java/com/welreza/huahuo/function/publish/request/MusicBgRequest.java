/*
 * Fetches one page of background music from music/bg, optionally filtered by keyword, and parses
 * the reply as MusicRO.
 */
package com.welreza.huahuo.function.publish.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.publish.entity.MusicRO;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class MusicBgRequest extends JsonGetRequest<MusicRO> {

    /**
     * The page is kept as a string and sent unchanged.
     */
    private String page;
    private String keyword;

    public MusicBgRequest(String page, String keyword) {
        this.page = page;
        this.keyword = keyword;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MusicRO>() {}.getType();
    }

    @Override
    protected void addParams(Map<String, String> map) {
        map.put("page", page);
        // A null or empty keyword leaves the parameter out; for example, page "2" with keyword ""
        // sends only page=2.
        if (!TextUtils.isEmpty(keyword))
            map.put("keyword", keyword);
    }

    @Override
    protected String url() {
        return "music/bg";
    }
}
