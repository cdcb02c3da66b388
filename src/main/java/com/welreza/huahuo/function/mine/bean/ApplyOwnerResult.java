/*
 * Wraps a single tips string, read through getTips.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class ApplyOwnerResult implements IBean {

	private String tips;

	public String getTips() {
		return tips;
	}
}
