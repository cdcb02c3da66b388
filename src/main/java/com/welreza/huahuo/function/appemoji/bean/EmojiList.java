/*
 * Wraps a reply's list of emojis and returns the stored list itself.
 */
package com.welreza.huahuo.function.appemoji.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class EmojiList implements IBean {

	private List<Emojis> emojis;

	public List<Emojis> getEmojis() {
		return emojis;
	}
}
