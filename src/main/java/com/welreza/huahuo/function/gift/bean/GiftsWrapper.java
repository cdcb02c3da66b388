/*
 * Read-only bean wrapping one list of Gift entries under the key list.
 */
package com.welreza.huahuo.function.gift.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class GiftsWrapper implements IBean {

	private List<Gift> list;

	public List<Gift> getList() {
		return list;
	}
}
