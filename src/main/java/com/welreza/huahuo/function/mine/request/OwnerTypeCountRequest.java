/*
 * Sends a GET with no parameters to "ownerTypeCount" and decodes the reply as MyOwnerCountBean for
 * the supplied listener.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.MyOwnerCountBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class OwnerTypeCountRequest extends JsonGetRequest<MyOwnerCountBean> {
    public OwnerTypeCountRequest(ResultListener<MyOwnerCountBean> listener) {
        super(listener);
    }

    /**
     * The anonymous TypeToken subclass fixes MyOwnerCountBean as the decoding target.
     */
    @Override
    protected Type getObjectType() {
        return new TypeToken<MyOwnerCountBean>() {
        }.getType();
    }

    /**
     * No query parameters are added.
     */
    @Override
    protected void addParams(Map<String, String> params) {
    }

    @Override
    protected String url() {
        return "ownerTypeCount";
    }
}
