/*
 * Shows a list of GoodsBean as charge rows, each with an icon, a gold line whose amount and the
 * text after it are colored, and a price. Rows are bound straight from the list by position.
 * Clicks go to ItemClickListener with the row position and view, but only for rows bound after
 * setListener is called. Images load through AsyncImageLoader with a fallback drawable.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.pay.bean.GoodsBean;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GoodsChargeAdapter extends RecyclerView.Adapter {

    private List<GoodsBean> goods;
    private ItemClickListener listener;
    private Context context;

    public GoodsChargeAdapter(Context context, List<GoodsBean> goods) {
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
        bindHolder((FireDotViewHolder) holder, position);
    }

    public FireDotViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new FireDotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_charge_fire_dot, parent, false));
    }

    public void bindHolder(FireDotViewHolder holder, int position) {
        GoodsBean goodsBean = goods.get(position);
        bindGoldText(holder,goodsBean);
        loadImage(holder, goodsBean);
        bindPrice(holder,goodsBean);
        // The lambda keeps the position from this bind, and a row becomes clickable only if a
        // listener was set before it was bound.
        if (listener != null) {holder.itemView.setOnClickListener(view ->
             dispatchClick(position,view));
        }
    }

    private void dispatchClick(int position, View view) {
        listener.onClick(position, view);
    }

    private void bindGoldText(FireDotViewHolder holder,GoodsBean goodsBean) {
        String goldStr=""+goodsBean.getGold();
        String share=context.getResources().getString(R.string.fire_dot_charge_item,goldStr);
        SpannableString spanBuilder=new SpannableString(share);
        // Coloring runs from the first place the gold text appears to the end of the string. For
        // example, gold "100" found at index 4 in a 12-character string colors characters 4 to 12.
        // Because this is the first match, digits in the template before the placeholder would
        // move the start.
        int start=share.indexOf(goldStr);
        int end=share.length();
        ForegroundColorSpan span=new ForegroundColorSpan(Color.parseColor("#d0021b"));
        spanBuilder.setSpan(span,start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.fireDotText.setText(spanBuilder);
    }

    private void loadImage(FireDotViewHolder holder, GoodsBean goodsBean) {
        // Options are rebuilt on every bind. They cache in memory and on disk, and they show the
        // default charge icon when the image URL is empty or loading fails.
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.ic_default_fire_dot_charge)
                .showImageOnFail(R.drawable.ic_default_fire_dot_charge).build();
        AsyncImageLoader.getInstance().displayImageWithOptionsAndDefaultListener(
                goodsBean.getImgSrc(), holder.icon,options);
    }

    private void bindPrice(FireDotViewHolder holder, GoodsBean goodsBean){
        double d=goodsBean.getMoney();
        String dStr;
        // Whole prices drop the decimal, so 12.0 becomes "12" and 0.99 stays "0.99" before going
        // into the fire_dot_charge_item_price string.
        if(d==(int)d){
            dStr=""+(int)d;
        }else{
            dStr=""+d;
        }
        holder.priceText.setText(context.getString(R.string.fire_dot_charge_item_price,dStr));
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener{
        void onClick(int position,View view);

    }

    /**
     * Looks up the icon, gold text and price views once per inflated row, so bindHolder can reuse
     * them.
     */
    static class FireDotViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView fireDotText;
        TextView priceText;
        public FireDotViewHolder(View itemView) {
            super(itemView);
            icon=(ImageView)itemView.findViewById(R.id.ivFire);
            fireDotText=(TextView)itemView.findViewById(R.id.tvFireDot);
            priceText=(TextView)itemView.findViewById(R.id.tvPrice);
        }
    }

}
