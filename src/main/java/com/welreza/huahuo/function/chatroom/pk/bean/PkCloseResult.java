/*
 * Declares no fields, so a parsed instance carries only the fact that a result arrived.
 */
package com.welreza.huahuo.function.chatroom.pk.bean;

import com.welreza.huahuo.common.IBean;

public class PkCloseResult implements IBean {
}
