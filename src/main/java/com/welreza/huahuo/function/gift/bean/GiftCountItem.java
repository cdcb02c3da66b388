/*
 * Read-only bean with a count num, its text and a defaultSelected flag; GiftListPage lists these
 * under giftSendNumList.
 */
package com.welreza.huahuo.function.gift.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class GiftCountItem implements IBean, ItemBean {

	private boolean defaultSelected;
	private int num;
	private String text;

	public boolean isDefaultSelected() {
		return defaultSelected;
	}

	public int getNum() {
		return num;
	}

	public String getText() {
		return text;
	}
}
