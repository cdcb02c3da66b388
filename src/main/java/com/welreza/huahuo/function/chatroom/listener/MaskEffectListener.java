package com.welreza.huahuo.function.chatroom.listener;

/**
 * 面具特效选择监听：effect 为所选特效，checked 为是否选中，canWear 为能否佩戴
 */
public interface MaskEffectListener {

    void onEffectSelected(com.faceunity.entity.a_2 effect, boolean checked, boolean canWear);
}
