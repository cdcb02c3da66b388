/*
 * One list row that pairs a name with a money amount kept as text in moneyStr.
 */
package com.welreza.huahuo.function.mine.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class MasterEarnings implements IBean, ItemBean {

	private String name;
	private String moneyStr;

	public String getName() {
		return name;
	}

	public String getMoneyStr() {
		return moneyStr;
	}
}
