/*
 * Holds one chat user's profile as read-only values: uid, avatar, nickname, certified name and
 * voice card id and source. It also holds six relation and lock flags: cancelled, blocking,
 * blocked, account locked, chat locked and following. Only uid has a setter.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

public class ImUserInfo implements IBean {

	private String uid;
	private String avatarSrc;
	private String nickName;
	private boolean cancelled;
	private boolean blocking;
	private boolean blocked;
	private boolean accountLocked;
	private boolean chatLocked;
	private boolean following;
	private String certifiedName;
	private String voiceCardId;
	private String voiceCardSrc;

	public String getUid() {
		return uid;
	}

	/**
	 * No other field is assigned anywhere in this class, so each keeps its Java default of null or
	 * false unless filled from outside.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatarSrc() {
		return avatarSrc;
	}

	public String getNickName() {
		return nickName;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isBlocking() {
		return blocking;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public boolean isAccountLocked() {
		return accountLocked;
	}

	public boolean isChatLocked() {
		return chatLocked;
	}

	public boolean isFollowing() {
		return following;
	}

	public String getCertifiedName() {
		return certifiedName;
	}

	public String getVoiceCardId() {
		return voiceCardId;
	}

	public String getVoiceCardSrc() {
		return voiceCardSrc;
	}
}
