/*
 * Posts a voice moment to moment/post and parses the reply as UploadMoment. The constructor fixes
 * momentType at 2 and stores the voice source, a PCM source, the duration, a background-voice flag
 * and id, and the city. makeForm leaves out content, voiceSrc, voicePcmSrc and bgVoiceId whenever
 * they are null or empty. momentType, voiceDuration, hasBgVoice and city are always put.
 */
package com.welreza.huahuo.function.publish.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.publish.entity.UploadMoment;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class VoiceMomentRequest extends JsonPostRequest<UploadMoment> {

    private String content;
    private int momentType;
    private String voiceSrc;
    private String voicePcmSrc;
    private int voiceDuration;
    /**
     * An int flag sent as its decimal string; the constructor does not check it against bgVoiceId.
     */
    private int hasBgVoice;
    private String bgVoiceId;
    private String city;

    /**
     * pcmSrc is stored as voicePcmSrc, the form key it is later sent under.
     */
    public VoiceMomentRequest(String content, String voiceSrc, String pcmSrc,

                              int voiceDuration, int hasBgVoice, String bgVoiceId, String city) {
        this.content = content;
        this.momentType = 2;
        this.voiceSrc = voiceSrc;
        this.voicePcmSrc = pcmSrc;
        this.voiceDuration = voiceDuration;
        this.hasBgVoice = hasBgVoice;
        this.bgVoiceId = bgVoiceId;
        this.city = city;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<UploadMoment>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        // Empty strings are left out rather than sent as blank fields; for example, content ""
        // with voiceSrc set sends no content key.
        if (!TextUtils.isEmpty(content))
            map.put("content", content);
        map.put("momentType", "" + momentType);
        if (!TextUtils.isEmpty(voiceSrc))
            map.put("voiceSrc", voiceSrc);

        if (!TextUtils.isEmpty(voicePcmSrc))
            map.put("voicePcmSrc", voicePcmSrc);
        // Duration and the flag go in as decimal strings, so a zero value is still sent as "0".
        map.put("voiceDuration", "" + voiceDuration);
        map.put("hasBgVoice", "" + hasBgVoice);
        if (!TextUtils.isEmpty(bgVoiceId))
            map.put("bgVoiceId", bgVoiceId);
        // city is put unconditionally, unlike the optional strings above.
        map.put("city",city);
    }

    @Override
    protected String url() {
        return "moment/post";
    }

}
