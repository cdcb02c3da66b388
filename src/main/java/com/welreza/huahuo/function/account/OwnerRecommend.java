/*
 * Holds one recommended user for a selectable list: the id, avatar and nickname are read-only, and
 * the checked flag is the one value the list can change.
 */
package com.welreza.huahuo.function.account;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class OwnerRecommend implements IBean, ItemBean {

	private boolean checked;
	private String uid;
	private String avatarSrc;
	private String nickName;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getUid() {
		return uid;
	}

	public String getAvatarSrc() {
		return avatarSrc;
	}

	public String getNickName() {
		return nickName;
	}
}
