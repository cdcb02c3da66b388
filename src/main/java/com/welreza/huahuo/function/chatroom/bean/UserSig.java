/*
 * Holds an IM user signature together with a private map key and that key's expiry time.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class UserSig implements IBean {

	private String userSig;
	private String privateMapKey;
	/**
	 * A raw long with no unit applied here; comparisons against the current time must use the same
	 * unit the data supplies.
	 */
	private long privateMapKeyExpiredAt;

	public String getUserSig() {
		return userSig;
	}

	public void setUserSig(String userSig) {
		this.userSig = userSig;
	}

	public String getPrivateMapKey() {
		return privateMapKey;
	}

	public void setPrivateMapKey(String privateMapKey) {
		this.privateMapKey = privateMapKey;
	}

	public long getPrivateMapKeyExpiredAt() {
		return privateMapKeyExpiredAt;
	}

	public void setPrivateMapKeyExpiredAt(long privateMapKeyExpiredAt) {
		this.privateMapKeyExpiredAt = privateMapKeyExpiredAt;
	}
}
