/*
 * Posts the emoji id chosen by the caller as a form field to im/sendEmoji and parses the reply
 * into an EmojiSend that wraps the sent EmojiResult. The class carries an @Encrypt annotation with
 * the value AES256, which the request library reads.
 */
package com.welreza.huahuo.function.appemoji.request;

import com.welreza.huahuo.function.appemoji.bean.EmojiSend;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

@Encrypt("AES256")
public class EmojiSendRequest extends JsonPostRequest<EmojiSend> {

    /**
     * Fixed at construction and read only by makeForm.
     */
    private int emojiId;

    public EmojiSendRequest(ResultListener<EmojiSend> listener, int emojiId) {
        super(listener);
        this.emojiId = emojiId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<EmojiSend>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        // The id is sent as a decimal string, so 42 becomes "42".
        form.put("emojiId", String.valueOf(emojiId));
    }

    @Override
    protected String url() {
        return "im/sendEmoji";
    }
}
