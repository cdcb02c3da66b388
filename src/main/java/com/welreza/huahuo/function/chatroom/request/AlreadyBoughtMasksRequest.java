/*
 * Fetches the IDs of masks the user has already bought, using a GET to room/masks/alreadBuy with
 * no parameters, and parses the JSON reply into a MaskIdsBean for the given ResultListener.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.MaskIdsBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 已购买面具id
 */
public class AlreadyBoughtMasksRequest extends JsonGetRequest<MaskIdsBean> {

    public AlreadyBoughtMasksRequest(ResultListener<MaskIdsBean> resultListener) {
        super(resultListener);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MaskIdsBean>(){}.getType();
    }

    /**
     * Adds nothing, because this endpoint takes no parameters.
     */
    @Override
    protected void addParams(Map<String, String> params) {}

    @Override
    protected String url() {
        return "room/masks/alreadBuy";
    }
}
