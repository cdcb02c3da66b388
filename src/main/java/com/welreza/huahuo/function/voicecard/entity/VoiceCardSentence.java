/*
 * One batch of Sentence items plus the int nextOffset, both read-only.
 */
package com.welreza.huahuo.function.voicecard.entity;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class VoiceCardSentence implements IBean {

	private List<Sentence> sentences;
	private int nextOffset;

	public List<Sentence> getSentences() {
		return sentences;
	}

	public int getNextOffset() {
		return nextOffset;
	}
}
