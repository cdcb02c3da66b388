/*
 * Queries "user/incomes" with four filters: unit, type, yearMonth and page. The reply is decoded
 * as IncomeExpensesDetailBean. The constructor stores the filters, and addParams copies all four
 * into the query.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.IncomeExpensesDetailBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class IncomeExpensesDetailRequest extends JsonGetRequest<IncomeExpensesDetailBean> {
    private int unit;
    private int type;
    private String yearMonth;
    private int page;

    public IncomeExpensesDetailRequest(ResultListener<IncomeExpensesDetailBean> listener, int unit, int type, String yearMonth, int page) {
        super(listener);
        this.unit = unit;
        this.type = type;
        this.yearMonth = yearMonth;
        this.page = page;
    }

    /**
     * The int fields become decimal strings, so a unit of 0 still sends "0" and a page of 2 sends
     * "2". yearMonth is put as is, without the "" concatenation used for the ints, so a null value
     * goes into the map as null.
     */
    @Override
    protected void addParams(Map<String, String> params) {
        params.put("unit", unit + "");
        params.put("type", type + "");
        params.put("yearMonth", yearMonth);
        params.put("page", page + "");
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<IncomeExpensesDetailBean>() {
        }.getType();
    }

    @Override
    protected String url() {
        return "user/incomes";
    }
}
