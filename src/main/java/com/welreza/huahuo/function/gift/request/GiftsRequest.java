/*
 * Defines a GET request to the gifts path with no query parameters, whose JSON reply is read as a
 * GiftsWrapper for the listener given to the constructor.
 */
package com.welreza.huahuo.function.gift.request;

import com.welreza.huahuo.function.gift.bean.GiftsWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 说明：获取礼物数据
 */
public class GiftsRequest extends JsonGetRequest<GiftsWrapper> {

    public GiftsRequest(ResultListener<GiftsWrapper> listener) {
        super(listener);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<GiftsWrapper>() {
        }.getType();
    }

    /**
     * Left empty on purpose: the path alone fixes what is asked for.
     */
    @Override
    protected void addParams(Map<String, String> params) {
    }

    @Override
    protected String url() {
        return "gifts";
    }
}
