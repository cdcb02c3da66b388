/*
 * Holds an int type, an int status code and a tips string. No meaning for the codes is defined
 * here.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class ApplyToBeOwnerResult implements IBean {

	private int type;
	private int status;
	private String tips;

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public String getTips() {
		return tips;
	}
}
