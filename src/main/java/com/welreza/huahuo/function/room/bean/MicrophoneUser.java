/*
 * One list row: avatar, age, city and nickname, all read-only.
 */
package com.welreza.huahuo.function.room.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class MicrophoneUser implements IBean, ItemBean {

	private String avatarSrc;
	private int age;
	private String city;
	private String nickname;

	public String getAvatarSrc() {
		return avatarSrc;
	}

	public int getAge() {
		return age;
	}

	public String getCity() {
		return city;
	}

	public String getNickname() {
		return nickname;
	}
}
