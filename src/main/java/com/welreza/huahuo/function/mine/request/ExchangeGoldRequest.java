/*
 * Posts an amount to user/exchangeGold. The class carries the HTTP library's Encrypt annotation
 * with the value AES256, and the response is typed as Void, so the listener gets no payload.
 */
package com.welreza.huahuo.function.mine.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 兑换金币
 */
@Encrypt("AES256")
public class ExchangeGoldRequest extends JsonPostRequest<Void> {

    /**
     * The field is public and mutable. makeForm reads it when it builds the form, so any value
     * assigned after construction is the one that goes out.
     */
    public int money;

    public ExchangeGoldRequest(ResultListener<Void> listener, int money) {
        super(listener);
        this.money = money;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> param) {
        // The amount is sent as a decimal string, so 50 becomes "50".
        param.put("money", money + "");
    }

    @Override
    protected String url() {
        return "user/exchangeGold";
    }
}
