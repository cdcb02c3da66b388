/*
 * Posts a full name, card number, mobile number and an optional wechat value to
 * "owner/perfectInfo", declaring Void as the result. The constructor captures all four strings,
 * and makeForm turns them into form fields.
 */
package com.welreza.huahuo.function.mine.request;

import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class PerfectOwnerInfoRequest extends JsonPostRequest<Void> {
    private String fullName,cardNumber,mobileNumber,wechat;

    public PerfectOwnerInfoRequest(ResultListener<Void> resultListener, String fullName, String cardNumber,String mobileNumber,String wechat) {
        super(resultListener);
        this.fullName = fullName;
        this.cardNumber = cardNumber;
        this.mobileNumber = mobileNumber;
        this.wechat = wechat;
    }

    @Override
    protected Type getObjectType() {
      return new TypeToken<Void>(){}.getType();
    }

    /**
     * The first three keys are always present. Concatenating with "" turns a null value into the
     * string "null", so it is sent rather than dropped.
     */
    @Override
    protected void makeForm(Map<String, String> params) {
        params.put("fullName",fullName+"");
        params.put("cardNumber",cardNumber+"");
        params.put("mobileNumber",mobileNumber+"");
        // wechat is left out whenever TextUtils.isEmpty reports it empty, so the key is absent
        // rather than blank.
        if (!TextUtils.isEmpty(wechat)){
            params.put("wechat",wechat+"");
        }
    }

    @Override
    protected String url() {
        return "owner/perfectInfo";
    }
}
