/*
 * Asks once for the status of a single order with a JSON GET on orders/status. It passes the order
 * id as a parameter and gives the parsed OrderStatusBean, holding the pay and send codes, to the
 * listener.
 */
package com.welreza.huahuo.function.pay.request;

import com.welreza.huahuo.function.pay.bean.OrderStatusBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class OrderStatusRequest extends JsonGetRequest<OrderStatusBean> {

    // 订单Id
    private String orderId;

    public OrderStatusRequest(String orderId, ResultListener<OrderStatusBean> resultListener) {
        super(resultListener);
        this.orderId = orderId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<OrderStatusBean>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // Because of the string concatenation, a null orderId is sent as the text "null".
        params.put("orderId", "" + orderId);
    }

    @Override
    protected String url() {
        return "orders/status";
    }

}
