/*
 * Holds mobile, idCard, realName and alipayAccount as plain strings, with getters and no setters.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class WithdrawAccountInfo implements IBean {

	private String mobile;
	private String idCard;
	private String realName;
	private String alipayAccount;

	public String getMobile() {
		return mobile;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getRealName() {
		return realName;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}
}
