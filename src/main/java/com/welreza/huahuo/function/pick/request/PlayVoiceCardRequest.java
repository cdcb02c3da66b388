/*
 * Reports a voice card playback to voiceCard/play as a GET whose query holds the scene, card id
 * and auto-play flag, and expects no result body.
 */
package com.welreza.huahuo.function.pick.request;

import com.renrerel.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class PlayVoiceCardRequest extends JsonGetRequest<Void> {
    private int scene;
    private String cardId;
    private int isAuto;  // 是否为自动播放

    public PlayVoiceCardRequest(int scene, String cardId, int isAuto) {
        this.scene = scene;
        this.cardId = cardId;
        this.isAuto = isAuto;
    }

    @Override
    protected void addParams(Map<String, String> map) {
        // The ints are sent as decimal strings, so an isAuto of 1 goes out as "1".
        map.put("scene", Integer.toString(scene));
        map.put("cardId", cardId);
        map.put("isAuto", Integer.toString(isAuto));
    }

    @Override
    protected Type getObjectType() {
        // No result type is given, matching the Void type parameter.
        return null;
    }

    @Override
    protected String url() {
        return "voiceCard/play";
    }
}
