/*
 * POST request that creates a voice card from an uploaded recording's source, its duration and a
 * sample id, and whose result type is VoiceCard. The constructor captures all three values,
 * makeForm writes them as form fields, and url gives the relative path "voiceCard/add".
 */
package com.welreza.huahuo.function.voicecard.request;

import com.welreza.huahuo.function.voicecard.entity.VoiceCard;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class AddVoiceCardRequest extends JsonPostRequest<VoiceCard> {

    private String voiceSrc;
    private long duration;
    private String sampleId;

    public AddVoiceCardRequest(String voiceSrc, long duration, String sampleId) {
        this.voiceSrc = voiceSrc;
        this.duration = duration;
        this.sampleId = sampleId;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass captures VoiceCard as a reflected Type for Gson
        // parsing.
        return new TypeToken<VoiceCard>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        // The long becomes its decimal string, so 15000 is sent as "15000"; a 0 duration is still
        // sent as "0".
        map.put("duration", duration + "");
        // voiceSrc and sampleId are put without an emptiness check, unlike the optional fields in
        // the sibling requests.
        map.put("voiceSrc", voiceSrc);
        map.put("sampleId", sampleId);
    }

    @Override
    protected String url() {
        return "voiceCard/add";
    }
}
