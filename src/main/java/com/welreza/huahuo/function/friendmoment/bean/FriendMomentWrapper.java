/*
 * Read-only bean nesting one page under usersPage: FriendMoment carries the page's UserInfo list,
 * a nextPage string and an isLastPage flag.
 */
package com.welreza.huahuo.function.friendmoment.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.account.UserInfo;

import java.util.List;

public class FriendMomentWrapper implements IBean {

	private FriendMoment usersPage;

	public FriendMoment getUsersPage() {
		return usersPage;
	}

	/**
	 * Static, so it can be created without an outer instance.
	 */
	public static class FriendMoment implements IBean {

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
}
