/*
 * Posts a card id to voiceCard/pick and parses the reply into the nested PickVoiceCardBean. The
 * constructor stores the id, makeForm writes it as the "id" form field, and getObjectType gives
 * the base request the type to parse into. The bean carries a local and a target greeting plus
 * optional push content and push data, and is Serializable.
 */
package com.welreza.huahuo.function.pick.request;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.message.bean.PushDataBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 录音名片选取
 */

public class PickVoiceCardRequest extends JsonPostRequest<PickVoiceCardRequest.PickVoiceCardBean> {
    /**
     * Written to the form map exactly as given, with no check for null or empty.
     */
    private String cardId;

    /**
     * Unlike RecommendCardListRequest and VoiceCardStatusRequest, no ResultListener is passed to
     * the superclass here.
     */
    public PickVoiceCardRequest(String cardId) {
        this.cardId = cardId;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass keeps the generic type, so Gson can recover it at
        // runtime despite erasure.
        return new TypeToken<PickVoiceCardBean>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> map) {
        map.put("id", cardId);
    }

    @Override
    protected String url() {
        return "voiceCard/pick";
    }

    public static class PickVoiceCardBean implements IBean, Serializable{
        private String localGreet;
        private String targetGreet;
        private String pushContent;
        private PushDataBean pushData;

        /**
         * This form leaves pushContent and pushData null; use the four-argument constructor when
         * push details are known.
         */
        public PickVoiceCardBean(String localGreet, String targetGreet) {
            this.localGreet = localGreet;
            this.targetGreet = targetGreet;
        }

        /**
         * Sets all four fields at once; any of them may be null.
         */
        public PickVoiceCardBean(String localGreet, String targetGreet, String pushContent, PushDataBean pushData) {
            this.localGreet = localGreet;
            this.targetGreet = targetGreet;
            this.pushContent = pushContent;
            this.pushData = pushData;
        }

        public String getLocalGreet() {
            return localGreet;
        }

        public void setLocalGreet(String localGreet) {
            this.localGreet = localGreet;
        }

        public String getTargetGreet() {
            return targetGreet;
        }

        public void setTargetGreet(String targetGreet) {
            this.targetGreet = targetGreet;
        }

        public String getPushContent() {
            return pushContent;
        }

        public void setPushContent(String pushContent) {
            this.pushContent = pushContent;
        }

        public PushDataBean getPushData() {
            return pushData;
        }

        public void setPushData(PushDataBean pushData) {
            this.pushData = pushData;
        }
    }
}
