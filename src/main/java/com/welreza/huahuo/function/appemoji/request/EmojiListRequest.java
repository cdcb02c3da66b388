/*
 * Sends a GET request to the im/emojis path, parses the JSON reply into an EmojiList and passes
 * the result to the listener given to the constructor.
 */
package com.welreza.huahuo.function.appemoji.request;

import com.welreza.huahuo.function.appemoji.bean.EmojiList;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class EmojiListRequest extends JsonGetRequest<EmojiList> {

    public EmojiListRequest(ResultListener<EmojiList> resultListener) {
        super(resultListener);
    }

    @Override
    protected Type getObjectType() {
        // Gson reads the generic type from this anonymous TypeToken subclass at runtime, so the
        // parser knows to build an EmojiList.
        return new TypeToken<EmojiList>() {
        }.getType();
    }

    /**
     * Adds nothing, so the request goes out with no parameters.
     */
    @Override
    protected void addParams(Map<String, String> params) {

    }

    @Override
    protected String url() {
        return "im/emojis";
    }
}
