/*
 * Stateless item type with no fields, usable wherever an ItemBean is expected.
 */
package com.welreza.huahuo.function.room.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

public class RoomEmpty implements IBean, ItemBean {
}
