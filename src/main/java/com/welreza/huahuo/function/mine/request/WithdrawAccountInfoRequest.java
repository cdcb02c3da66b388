/*
 * Fetches "user/withdrawals/info" with a GET, with no parameters, and decodes it as
 * WithdrawAccountInfo for the supplied listener. BindWithdrawAccountRequest posts to the related
 * bind path.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.WithdrawAccountInfo;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class WithdrawAccountInfoRequest extends JsonGetRequest<WithdrawAccountInfo> {
    public WithdrawAccountInfoRequest(ResultListener<WithdrawAccountInfo> listener) {
        super(listener);
    }

    @Override
    protected Type getObjectType() {
      return new TypeToken<WithdrawAccountInfo>(){}.getType();
    }

    /**
     * No query parameters are added.
     */
    @Override
    protected void addParams(Map<String, String> params) {
    }

    @Override
    protected String url() {
        return "user/withdrawals/info";
    }
}
