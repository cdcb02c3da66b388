/*
 * Binds one income-source row. The row shows an icon loaded by AsyncImageLoader, a name, a percent
 * and count line, a progress bar at the same percent, and an income amount converted from
 * hundredths.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.IncomeItemBean;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.yinglan.shadowimageview.ShadowImageView;

public class IncomeItemProvider extends ItemProvider{

    private Context context;

    public IncomeItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return R.layout.recyclerview_item_income_analyse;
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_income_analyse;
    }

    @Override
    public boolean isInstance(Object o, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder h, ItemBean item, int postion) throws Exception {
        bindIncomeItem(context,(HuaHuoHolder)h,(IncomeItemBean)item,postion);
    }

    public void bindIncomeItem(Context context, HuaHuoHolder h, IncomeItemBean item, int position) throws Exception {
        ShadowImageView ivItemIcon=h.getView(R.id.sivItemIcon);
        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(ivItemIcon.getRoundImageView(), item.getIcon());
        h.setText(R.id.tvIncomeName,item.getName());
        // The ratio is a fraction turned into a whole percent: 0.456 becomes 45.6 and rounds to
        // 46. That gives the text "46%·3笔" for three entries and a progress value of 46.
        long ratio=Math.round(item.getRatio()*100.0);
        h.setText(R.id.tvIncomeDetail,ratio+"%·"+item.getNum()+"笔");
        h.setProgress(R.id.rc_ac_pb_download_progress,(int)ratio);
        // Income is divided by 100.0, so 12345 shows as ￥123.45, and 500 shows as ￥5.0 because the
        // double is printed as it is.
        h.setText(R.id.tvIncomeBalance,"￥"+item.getIncome()/100.0);
    }

}
