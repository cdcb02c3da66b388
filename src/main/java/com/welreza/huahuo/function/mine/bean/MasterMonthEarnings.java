/*
 * Holds a date string, a money amount as text, and an int status code whose meaning is not defined
 * here.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class MasterMonthEarnings implements IBean {

	private String date;
	private String moneyStr;
	private int status;

	public String getDate() {
		return date;
	}

	public String getMoneyStr() {
		return moneyStr;
	}

	public int getStatus() {
		return status;
	}
}
