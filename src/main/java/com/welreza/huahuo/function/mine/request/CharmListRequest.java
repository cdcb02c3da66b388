/*
 * Requests a page of "user/charms" entries, optionally for a given uid, and decodes them as
 * CharmWrapper. Both filters are plain strings that the constructor stores, and they are applied
 * only when addParams runs.
 */
package com.welreza.huahuo.function.mine.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.mine.bean.CharmWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class CharmListRequest extends JsonGetRequest<CharmWrapper> {
    private String uid,page;

    public CharmListRequest(ResultListener<CharmWrapper> resultListener, String uid, String page) {
        super(resultListener);
        this.uid = uid;
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
      return new TypeToken<CharmWrapper>(){}.getType();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either argument in that state drops its
     * key. For example, uid null and page "2" sends only page=2.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        if (!TextUtils.isEmpty(uid)){
            params.put("uid",uid);
        }
        if (!TextUtils.isEmpty(page)){
            params.put("page",page);
        }
    }

    @Override
    protected String url() {
        return "user/charms";
    }
}
