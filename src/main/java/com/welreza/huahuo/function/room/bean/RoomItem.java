/*
 * One room row: roomId, an int mode code, online count, avatar, nickname, title, a list of
 * MicrophoneUser entries and a playId.
 */
package com.welreza.huahuo.function.room.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

import java.util.List;

public class RoomItem implements IBean, ItemBean {

	private String roomId;
	private int mode;
	private int onlineCount;
	private String avatarSrc;
	private String nickname;
	private String title;
	/**
	 * The getter returns this same list, so any change a caller makes to it shows up in the bean.
	 */
	private List<MicrophoneUser> microphoneUsers;
	private String playId;

	public String getRoomId() {
		return roomId;
	}

	public int getMode() {
		return mode;
	}

	public int getOnlineCount() {
		return onlineCount;
	}

	public String getAvatarSrc() {
		return avatarSrc;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTitle() {
		return title;
	}

	public List<MicrophoneUser> getMicrophoneUsers() {
		return microphoneUsers;
	}

	public String getPlayId() {
		return playId;
	}
}
