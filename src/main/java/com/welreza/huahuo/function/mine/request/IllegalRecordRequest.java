/*
 * Pages through "user/punishments" with a GET and decodes each page as IllegalRecordWrapper for
 * the supplied listener. The page number is held as a string, so the caller can leave it unset.
 */
package com.welreza.huahuo.function.mine.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.mine.bean.IllegalRecordWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class IllegalRecordRequest extends JsonGetRequest<IllegalRecordWrapper> {
    private String page;

    public IllegalRecordRequest(ResultListener<IllegalRecordWrapper> resultListener, String page) {
        super(resultListener);
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
      return new TypeToken<IllegalRecordWrapper>(){}.getType();
    }

    /**
     * When page is null or "", the key is left out and the request goes out with no parameters; a
     * page of "3" sends page=3.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
    }

    @Override
    protected String url() {
        return "user/punishments";
    }
}
