/*
 * Carries one user's profile as a bean that can be a list item and can also be written out through
 * Java serialization, for example to pass between screens. Most fields are read-only: setters
 * exist only for uid, gender, avatar, nickname, city, num, owner, toggle, new avatar, signature,
 * province and birthday, so these are the only values code can change after the bean is filled.
 * Getters hand back the stored values themselves, with no copies.
 */
package com.welreza.huahuo.function.account;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.mine.bean.PortraitBorders;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements IBean, ItemBean, Serializable {

	private String uid;
	private int gender;
	private int age;
	private String avatarSrc;
	private String nickName;
	private int waitingNum;
	private boolean charged;
	private String city;
	/**
	 * Serialization writes this list's elements too, so PortraitBorders must be serializable or
	 * writing a UserInfo that holds any of them throws NotSerializableException.
	 */
	private List<PortraitBorders> portraitBorders;
	private int num;
	private boolean owner;
	private boolean toggle;
	private int microphoneNum;
	private String newAvatarSrc;
	private String signature;
	private String charmsTop1AvatarSrc;
	private String wealthLevelIconSrc;
	private String friendTag;
	private String activeStatus;
	private String roomId;
	private String province;
	private String birthday;
	private boolean active;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public String getAvatarSrc() {
		return avatarSrc;
	}

	public void setAvatarSrc(String avatarSrc) {
		this.avatarSrc = avatarSrc;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getWaitingNum() {
		return waitingNum;
	}

	public boolean isCharged() {
		return charged;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that edits it edits this bean; it is
	 * null when the field was never filled.
	 */
	public List<PortraitBorders> getPortraitBorders() {
		return portraitBorders;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isOwner() {
		return owner;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public boolean isToggle() {
		return toggle;
	}

	public void setToggle(boolean toggle) {
		this.toggle = toggle;
	}

	public int getMicrophoneNum() {
		return microphoneNum;
	}

	public String getNewAvatarSrc() {
		return newAvatarSrc;
	}

	public void setNewAvatarSrc(String newAvatarSrc) {
		this.newAvatarSrc = newAvatarSrc;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCharmsTop1AvatarSrc() {
		return charmsTop1AvatarSrc;
	}

	public String getWealthLevelIconSrc() {
		return wealthLevelIconSrc;
	}

	public String getFriendTag() {
		return friendTag;
	}

	public String getActiveStatus() {
		return activeStatus;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public boolean isActive() {
		return active;
	}
}
