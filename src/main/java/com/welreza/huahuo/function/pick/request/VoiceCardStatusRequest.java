/*
 * Fetches the voice card status with a parameterless GET to voiceCard/status and hands the parsed
 * VoiceCardStatus to the listener given at construction.
 */
package com.welreza.huahuo.function.pick.request;

import com.welreza.huahuo.function.pick.entity.VoiceCardStatus;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 录音名片状态
 */

public class VoiceCardStatusRequest extends JsonGetRequest<VoiceCardStatus> {
    public VoiceCardStatusRequest(ResultListener<VoiceCardStatus> resultListener) {
        super(resultListener);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<VoiceCardStatus>() {
        }.getType();
    }

    /**
     * The endpoint takes no query parameters, so the map is left empty.
     */
    @Override
    protected void addParams(Map<String, String> map) {
    }

    @Override
    protected String url() {
        return "voiceCard/status";
    }
}
