/*
 * One voice card: card id, uid, avatar source, nickname, gender, age, an isActive int and the
 * voice source. It implements both IBean and ItemBean and has getters only.
 */
package com.welreza.huahuo.function.voicecard.entity;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class VoiceCard implements IBean, ItemBean {

	private String cardId;
	private String uid;
	private String avatarSrc;
	private String nickName;
	/**
	 * gender and isActive are plain ints, and their values are not mapped to meanings in this
	 * class.
	 */
	private int gender;
	private int age;
	private int isActive;
	private String voiceSrc;

	public String getCardId() {
		return cardId;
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

	public int getIsActive() {
		return isActive;
	}

	public String getVoiceSrc() {
		return voiceSrc;
	}
}
