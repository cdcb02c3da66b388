/*
 * Follow state for one topic, with the flag and the topic id, exposed only through getters.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

public class Follow implements IBean {

	private boolean following;
	private String topicId;

	public boolean isFollowing() {
		return following;
	}

	public String getTopicId() {
		return topicId;
	}
}
