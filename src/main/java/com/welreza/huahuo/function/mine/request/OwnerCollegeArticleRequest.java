/*
 * Sends a GET to owner/getMoreCollegeArticle for an article type, with an optional page cursor.
 * The response is parsed into an OwnerCollegeWrapper for the listener.
 */
package com.welreza.huahuo.function.mine.request;

import com.welreza.huahuo.function.mine.bean.OwnerCollegeWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class OwnerCollegeArticleRequest extends JsonGetRequest<OwnerCollegeWrapper> {

    /**
     * The field initialisers are always overwritten by the constructor arguments.
     */
    private String type = "";
    private String page = null;
    public OwnerCollegeArticleRequest(ResultListener<OwnerCollegeWrapper> listener,String type,String page) {
        super(listener);
        this.type = type;
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<OwnerCollegeWrapper>(){}.getType();
    }

    @Override
    protected void addParams(Map<String, String> param) {
        // type is always put as given. page is added only when it is non-null, so an empty string
        // is still sent.
        param.put("type", type);
        if(null != page){
            param.put("page", page);
        }

    }

    @Override
    protected String url() {
        return "owner/getMoreCollegeArticle";
    }
}
