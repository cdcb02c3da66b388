/*
 * Posts a withdrawal to user/withdrawals with a confirm flag and parses the response into a
 * WithdrawResult. The class carries the HTTP library's Encrypt annotation with the value AES256.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.WithdrawResult;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

@Encrypt("AES256")
public class WithdrawRequest extends JsonPostRequest<WithdrawResult> {

    /**
     * The field is public and mutable. makeForm reads it when it builds the form, so the value at
     * that moment is what gets sent.
     */
    public boolean isConfirm;

    public WithdrawRequest(ResultListener<WithdrawResult> listener, boolean isConfirm) {
        super(listener);
        this.isConfirm = isConfirm;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<WithdrawResult>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> param) {
        // The flag is sent as "1" for true and "0" for false. The leading "" concatenation changes
        // nothing, because the ternary already yields a String.
        param.put("isConfirm", "" + (isConfirm ? "1" : "0"));
    }

    @Override
    protected String url() {
        return "user/withdrawals";
    }

}
