/*
 * Reuses GiftsTabAdapter's paging and tab styling, but fills each page with a SpecialGiftAdapter,
 * so each page gets its default first-gift selection.
 */
package com.welreza.huahuo.function.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.welreza.huahuo.function.gift.bean.GiftList;

import java.util.List;

public class SpecialGiftsTabAdapter extends GiftsTabAdapter {
    public SpecialGiftsTabAdapter(Context context, List<GiftList> giftLists) {
        super(context, giftLists);
    }

    @Override
    protected RecyclerView.Adapter createAdapter(List<String> giftIds) {
        return new SpecialGiftAdapter(context, giftIds, clickListener);
    }
}
