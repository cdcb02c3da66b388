/*
 * Shows a list of GoodsBean as selectable rows of gold amount and price, and keeps one row
 * selected at a time. Every inflated row view is kept in a set, so clearSelection can unselect all
 * of them before a new row is selected; selectedPosition remembers the last choice. Selecting a
 * row, by a tap or by binding the row at selectedPosition, reports it through
 * ItemSelectedListener. That listener must be set before rows are bound, or rows get no clicks and
 * no selection.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.pay.bean.GoodsBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FireDotAdapter extends RecyclerView.Adapter {

    private List<GoodsBean> goods;
    private ItemSelectedListener listener;
    private Context context;
    /**
     * Holds every row view made by inflateViewHolder and only grows, so recycled views stay in it
     * and are unselected too.
     */
    private Set<View> views=new HashSet<>();
    /**
     * Starts at 0, so the first row is selected and reported the first time it is bound while a
     * listener is set.
     */
    private int selectedPosition=0;

    public FireDotAdapter(Context context,List<GoodsBean> goods) {
        this.context=context;
        this.goods = goods;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MoneyViewHolder) holder, position);
    }


    public MoneyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_charge_fire_dot1, parent, false);
        views.add(view);
        return new MoneyViewHolder(view);
    }

    public void bindHolder(MoneyViewHolder holder, int position) {
        GoodsBean goodsBean = goods.get(position);
        holder.goldText.setText(""+goodsBean.getGold());
        bindMoneyText(holder,goodsBean);

        if (listener != null) {
            holder.itemView.setOnClickListener(view ->
                    handleClick(holder,position,view));
            // selectedPosition follows the latest selection. Each time the row at that position is
            // bound, it is selected again and onClick fires again.
            if(position==selectedPosition){
                selectItem(holder,position);
            }
            //初始位置
        }
    }

    private void handleClick(MoneyViewHolder holder, int position,View v) {
        selectItem(holder,position);
    }

    /**
     * Clearing first leaves a single selected view: every tracked view is unselected, then this
     * row is marked and the listener is told its position.
     */
    private void selectItem(MoneyViewHolder holder, int position){
        clearSelection();
        selectedPosition=position;
        holder.itemView.setSelected(true);
        listener.onClick(position,holder.itemView);
    }

    private void bindMoneyText(MoneyViewHolder holder, GoodsBean goodsBean) {
        double d=goodsBean.getMoney();
        String dStr;
        // Whole amounts drop the decimal: 30.0 shows as "30", while 6.5 stays "6.5".
        if(d==(int)d){
            dStr=""+(int)d;
        }else{
            dStr=""+d;
        }
        holder.priceText.setText(context.getString(R.string.money_placeholder,dStr));
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    private void clearSelection(){
        for(View itemView:views){
            itemView.setSelected(false);
        }
    }

    public interface ItemSelectedListener {
        void onClick(int position, View view);
    }

    static class MoneyViewHolder extends RecyclerView.ViewHolder {

        TextView goldText;
        TextView priceText;
        public MoneyViewHolder(View itemView) {
            super(itemView);
            goldText =(TextView)itemView.findViewById(R.id.tvFireDot);
            priceText=(TextView)itemView.findViewById(R.id.tvPrice);
        }
    }
}
