/*
 * Holds one accumulated charm score as a long, defaulting to 0 when the data omits it.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class TotalCharm implements IBean {

	/**
	 * 累计魅力值
	 */
	private long totalCharmScore;

	public long getTotalCharmScore() {
		return totalCharmScore;
	}

	public void setTotalCharmScore(long totalCharmScore) {
		this.totalCharmScore = totalCharmScore;
	}
}
