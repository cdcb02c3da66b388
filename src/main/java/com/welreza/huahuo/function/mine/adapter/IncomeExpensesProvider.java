/*
 * Binds an income or expense entry: the remark, the creation time, and an amount description
 * colored by the sign of the entry's number. The two colors are read from resources once in the
 * constructor, so each bind only picks one of them.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.IncomeExpensesBean;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class IncomeExpensesProvider extends ItemProvider{

    private Context context;
    private int incomeColor;
    private int expensesColor;

    public IncomeExpensesProvider(Context context) {
        this.context = context;
        this.incomeColor=this.context.getResources().getColor(R.color.income_color);
        this.expensesColor=this.context.getResources().getColor(R.color.expenses_color);
    }

    @Override
    public int viewType() {
        return R.layout.recyclerview_item_income_expenses;
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_income_expenses;
    }

    @Override
    public boolean isInstance(Object o, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder h, ItemBean item, int postion) throws Exception {
        bindItem(context,(HuaHuoHolder)h,(IncomeExpensesBean) item,postion);
    }

    public void bindItem(Context context, HuaHuoHolder h, IncomeExpensesBean item, int position) {
        // Remark and time are passed as they are, unlike numDesc, which is turned into text by
        // concatenation.
        h.setText(R.id.tvName,item.getRemark());
        h.setText(R.id.tvTime,item.getCreatedAt());
        // Zero counts as income: num 0 or 25 gets incomeColor, and -25 gets expensesColor. The
        // color is set before the text, and the text shown is numDesc, not num itself.
        if(item.getNum()>=0){
            h.setTextColor(R.id.tvNumDesc,this.incomeColor);
        }else{
            h.setTextColor(R.id.tvNumDesc,this.expensesColor);
        }
        h.setText(R.id.tvNumDesc,""+item.getNumDesc());
    }

}
