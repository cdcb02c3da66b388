/*
 * One recommended user: room id, play id, uid, avatar, nickname, gender, age, signature, an int
 * roomMode and a follow flag.
 */
package com.welreza.huahuo.recommand.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class RecommendUser implements IBean, ItemBean {

	private String roomId;
	private String playId;
	private String uid;
	private String avatarSrc;
	private String nickName;
	private int gender;
	private int age;
	private String signature;
	private boolean follow;
	private int roomMode;

	public String getRoomId() {
		return roomId;
	}

	public String getPlayId() {
		return playId;
	}

	public String getUid() {
		return uid;
	}

	public String getAvatarSrc() {
		return avatarSrc;
	}

	public String getNickName() {
		return nickName;
	}

	public int getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}

	public String getSignature() {
		return signature;
	}

	public boolean isFollow() {
		return follow;
	}

	/**
	 * follow is the only field with a setter, so an existing instance can have its follow flag
	 * changed in place without rebuilding the object.
	 */
	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public int getRoomMode() {
		return roomMode;
	}
}
