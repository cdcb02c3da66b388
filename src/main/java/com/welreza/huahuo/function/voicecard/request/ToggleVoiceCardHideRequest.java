/*
 * POST request to the relative path "voiceCard/hide/toggle" that switches the card's hide state
 * and delivers a VoiceCardSwitch result to the listener passed to the superclass constructor. The
 * optional isHide text is the only form field.
 */
package com.welreza.huahuo.function.voicecard.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.pick.entity.VoiceCardSwitch;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 切换声音卡片微隐身
 */
public class ToggleVoiceCardHideRequest extends JsonPostRequest<VoiceCardSwitch> {

    private String isHide; // 微隐身状态，为空时不提交

    public ToggleVoiceCardHideRequest(ResultListener<VoiceCardSwitch> listener, String isHide) {
        super(listener);
        this.isHide = isHide;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<VoiceCardSwitch>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        // TextUtils.isEmpty is true for both null and "", so in either case the form is posted
        // with no fields at all; any other string, such as "0", is sent as it is.
        if (!TextUtils.isEmpty(isHide)) {
            map.put("isHide", isHide);
        }
    }

    @Override
    protected String url() {
        return "voiceCard/hide/toggle";
    }
}
