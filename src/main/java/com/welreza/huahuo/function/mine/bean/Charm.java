/*
 * One Charm list row: avatar, uid, nickname, gender code and a total sent worth.
 */
package com.welreza.huahuo.function.mine.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class Charm implements IBean, ItemBean {

	private String avatarSrc;
	private String uid;
	private String nickName;
	/**
	 * Kept as a long, so totals above about 2.1 billion still fit.
	 */
	private long totalSentWorth;
	private int gender;

	public String getAvatarSrc() {
		return avatarSrc;
	}

	public String getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public long getTotalSentWorth() {
		return totalSentWorth;
	}

	public int getGender() {
		return gender;
	}
}
