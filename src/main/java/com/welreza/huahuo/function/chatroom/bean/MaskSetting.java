/*
 * Maps a previous mask id to a mask id; both are kept as strings, unlike the int mask ids held by
 * MaskIdsBean and MaskUncover.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

/**
 * 面具映射
 *
 */
public class MaskSetting implements IBean {

	/**
	 * 旧的id
	 */
	private String oldMaskId;
	/**
	 * 面具id
	 */
	private String maskId;

	public String getOldMaskId() {
		return oldMaskId;
	}

	public void setOldMaskId(String oldMaskId) {
		this.oldMaskId = oldMaskId;
	}

	public String getMaskId() {
		return maskId;
	}

	public void setMaskId(String maskId) {
		this.maskId = maskId;
	}
}
