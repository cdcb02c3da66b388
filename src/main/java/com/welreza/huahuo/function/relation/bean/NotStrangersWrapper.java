/*
 * Wraps a list of user id strings, read through getUserIds.
 */
package com.welreza.huahuo.function.relation.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class NotStrangersWrapper implements IBean {

	private List<String> userIds;

	public List<String> getUserIds() {
		return userIds;
	}
}
