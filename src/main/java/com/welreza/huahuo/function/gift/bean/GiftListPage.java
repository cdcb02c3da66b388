/*
 * Read-only bean with two lists: GiftList entries under list and GiftCountItem choices under
 * giftSendNumList.
 */
package com.welreza.huahuo.function.gift.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class GiftListPage implements IBean {

	private List<GiftList> list;
	private List<GiftCountItem> giftSendNumList;

	public List<GiftList> getList() {
		return list;
	}

	public List<GiftCountItem> getGiftSendNumList() {
		return giftSendNumList;
	}
}
