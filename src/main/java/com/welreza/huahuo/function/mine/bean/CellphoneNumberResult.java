/*
 * Wraps a single mobile number string, read-only through getMobileNumber.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class CellphoneNumberResult implements IBean {

	private String mobileNumber;

	public String getMobileNumber() {
		return mobileNumber;
	}
}
