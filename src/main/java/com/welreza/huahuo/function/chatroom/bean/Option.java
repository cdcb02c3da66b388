/*
 * Holds an option's text, value and avatar source as strings, and can be passed either as a
 * Parcelable or as a Serializable.
 */
package com.welreza.huahuo.function.chatroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.common.IBean;

import java.io.Serializable;

public class Option implements Parcelable, IBean, Serializable {

	private String option;
	private String value;
	private String avatarSrc;

	public Option() {
	}

	/**
	 * Reads the three strings in the same order writeToParcel writes them (option, value,
	 * avatarSrc); changing the order on one side alone swaps fields on the way back.
	 */
	public Option(Parcel in) {
		option = in.readString();
		value = in.readString();
		avatarSrc = in.readString();
	}

	/**
	 * Android requires this static CREATOR to rebuild parcelled instances and arrays of them.
	 */
	public static final Creator<Option> CREATOR = new Creator<Option>() {
		@Override
		public Option createFromParcel(Parcel in) {
			return new Option(in);
		}

		@Override
		public Option[] newArray(int size) {
			return new Option[size];
		}
	};

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAvatarSrc() {
		return avatarSrc;
	}

	public void setAvatarSrc(String avatarSrc) {
		this.avatarSrc = avatarSrc;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(option);
		dest.writeString(value);
		dest.writeString(avatarSrc);
	}

	@Override
	public String toString() {
		return "Option{" +
				"option='" + option + '\'' +
				", value='" + value + '\'' +
				", avatarSrc='" + avatarSrc + '\'' +
				'}';
	}
}
