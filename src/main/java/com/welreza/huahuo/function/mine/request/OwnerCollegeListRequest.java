/*
 * Sends a GET to owner/ownerCollegeList with no parameters and parses the response into an
 * OwnerCollegeTypePage for the listener.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.OwnerCollegeTypePage;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 领取任务界面数据列表
 */
public class OwnerCollegeListRequest extends JsonGetRequest<OwnerCollegeTypePage> {
    public OwnerCollegeListRequest(ResultListener<OwnerCollegeTypePage> listener) {
        super(listener);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<OwnerCollegeTypePage>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> param) {
    }

    /**
     * The base error hook is overridden with an empty body, so nothing is done in this hook when a
     * result fails.
     */
    @Override
    protected void error(ResultCode result) {
    }

    @Override
    protected String url() {
        return "owner/ownerCollegeList";
    }
}
