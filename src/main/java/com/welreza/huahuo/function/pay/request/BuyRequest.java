/*
 * Places an order through a JSON POST to the orders path, marked with the library's AES256 Encrypt
 * annotation. The form carries the goods id, the payment way id and a scene int, and the reply is
 * parsed into PayDataBean and handed to the given listener.
 */
package com.welreza.huahuo.function.pay.request;

import com.welreza.huahuo.function.pay.bean.PayDataBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

@Encrypt("AES256")
public class BuyRequest extends JsonPostRequest<PayDataBean> {

    // 商品id
    private String goodsId;
    // 支付方式id
    private String payWayId;
    // 风控场景
    private int scene;

    public BuyRequest(String goodsId, String payWayId, int scene, ResultListener<PayDataBean> resultListener) {
        super(resultListener);
        this.goodsId = goodsId;
        this.payWayId = payWayId;
        this.scene = scene;
    }


    @Override
    protected Type getObjectType() {
        return new TypeToken<PayDataBean>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> form) {
        // Concatenating with an empty string turns a null id into the text "null" instead of
        // throwing, and writes scene in decimal, so 3 becomes "3".
        form.put("goodsId", "" + goodsId);
        form.put("payWayId", "" + payWayId);
        form.put("scene", "" + scene);
    }

    @Override
    protected String url() {
        return "orders";
    }
}
