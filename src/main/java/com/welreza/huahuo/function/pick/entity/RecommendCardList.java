/*
 * One page of VoiceCard entries. nextPage names the following page as a string, and isLastPage
 * says whether to stop paging.
 */
package com.welreza.huahuo.function.pick.entity;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.voicecard.entity.VoiceCard;

import java.util.List;

public class RecommendCardList implements IBean {

	private List<VoiceCard> list;
	private String nextPage;
	private boolean isLastPage;

	public List<VoiceCard> getList() {
		return list;
	}

	public String getNextPage() {
		return nextPage;
	}

	public boolean isLastPage() {
		return isLastPage;
	}
}
