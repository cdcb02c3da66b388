/*
 * Wraps one UserInfo. As a Serializable, it only serializes if UserInfo is serializable too.
 */
package com.welreza.huahuo.function.room.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.account.UserInfo;

import java.io.Serializable;

public class CharmRanking implements IBean, Serializable {

	private UserInfo user;

	public UserInfo getUser() {
		return user;
	}
}
