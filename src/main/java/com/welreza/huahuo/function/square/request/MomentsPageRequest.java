/*
 * Fetches a page of moments with a GET, either for a category and order type or for one user's
 * uid. Once the page is parsed, postMethod hands the MomentsPage to indexCommentsByMoment. For
 * each moment, that method ensures a comments page with a non-null list exists and copies every
 * comment into the moment's comment map under its id, then passes the page to the parent's
 * postMethod. Code reading a moment from a non-null page afterwards finds both a comment list and
 * a filled map.
 */
package com.welreza.huahuo.function.square.request;

import android.text.TextUtils;

import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.CommentsPage;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.MomentsPage;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MomentsPageRequest extends JsonGetRequest {

    private int categoryId;
    private int orderType;
    private String page;
    private String uid;

    /**
     * Category feed constructor. The listener is stored straight into the inherited
     * mResultListener field rather than passed to super, and uid stays null, so no uid parameter
     * is added.
     */
    public MomentsPageRequest(int categoryId, int orderType, String page, ResultListener<MomentsPage> resultListener) {
        this.categoryId = categoryId;
        this.orderType = orderType;
        this.page = page;
        this.mResultListener = resultListener;
    }

    /**
     * User feed constructor. categoryId and orderType keep their default of 0, so they go out as
     * "0" alongside uid.
     */
    public MomentsPageRequest(String uid, String page, ResultListener<MomentsPage> resultListener) {
        super(resultListener);
        this.uid = uid;
        this.page = page;
    }

    @Override
    protected void postMethod(Object result) {
        indexCommentsByMoment((MomentsPage) result);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<MomentsPage>() {
        }.getType();
    }

    @Override
    protected void addParams(Map map) {
        // Always sent. For example, categoryId 3 and orderType 1 become "3" and "1".
        map.put("categoryId", String.valueOf(categoryId));
        map.put("orderType", String.valueOf(orderType));
        map.put("page", page);
        // TextUtils.isEmpty is true for null or "", so uid is only added when a non-empty id was
        // given.
        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
        }
    }

    @Override
    protected String url() {
        return "moment";
    }

    /**
     * Gives every moment a comments page and indexes its comments by id before delivering the result.
     */
    protected void indexCommentsByMoment(MomentsPage page) {
        // If any level of the page is missing, nothing is indexed, but the page is still delivered
        // at the end.
        if (page != null && page.getMomentsPage() != null && page.getMomentsPage().getList() != null) {
            for (int i = 0; i < page.getMomentsPage().getList().size(); i++) {
                Moment moment = page.getMomentsPage().getList().get(i);
                Map<String, Comment> commentMap = moment.getCommentMap();

                // A moment without a comments page gets an empty one, marked as the last page with
                // an empty next-page value.
                if (moment.getCommentsPage() == null) {
                    CommentsPage commentsPage = new CommentsPage();
                    List<Comment> comments = new ArrayList<>();
                    commentsPage.setList(comments);
                    commentsPage.setLastPage(true);
                    commentsPage.setNextPage("");
                    moment.setCommentsPage(commentsPage);
                }

                // Also covers a comments page from the reply whose list is null, so the loop below
                // can always iterate.
                if (moment.getCommentsPage().getList() == null) {
                    moment.getCommentsPage().setList(new ArrayList<Comment>());
                }

                for (int j = 0; j < moment.getCommentsPage().getList().size(); j++) {
                    Comment comment = moment.getCommentsPage().getList().get(j);
                    // Map.put replaces an entry with the same key, so the last comment with a
                    // given id wins. For example, comments A with id 7 and B with id 9 give
                    // entries 7→A and 9→B.
                    commentMap.put(comment.getCommentId(), comment);
                }

            }
        }

        // Runs whether or not the page was indexed, including when it is null.
        super.postMethod(page);
    }
}
