/*
 * Posts a single mask id to "room/mp/mask" and parses the reply into a MaskSetting.
 */
package com.welreza.huahuo.function.chatroom.request;

import com.welreza.huahuo.function.chatroom.bean.MaskSetting;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MaskSettingRequest extends JsonPostRequest<MaskSetting> {

    private int maskId;

    public MaskSettingRequest(ResultListener<MaskSetting> l, int maskId) {
        super(l);
        this.maskId = maskId;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass captures MaskSetting as the result type.
        return new TypeToken<MaskSetting>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        // The int id is sent as decimal text, so maskId 5 becomes "5"; zero or negative ids are
        // not rejected here.
        form.put("maskId", String.valueOf(maskId));
    }

    @Override
    protected String url() {
        return "room/mp/mask";
    }
}
