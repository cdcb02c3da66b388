/*
 * Pairs a gift id with an integer gold amount. Both are read-only.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

public class QianzhiheGift implements IBean {

	private String id;
	private int gold;

	public String getId() {
		return id;
	}

	public int getGold() {
		return gold;
	}
}
