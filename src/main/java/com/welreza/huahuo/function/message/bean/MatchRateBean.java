/*
 * Pairs two users, target and me, with an integer rate. Each side is a nested MatchUser, and the
 * outer bean exposes getters only.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.mine.bean.PortraitBorders;

import java.util.List;

public class MatchRateBean implements IBean {

	private MatchUser target;
	private MatchUser me;
	private int rate;

	public MatchUser getTarget() {
		return target;
	}

	public MatchUser getMe() {
		return me;
	}

	public int getRate() {
		return rate;
	}

	/**
	 * One shape serves both sides of the pair: uid, avatar, gender as a plain int code, main voice
	 * colour, topic and a list of PortraitBorders.
	 */
	public static class MatchUser implements IBean {

		private String uid;
		private String avatarSrc;
		private int gender;
		private String mainVoiceColor;
		private String topic;
		private List<PortraitBorders> portraitBorders;

		public String getUid() {
			return uid;
		}

		public String getAvatarSrc() {
			return avatarSrc;
		}

		public int getGender() {
			return gender;
		}

		public String getMainVoiceColor() {
			return mainVoiceColor;
		}

		public String getTopic() {
			return topic;
		}

		public List<PortraitBorders> getPortraitBorders() {
			return portraitBorders;
		}
	}
}
