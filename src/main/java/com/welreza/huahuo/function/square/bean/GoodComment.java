/*
 * Implements IBean and declares no fields or methods of its own.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

public class GoodComment implements IBean {
}
