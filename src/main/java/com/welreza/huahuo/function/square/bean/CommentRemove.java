/*
 * Carries a single moment id, set once in the constructor, with no getter to read it back.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

public class CommentRemove implements IBean {

	private String momentId;

	public CommentRemove(String momentId) {
		this.momentId = momentId;
	}
}
