/*
 * Sends a GET to master/income for a single date and parses the response into MasterMonthEarnings
 * for the listener.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.MasterMonthEarnings;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MasterMonthIncomeRequest extends JsonGetRequest<MasterMonthEarnings> {

    private String date;

    public MasterMonthIncomeRequest(ResultListener<MasterMonthEarnings> listener, String date) {
        super(listener);
        this.date = date;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MasterMonthEarnings>(){}.getType();
    }

    @Override
    protected void addParams(Map<String, String> param) {
        // date is always sent. The concatenation turns a null date into the text "null", so the
        // parameter is never missing.
        param.put("date", date + "");
    }

    @Override
    protected String url() {
        return "master/income";
    }

}
