/*
 * Loads the detail of a single moment with a GET, sending the moment id, a numeric order type and
 * a comment id as parameters. The reply type is MomentDetail.
 */
package com.welreza.huahuo.function.square.request;

import com.welreza.huahuo.function.square.bean.MomentDetail;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class MomentDetailRequest extends JsonGetRequest<MomentDetail> {

    private String momentId;
    /**
     * Kept as an int and turned into text only when the parameters are built.
     */
    private int orderType;
    private String commentId;

    public MomentDetailRequest(String momentId, int orderType, String commentId) {
        this.momentId = momentId;
        this.orderType = orderType;
        this.commentId = commentId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MomentDetail>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> map) {
        map.put("momentId", momentId);
        // Concatenating with an empty string gives the decimal text, so 2 becomes "2".
        map.put("orderType", orderType + "");
        map.put("commentId", commentId);
    }

    @Override
    protected String url() {
        return "moment/detail";
    }
}
