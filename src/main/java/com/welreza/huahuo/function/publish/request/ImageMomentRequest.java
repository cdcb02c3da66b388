/*
 * Builds the form that posts an image moment to moment/post and parses the reply as UploadMoment.
 * The constructor fixes momentType at 1, and makeForm sends it as the string "1" alongside
 * content, imgSrc and city.
 */
package com.welreza.huahuo.function.publish.request;

import com.welreza.huahuo.function.publish.entity.UploadMoment;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class ImageMomentRequest extends JsonPostRequest<UploadMoment> {

    private String content;
    private int momentType;
    private String imgSrc;
    private String city;

    /**
     * Uses the superclass's no-argument constructor, so no ResultListener is attached here.
     */
    public ImageMomentRequest(String content, String imgSrc,String city) {
        this.content = content;
        this.momentType = 1;
        this.imgSrc = imgSrc;
        this.city = city;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<UploadMoment>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        // Every value is put as given, with no empty or null filtering, unlike VoiceMomentRequest.
        map.put("content", content);
        map.put("momentType", "" + momentType);
        map.put("imgSrc", imgSrc);
        map.put("city",city);
    }

    @Override
    protected String url() {
        return "moment/post";
    }

}
