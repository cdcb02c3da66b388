/*
 * Builds a GET request whose endpoint string is supplied by the caller rather than fixed in code.
 * The JSON reply is decoded as AllocateMaster and handed to the listener passed to the
 * constructor.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.AllocateMaster;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class AllocateMasterRequest extends JsonGetRequest<AllocateMaster> {
    /**
     * Set only by the constructor and returned unchanged by url(), so this string is the whole
     * endpoint.
     */
    private String url;

    public AllocateMasterRequest(ResultListener<AllocateMaster> resultListener, String url) {
        super(resultListener);
        this.url = url;
    }

    @Override
    protected Type getObjectType() {
      return new TypeToken<AllocateMaster>(){}.getType();
    }

    @Override
    protected String url() {
        return url;
    }

    /**
     * No query parameters are added here, so any parameters must be part of the url string passed
     * in.
     */
    @Override
    protected void addParams(Map<String, String> params) {

    }
}
