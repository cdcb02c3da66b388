/*
 * Callbacks a gift item view raises when its gift is selected or previewed.
 */
package com.welreza.huahuo.function.gift;

import android.view.View;

import com.welreza.huahuo.function.gift.bean.Gift;

public interface GiftItemListener {

    void onGiftSelected(View view, Gift gift);

    void onGiftPreview(View view, Gift gift);
}
