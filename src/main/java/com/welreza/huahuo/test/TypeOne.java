/*
 * Empty list item type rendered by TypeOneProvider.
 */
package com.welreza.huahuo.test;

import com.renrerel.devkit.recyclerview.ItemBean;

public class TypeOne implements ItemBean {
}
