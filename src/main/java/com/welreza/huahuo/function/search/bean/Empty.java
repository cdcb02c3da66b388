package com.welreza.huahuo.function.search.bean;

import com.renrerel.devkit.recyclerview.ItemBean;

/**
 * 用于 空布局占位
 */
public class Empty implements ItemBean {
}
