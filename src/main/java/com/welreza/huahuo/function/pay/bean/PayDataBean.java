/*
 * Holds a server-made order: orderId, orderInfo, a payInfo string, and the partnerId, prepayId,
 * sign, nonceStr, packageValue and timestamp fields.
 */
package com.welreza.huahuo.function.pay.bean;

import com.welreza.huahuo.common.IBean;

public class PayDataBean implements IBean {

	private String orderId;
	private String payInfo;
	/**
	 * partnerId through timestamp match by name the six arguments of WechatPayManager.pay, which
	 * copies them into a WeChat PayReq.
	 */
	private String partnerId;
	private String prepayId;
	private String sign;
	private String nonceStr;
	private String packageValue;
	private String timestamp;
	private String orderInfo;

	public String getOrderId() {
		return orderId;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getSign() {
		return sign;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getOrderInfo() {
		return orderInfo;
	}
}
