/*
 * Loads a page from "formalOwner" with a GET and decodes it as MyOwnerFormalWrapper. It uses the
 * same optional page filter as the applying-list and probation-list requests.
 */
package com.welreza.huahuo.function.mine.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.mine.bean.MyOwnerFormalWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MyFormalOwnerListRequest extends JsonGetRequest<MyOwnerFormalWrapper> {
    private String page;

    public MyFormalOwnerListRequest(ResultListener<MyOwnerFormalWrapper> listener,String page) {
        super(listener);
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MyOwnerFormalWrapper>() {
        }.getType();
    }

    /**
     * A null or empty page leaves the key out entirely, so the GET has no parameters; a page of
     * "1" sends page=1.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
    }

    @Override
    protected String url() {
        return "formalOwner";
    }
}
