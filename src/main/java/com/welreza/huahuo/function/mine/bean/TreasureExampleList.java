/*
 * Pairs a list of title strings, listTitle, with a list of TreasureExampleListItem entries,
 * listBody.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class TreasureExampleList implements IBean {

	private List<TreasureExampleListItem> listBody;
	private List<String> listTitle;

	public List<TreasureExampleListItem> getListBody() {
		return listBody;
	}

	public List<String> getListTitle() {
		return listTitle;
	}
}
