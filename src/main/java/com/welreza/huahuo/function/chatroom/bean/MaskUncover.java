/*
 * Reports whether the user has taken off their mask, together with the mask ids still worn.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class MaskUncover implements IBean {
	/**
	 * 本人是否已取下面具
	 */
	private int isUncover;
	/**
	 * 还在佩戴的面具id
	 */
	private int[] maskIds;

	/**
	 * The flag is an int rather than a boolean, so callers compare its numeric value.
	 */
	public int getIsUncover() {
		return isUncover;
	}

	public void setIsUncover(int isUncover) {
		this.isUncover = isUncover;
	}

	public int[] getMaskIds() {
		return maskIds;
	}

	public void setMaskIds(int[] maskIds) {
		this.maskIds = maskIds;
	}
}
