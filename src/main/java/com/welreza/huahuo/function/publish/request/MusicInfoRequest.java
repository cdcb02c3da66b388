/*
 * Asks music/info for one track by its musicId and parses the reply as a MusicWrapper.
 */
package com.welreza.huahuo.function.publish.request;

import com.welreza.huahuo.function.publish.entity.MusicWrapper;
import com.welreza.huahuo.utils.ImageUtils;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MusicInfoRequest extends JsonGetRequest<MusicWrapper> {

    private String musicId;

    /**
     * The listener goes to the superclass, which is typed to receive the MusicWrapper result;
     * musicId is stored for addParams.
     */
    public MusicInfoRequest(ResultListener<MusicWrapper> listener,String musicId) {
        super(listener);
        this.musicId = musicId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MusicWrapper>() {}.getType();
    }

    @Override
    protected void addParams(Map<String, String> map) {
        // The id is run through ImageUtils.nullToEmpty before it is put in the map.
        map.put("musicId", ImageUtils.nullToEmpty(musicId));
    }

    @Override
    protected String url() {
        return "music/info";
    }
}
