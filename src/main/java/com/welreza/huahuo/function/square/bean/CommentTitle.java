package com.welreza.huahuo.function.square.bean;

import com.renrerel.devkit.recyclerview.ItemBean;

/**
 * The title row above a moment's comments, with the comment count.
 */
public class CommentTitle implements ItemBean {

    private long commentCount;

    public CommentTitle(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getCommentCount() {
        return commentCount;
    }
}
