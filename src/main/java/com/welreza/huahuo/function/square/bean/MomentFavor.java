package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

/**
 * Favor state for one moment, with the flag and the moment id, exposed only through getters.
 */
public class MomentFavor implements IBean {

	private boolean favor;
	private String momentId;

	public boolean isFavor() {
		return favor;
	}

	public String getMomentId() {
		return momentId;
	}
}
