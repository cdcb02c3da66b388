/*
 * Defines a GET request for the gifts that can be sent in one scene. The overrides give the
 * JsonGetRequest base the reply type GiftListPage, a single scene query parameter and the relative
 * path.
 */
package com.welreza.huahuo.function.gift.request;

import com.welreza.huahuo.function.gift.bean.GiftListPage;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 说明：赠送礼物列表请求
 */
public class GiftSendListRequest extends JsonGetRequest<GiftListPage> {

    private int scene;

    public GiftSendListRequest(ResultListener<GiftListPage> listener, int scene) {
        super(listener);
        this.scene = scene;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass keeps the generic type at runtime so Gson can read the
        // reply as GiftListPage.
        return new TypeToken<GiftListPage>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // The int scene goes out as its decimal text, e.g. 3 becomes "3".
        params.put("scene", scene + "");
    }

    @Override
    protected String url() {
        return "gifts/sendList";
    }
}
