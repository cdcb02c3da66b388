/*
 * Pairs a Comment with a Moment as one row. Because it implements ItemBean, the devkit recycler
 * list can hold it directly.
 */
package com.welreza.huahuo.function.message.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.Moment;

public class MomentInterActionBean implements IBean, ItemBean {

	private Comment comment;
	private Moment moment;

	public Comment getComment() {
		return comment;
	}

	public Moment getMoment() {
		return moment;
	}
}
