/*
 * Like state for one comment, with the flag and the moment and comment ids, exposed only through
 * getters.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

public class CommentLike implements IBean {

	private boolean like;
	private String momentId;
	private String commentId;

	public boolean isLike() {
		return like;
	}

	public String getMomentId() {
		return momentId;
	}

	public String getCommentId() {
		return commentId;
	}
}
