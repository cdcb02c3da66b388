/*
 * Event bean that carries only a user's uid, read through getUid.
 */
package com.welreza.huahuo.function.message.event;

import com.welreza.huahuo.common.IBean;

public class AddNotStrangerMessageEvent implements IBean {

	private String uid;

	public String getUid() {
		return uid;
	}
}
