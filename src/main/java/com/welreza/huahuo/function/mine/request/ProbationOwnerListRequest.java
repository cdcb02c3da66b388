/*
 * Loads a page from "probationOwner" with a GET and decodes it as MyOwnerProbationPeriodWrapper.
 * It uses the same optional page filter as the formal-list and applying-list requests.
 */
package com.welreza.huahuo.function.mine.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.mine.bean.MyOwnerProbationPeriodWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class ProbationOwnerListRequest extends JsonGetRequest<MyOwnerProbationPeriodWrapper> {
    private String page;
    public ProbationOwnerListRequest(ResultListener<MyOwnerProbationPeriodWrapper> listener,String page) {
        super(listener);
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MyOwnerProbationPeriodWrapper>() {
        }.getType();
    }

    /**
     * A null or empty page adds no parameter at all; any other text, such as "4", is sent
     * unchanged as page.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
    }

    @Override
    protected String url() {
        return "probationOwner";
    }
}
