/*
 * Sends a GET to analyse/incomeAnalyse with an integer dateType and an optional date. The Gson
 * type token tells the library to parse the response into an IncomeAnalyseBean for the listener.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.IncomeAnalyseBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class IncomeAnalyseRequest extends JsonGetRequest<IncomeAnalyseBean> {

    private String date;
    private int dateType;

    /**
     * Note the argument order: dateType comes before date, which is the reverse of the field
     * order.
     */
    public IncomeAnalyseRequest(ResultListener<IncomeAnalyseBean> listener, int dateType, String date) {
        super(listener);
        this.date = date;
        this.dateType = dateType;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<IncomeAnalyseBean>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> param) {
        param.put("dateType", dateType + "");
        // Only null leaves date out. An empty string is still sent, unlike requests here that
        // check with TextUtils.isEmpty.
        if(null != date) {
            param.put("date", date);
        }
    }

    @Override
    protected String url() {
        return "analyse/incomeAnalyse";
    }
}
