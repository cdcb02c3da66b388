/*
 * GET request for voice-card sentences at a given offset, with the reply parsed as a
 * VoiceCardSentence. The offset from the constructor is the only query parameter, and url gives
 * "voiceCard/sentences".
 */
package com.welreza.huahuo.function.voicecard.request;

import com.welreza.huahuo.function.voicecard.entity.VoiceCardSentence;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class VoiceCardSentencesRequest extends JsonGetRequest<VoiceCardSentence> {

    private int offset;

    public VoiceCardSentencesRequest(int offset) {
        this.offset = offset;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<VoiceCardSentence>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> map) {
        // The int is turned into its decimal string, so an offset of 20 is sent as "20" and 0 as
        // "0".
        map.put("offset", "" + offset);
    }

    @Override
    protected String url() {
        return "voiceCard/sentences";
    }
}
