/*
 * Marker item type that carries no data, only its class.
 */
package com.welreza.huahuo.function.search.bean;

import com.renrerel.devkit.recyclerview.ItemBean;

public class MoreTopic implements ItemBean {
}
