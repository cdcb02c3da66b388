/*
 * Posts one form field, faceSrc, to "owner/faceVerify" and declares Void as its result type.
 */
package com.welreza.huahuo.function.mine.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class FaceVerifyRequest extends JsonPostRequest<Void> {
    private String faceSrc;

    public FaceVerifyRequest(ResultListener<Void> resultListener, String faceSrc) {
        super(resultListener);
        this.faceSrc = faceSrc;
    }

    @Override
    protected Type getObjectType() {
      return new TypeToken<Void>(){}.getType();
    }

    /**
     * Concatenating faceSrc with "" puts the key into every form; a null source becomes the string
     * "null".
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("faceSrc",faceSrc+"");
    }

    @Override
    protected String url() {
        return "owner/faceVerify";
    }
}
