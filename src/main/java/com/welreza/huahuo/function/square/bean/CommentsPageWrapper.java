/*
 * Wraps a single CommentsPage in one field with a getter and setter, adding nothing else.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

public class CommentsPageWrapper implements IBean {
    private CommentsPage commentsPage;

    public CommentsPage getCommentsPage() {
        return commentsPage;
    }

    public void setCommentsPage(CommentsPage commentsPage) {
        this.commentsPage = commentsPage;
    }
}
