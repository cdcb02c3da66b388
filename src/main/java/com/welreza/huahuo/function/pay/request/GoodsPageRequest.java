/*
 * Fetches the goods page with a JSON GET on the appGoods path. It sends the goods type as the
 * goodsType parameter and delivers the parsed GoodsPageBean to the listener.
 */
package com.welreza.huahuo.function.pay.request;

import com.welreza.huahuo.function.pay.bean.GoodsPageBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class GoodsPageRequest extends JsonGetRequest<GoodsPageBean> {

    // 商品类型
    private int goodsType;


    public GoodsPageRequest(ResultListener<GoodsPageBean> listener, int goodsType) {
        super(listener);
        this.goodsType = goodsType;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        params.put("goodsType", "" + goodsType);
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass captures GoodsPageBean, including its generics, as the
        // Type the response is parsed into.
        return new TypeToken<GoodsPageBean>() {
        }.getType();
    }

    @Override
    protected String url() {
        return "appGoods";
    }
}
