/*
 * Callback for comment changes: the new comment count, and a like or unlike of one comment.
 */
package com.welreza.huahuo.function.square;

import com.welreza.huahuo.function.square.bean.Comment;

public interface CommentActionListener {

    void onCommentCountChanged(int count);

    void onCommentLiked(boolean liked, Comment comment);

}
