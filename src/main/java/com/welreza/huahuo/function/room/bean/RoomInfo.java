/*
 * Wraps the list of RoomItem entries, read through getRooms.
 */
package com.welreza.huahuo.function.room.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class RoomInfo implements IBean {

	private List<RoomItem> rooms;

	public List<RoomItem> getRooms() {
		return rooms;
	}
}
