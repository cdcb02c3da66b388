package com.welreza.huahuo.function.chatroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreza.huahuo.common.IBean;

import java.io.Serializable;
import java.util.List;

public class Question implements Parcelable, IBean, Serializable {

	private String questionId;
	private String title;
	private List<Option> options;
	private long startAt;
	private long endAt;

	public Question() {
	}

	public Question(Parcel in) {
		questionId = in.readString();
		title = in.readString();
		options = in.createTypedArrayList(Option.CREATOR);
		startAt = in.readLong();
		endAt = in.readLong();
	}

	public static final Creator<Question> CREATOR = new Creator<Question>() {
		@Override
		public Question createFromParcel(Parcel in) {
			return new Question(in);
		}

		@Override
		public Question[] newArray(int size) {
			return new Question[size];
		}
	};

	public String getQuestionId() {
		return questionId;
	}

	public String getTitle() {
		return title;
	}

	public List<Option> getOptions() {
		return options;
	}

	public long getStartAt() {
		return startAt;
	}

	public long getEndAt() {
		return endAt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(questionId);
		dest.writeString(title);
		dest.writeTypedList(options);
		dest.writeLong(startAt);
		dest.writeLong(endAt);
	}
}
