/*
 * Wraps a PlayCharmPage under the usersPage field, the same shape MaskOffPageWrapper uses for its
 * page.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class PlayCharmWrapper implements IBean {

	private PlayCharmPage usersPage;

	public PlayCharmPage getUsersPage() {
		return usersPage;
	}

	public void setUsersPage(PlayCharmPage usersPage) {
		this.usersPage = usersPage;
	}
}
