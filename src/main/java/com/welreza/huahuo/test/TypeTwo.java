/*
 * Empty list item type rendered by TypeTwoProvider.
 */
package com.welreza.huahuo.test;

import com.renrerel.devkit.recyclerview.ItemBean;

public class TypeTwo implements ItemBean {
}
