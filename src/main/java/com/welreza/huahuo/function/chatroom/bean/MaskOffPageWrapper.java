/*
 * Wraps a MaskOffPage under the usersPage field, so a reply whose page is nested one level deep
 * maps onto it.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class MaskOffPageWrapper implements IBean {

	private MaskOffPage usersPage;

	public MaskOffPage getUsersPage() {
		return usersPage;
	}

	public void setUsersPage(MaskOffPage usersPage) {
		this.usersPage = usersPage;
	}
}
