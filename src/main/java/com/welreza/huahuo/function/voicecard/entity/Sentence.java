/*
 * Title and content of one sentence, read-only. It implements both IBean and ItemBean.
 */
package com.welreza.huahuo.function.voicecard.entity;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class Sentence implements IBean, ItemBean {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
