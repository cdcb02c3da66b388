/*
 * Posts identity number, real name, payout account and a code to "user/withdrawals/bind" as form
 * fields, and decodes the reply as WithdrawResult. The constructor captures the four strings, and
 * they are read only when makeForm fills the map.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.WithdrawResult;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class BindWithdrawAccountRequest extends JsonPostRequest<WithdrawResult> {
    private String idCard,code,realName,alipayAccount;

    /**
     * The argument order differs from the field declaration: code comes last here.
     */
    public BindWithdrawAccountRequest(ResultListener<WithdrawResult> resultListener, String idCard, String realName, String alipayAccount, String code) {
        super(resultListener);
        this.idCard = idCard;
        this.realName = realName;
        this.alipayAccount = alipayAccount;
        this.code = code;
    }

    @Override
    protected Type getObjectType() {
      return new TypeToken<WithdrawResult>(){}.getType();
    }

    /**
     * Each value is concatenated with an empty string, so all four keys are always present, and a
     * null argument is sent as the text "null" rather than left out.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("idCard",idCard+"");
        params.put("realName",realName+"");
        params.put("alipayAccount",alipayAccount+"");
        params.put("code",code+"");
    }

    @Override
    protected String url() {
        return "user/withdrawals/bind";
    }
}
