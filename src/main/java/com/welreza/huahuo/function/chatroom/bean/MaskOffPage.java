package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class MaskOffPage implements IBean {
}
