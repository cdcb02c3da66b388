/*
 * Read-only bean pairing a UserInfo with an integer activeCount; an unset field reads null or 0.
 */
package com.welreza.huahuo.function.friendmoment.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.account.UserInfo;

public class FriendMomentCount implements IBean {

	private UserInfo user;
	private int activeCount;

	public UserInfo getUser() {
		return user;
	}

	public int getActiveCount() {
		return activeCount;
	}
}
