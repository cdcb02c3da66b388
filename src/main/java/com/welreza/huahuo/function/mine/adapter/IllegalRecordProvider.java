/*
 * Fills one illegal-record row with the record's content, creation time and result text. The
 * provider matches any item, and convert casts the item to IllegalRecord before binding.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.IllegalRecord;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class IllegalRecordProvider extends ItemProvider{

    private Context context;

    public IllegalRecordProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return R.layout.recyclerview_item_illegal_record;
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_illegal_record;
    }

    @Override
    public boolean isInstance(Object o, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder h, ItemBean item, int postion) throws Exception {
        bindRecord(context,(HuaHuoHolder)h,(IllegalRecord) item,postion);
    }

    public void bindRecord(Context context, HuaHuoHolder h, IllegalRecord item, int position) {
        // Each value is concatenated onto an empty string, so a null field shows as the text
        // "null" rather than failing.
        h.setText(R.id.tvContent,""+item.getContent());
        h.setText(R.id.tvTime,""+item.getCreatedAt());
        h.setText(R.id.tvPunishContent,""+ item.getResult());
    }

}
