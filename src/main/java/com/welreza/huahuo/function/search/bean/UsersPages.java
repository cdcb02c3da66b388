/*
 * One page of UserInfo entries. nextPage names the following page as a string, and isLastPage says
 * whether to stop paging.
 */
package com.welreza.huahuo.function.search.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.account.UserInfo;

import java.util.List;

public class UsersPages implements IBean {

	private String nextPage;
	private List<UserInfo> list;
	private boolean isLastPage;

	public String getNextPage() {
		return nextPage;
	}

	public List<UserInfo> getList() {
		return list;
	}

	public boolean isLastPage() {
		return isLastPage;
	}
}
