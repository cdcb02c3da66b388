/*
 * Posts a video moment to moment/post and parses the reply as UploadMoment. The constructor fixes
 * momentType at 3 and stores the caller's source, duration, size and city unchanged. makeForm
 * writes every field, turning each int into its decimal string.
 */
package com.welreza.huahuo.function.publish.request;

import com.welreza.huahuo.function.publish.entity.UploadMoment;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class VideoMomentRequest extends JsonPostRequest<UploadMoment> {

    private String content;
    private int momentType;
    private String videoSrc;
    private int videoDuration;
    private int videoWidth;
    private int videoHeight;
    private String city;

    /**
     * Uses the superclass's no-argument constructor, so no ResultListener is attached here.
     */
    public VideoMomentRequest(String content, String videoSrc, int videoDuration, int videoWidth,int videoHeight,String city) {
        this.content = content;
        this.momentType = 3;
        this.videoSrc = videoSrc;
        this.videoDuration = videoDuration;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.city = city;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<UploadMoment>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        // The string fields are put without empty or null checks.
        map.put("content", content);
        map.put("momentType", "" + momentType);
        map.put("videoSrc", videoSrc);
        // The ints are sent as decimal strings; for example, a 1280 by 720 clip with duration 15
        // gives videoWidth "1280", videoHeight "720" and videoDuration "15", in whatever unit the
        // caller passed.
        map.put("videoDuration", "" + videoDuration);
        map.put("videoWidth", "" + videoWidth);
        map.put("videoHeight", "" + videoHeight);
        map.put("city",city);
    }

    @Override
    protected String url() {
        return "moment/post";
    }

}
