/*
 * Sends a GET to master/income/details for a date, with an optional page cursor, and parses the
 * response into a MasterEarningsWrapper for the listener.
 */
package com.welreza.huahuo.function.mine.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.mine.bean.MasterEarningsWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MasterIncomeDetailsRequest extends JsonGetRequest<MasterEarningsWrapper> {

    private String date;
    private String page;//带不带 page  是要在 addParams 里判断的哦

    public MasterIncomeDetailsRequest(ResultListener<MasterEarningsWrapper> listener, String date, String page) {
        super(listener);
        this.date = date;
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MasterEarningsWrapper>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> param) {
        // date is always sent. Because of the string concatenation, a null date goes out as the
        // text "null".
        param.put("date", date + "");
        // page is left out when it is null or empty, so passing "" asks for the same page as
        // passing null.
        if (!TextUtils.isEmpty(page)) {
            param.put("page", page);
        }

    }

    @Override
    protected String url() {
        return "master/income/details";
    }
}
