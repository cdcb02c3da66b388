/*
 * Fetches one page of comments for a moment with a GET, sending the moment id, order type and page
 * as parameters. The parsed CommentsPageWrapper goes through postMethod into handleResult. That
 * method stamps the moment id onto the inner CommentsPage before calling the parent's postMethod,
 * so the page that is passed on records which moment it belongs to.
 */
package com.welreza.huahuo.function.square.request;

import com.welreza.huahuo.function.square.bean.CommentsPage;
import com.welreza.huahuo.function.square.bean.CommentsPageWrapper;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class CommentsPageRequest extends JsonGetRequest {

    private String momentId;
    private String orderType;
    private String page;

    @Override
    protected void postMethod(Object result) {
        handleResult((CommentsPageWrapper) result);
    }

    public CommentsPageRequest(String momentId, String orderType, String page, ResultListener<CommentsPageWrapper> resultListener) {
        super(resultListener);
        this.momentId = momentId;
        this.orderType = orderType;
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<CommentsPageWrapper>() {
        }.getType();
    }

    @Override
    protected void addParams(Map map) {
        map.put("momentId", momentId);
        map.put("orderType", orderType);
        map.put("page", page);

    }

    /**
     * Protected so a subclass can change the post-processing. The parent's postMethod is only
     * reached through the call at its end.
     */
    protected void handleResult(CommentsPageWrapper commentsPageWrapper) {
        CommentsPage commentsPage = commentsPageWrapper.getCommentsPage();
        // A wrapper that carries no page is passed on without changes.
        if (commentsPage != null) {
            commentsPage.setMomentId(momentId);
        }
        super.postMethod(commentsPageWrapper);
    }

    @Override
    protected String url() {
        return "comment";
    }
}
