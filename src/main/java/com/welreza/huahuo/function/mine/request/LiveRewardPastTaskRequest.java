/*
 * Requests one page of "live/mission/detailv2" with a GET and decodes the body as
 * LiveRewardPastTaskWrapper for the given listener.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.LiveRewardPastTaskWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class LiveRewardPastTaskRequest extends JsonGetRequest<LiveRewardPastTaskWrapper> {
   private String page;

    public LiveRewardPastTaskRequest(ResultListener<LiveRewardPastTaskWrapper> listener, String page) {
        super(listener);
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<LiveRewardPastTaskWrapper>() {
        }.getType();
    }

    /**
     * Unlike the list requests that check TextUtils.isEmpty, this one always sends page. A null
     * page becomes "null", and "" sends an empty value.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("page", page + "");
    }

    @Override
    protected String url() {
        return "live/mission/detailv2";
    }
}
