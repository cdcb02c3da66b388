/*
 * Fetches a page of "room/play/detail", filtered by an integer option and an optional date string,
 * and decodes it as LiveDetailWrapper. All three values are fixed when the request is constructed.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.LiveDetailWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class LiveDetailRequest extends JsonGetRequest<LiveDetailWrapper> {
    private String page;
    private int option;
    private String date;

    public LiveDetailRequest(ResultListener<LiveDetailWrapper> listener, String page, int option, String date) {
        super(listener);
        this.page = page;
        this.option = option;
        this.date = date;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<LiveDetailWrapper>() {
        }.getType();
    }

    /**
     * page and option are always sent, and page goes through concatenation, so a null page becomes
     * "null". date is added only when non-null, so an empty date string is still sent as an empty
     * value.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("page", page + "");
        params.put("option", option + "");
        if (date != null) {
            params.put("date", date);
        }
    }

    @Override
    protected String url() {
        return "room/play/detail";
    }
}
