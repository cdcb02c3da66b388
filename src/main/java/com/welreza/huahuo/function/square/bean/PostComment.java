/*
 * Wraps a single Comment and exposes it through one getter.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

public class PostComment implements IBean {

	private Comment comment;

	public Comment getComment() {
		return comment;
	}
}
