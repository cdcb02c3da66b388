/*
 * One row of a follow list: avatar, nickname, gender and age codes, uid, a new flag, and two flags
 * that can be changed.
 */
package com.welreza.huahuo.function.message.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class UserFollowBean implements IBean, ItemBean {

	private String avatarSrc;
	private String nickName;
	private boolean toggle;
	private int gender;
	private int age;
	private String uid;
	private boolean isNew;
	private boolean myFollowing;

	public String getAvatarSrc() {
		return avatarSrc;
	}

	public String getNickName() {
		return nickName;
	}

	public boolean isToggle() {
		return toggle;
	}

	/**
	 * toggle and myFollowing are the only writable fields, so a caller can flip either one on the
	 * existing row without building a new bean.
	 */
	public void setToggle(boolean toggle) {
		this.toggle = toggle;
	}

	public int getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Reads the isNew field. It has nothing to do with when the object was created.
	 */
	public boolean isNew() {
		return isNew;
	}

	public boolean isMyFollowing() {
		return myFollowing;
	}

	public void setMyFollowing(boolean myFollowing) {
		this.myFollowing = myFollowing;
	}
}
