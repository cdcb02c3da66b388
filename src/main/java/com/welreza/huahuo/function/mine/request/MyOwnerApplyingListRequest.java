/*
 * Loads a page from "applyOwner" with a GET and decodes it as MyOwnerApplingWrapper. It uses the
 * same optional page filter as the formal-list and probation-list requests.
 */
package com.welreza.huahuo.function.mine.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.mine.bean.MyOwnerApplingWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MyOwnerApplyingListRequest extends JsonGetRequest<MyOwnerApplingWrapper> {
    private String page;
    public MyOwnerApplyingListRequest(ResultListener<MyOwnerApplingWrapper> listener,String page) {
        super(listener);
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MyOwnerApplingWrapper>() {
        }.getType();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as absent, so those values send nothing; a page of
     * "2" sends page=2.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
    }

    @Override
    protected String url() {
        return "applyOwner";
    }
}
