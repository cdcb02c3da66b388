/*
 * Empty marker bean. It is Serializable, so it can be put into an Intent or Bundle.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

import java.io.Serializable;

public class PushDataBean implements IBean, Serializable {
}
