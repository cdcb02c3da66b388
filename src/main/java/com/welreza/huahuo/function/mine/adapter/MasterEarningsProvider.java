/*
 * Binds one earnings row with the item's name and its money string. The provider claims any item,
 * and convert casts the item to MasterEarnings and the holder to HuaHuoHolder before binding.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.MasterEarnings;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class MasterEarningsProvider extends ItemProvider{

    private Context context;

    public MasterEarningsProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return R.layout.recyclerview_item_master_earnings;
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_master_earnings;
    }

    @Override
    public boolean isInstance(Object o, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder h, ItemBean item, int postion) throws Exception {
        bindEarnings(context,(HuaHuoHolder)h,(MasterEarnings)item,postion);
    }

    public void bindEarnings(Context context, HuaHuoHolder h, MasterEarnings item, int position) {
        h.setText(R.id.tvEarningsName,""+item.getName());
        // The money is shown exactly as getMoneyStr formats it, and concatenation with an empty
        // string makes a null value read "null".
        h.setText(R.id.tvMoney,""+ item.getMoneyStr());
    }

}
