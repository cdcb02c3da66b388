/*
 * POST request that uploads a voice sample's duration and optional text content, reading the reply
 * as UploadVoiceSample. The constructor stores both values, makeForm writes them under the names
 * voiceDuration and voiceContent, and url gives "voiceCard/sample".
 */
package com.welreza.huahuo.function.voicecard.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.voicecard.entity.UploadVoiceSample;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class VoiceSampleRequest extends JsonPostRequest<UploadVoiceSample> {

    private long duration;
    private String content;

    public VoiceSampleRequest(long duration, String content) {
        this.duration = duration;
        this.content = content;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<UploadVoiceSample>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        // The duration is always sent, even when 0; a value of 8000 goes out as "8000".
        map.put("voiceDuration", "" + duration);

        // The content is optional: for null or "" the voiceContent field is left out instead of
        // being sent empty.
        if (!TextUtils.isEmpty(content)) {
            map.put("voiceContent", content);
        }
    }

    @Override
    protected String url() {
        return "voiceCard/sample";
    }
}
