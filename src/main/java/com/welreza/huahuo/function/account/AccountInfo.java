package com.welreza.huahuo.function.account;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.mine.bean.PortraitBorders;

import java.util.List;

/**
 * Holds an account's ids, tokens, wealth level with icon and frame sources, portrait borders,
 * medals, gender and gold balance, read and written through accessors.
 */
public class AccountInfo implements IBean {

	/**
	 * sbm, status, uid, imToken and token have getters but no setters, so no method here assigns
	 * them; they read as 0 or null unless set by other means.
	 */
	private int sbm;
	private int status;
	/**
	 * wealthLevel and wealthLevelIconSrc have setters only, so no method here returns them.
	 */
	private String wealthLevel;
	private int wealthLevelInt;
	private String wealthLevelIconSrc;
	private String wealthLevelFrameSrc;
	/**
	 * The list getters return the stored list itself, null until set, so callers share it and can
	 * change it.
	 */
	private List<PortraitBorders> portraitBorders;
	private List<Medal> medal;
	private String uid;
	private String nickName;
	private String avatarSrc;
	private String imToken;
	private String token;
	private int gender;
	private long gold;

	public int getSbm() {
		return sbm;
	}

	public int getStatus() {
		return status;
	}

	public void setWealthLevel(String wealthLevel) {
		this.wealthLevel = wealthLevel;
	}

	public int getWealthLevelInt() {
		return wealthLevelInt;
	}

	public void setWealthLevelInt(int wealthLevelInt) {
		this.wealthLevelInt = wealthLevelInt;
	}

	public void setWealthLevelIconSrc(String wealthLevelIconSrc) {
		this.wealthLevelIconSrc = wealthLevelIconSrc;
	}

	public String getWealthLevelFrameSrc() {
		return wealthLevelFrameSrc;
	}

	public void setWealthLevelFrameSrc(String wealthLevelFrameSrc) {
		this.wealthLevelFrameSrc = wealthLevelFrameSrc;
	}

	public List<PortraitBorders> getPortraitBorders() {
		return portraitBorders;
	}

	public void setPortraitBorders(List<PortraitBorders> portraitBorders) {
		this.portraitBorders = portraitBorders;
	}

	public List<Medal> getMedal() {
		return medal;
	}

	public void setMedal(List<Medal> medal) {
		this.medal = medal;
	}

	public String getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatarSrc() {
		return avatarSrc;
	}

	public void setAvatarSrc(String avatarSrc) {
		this.avatarSrc = avatarSrc;
	}

	public String getImToken() {
		return imToken;
	}

	public String getToken() {
		return token;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}
}
