/*
 * GET request that fetches one voice card by its card id and reads the reply as a
 * VoiceCardReportRO, whose voiceCard field holds the VoiceCardReport. The id given to the
 * constructor becomes the only query parameter, and url gives the relative path "voiceCard/get".
 */
package com.welreza.huahuo.function.voicecard.request;

import com.welreza.huahuo.function.voicecard.entity.VoiceCardReportRO;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class GetVoiceCardReportRequest extends JsonGetRequest<VoiceCardReportRO> {

    private String cardId;

    public GetVoiceCardReportRequest(String cardId) {
        this.cardId = cardId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<VoiceCardReportRO>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> map) {
        // The id is passed as given; nothing here checks it for null or empty.
        map.put("cardId", cardId);
    }

    @Override
    protected String url() {
        return "voiceCard/get";
    }
}
