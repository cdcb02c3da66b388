/*
 * Memberless class implementing IBean and ItemBean; only its type distinguishes it.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

public class CommentEmpty implements IBean, ItemBean{
}
