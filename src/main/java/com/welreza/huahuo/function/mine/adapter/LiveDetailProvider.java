/*
 * Binds a daily live-stream summary. It shows the date, play time split into hours and minutes,
 * income, comment counts by kind, and the positive comment rate. The mode given to the constructor
 * controls the daily-detail area and its divider: both are switched by whether mode is 0. Only in
 * mode 0 is a click on that area sent to OnDetailClickListener, with the item's date and row
 * position.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.LiveDetail;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class LiveDetailProvider extends ItemProvider{

    private Context context;
    private int mode;
    private OnDetailClickListener listener;

    public LiveDetailProvider(Context context,int mode) {
        this.context = context;
        this.mode=mode;
    }

    @Override
    public int viewType() {
        return R.layout.recyclerview_item_live_detail;
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_live_detail;
    }

    @Override
    public boolean isInstance(Object o, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder h, ItemBean item, int postion) throws Exception {
        bindDetail(context,(HuaHuoHolder)h,(LiveDetail)item,postion);
    }

    public void bindDetail(Context context, HuaHuoHolder h, LiveDetail item, int position) {
        h.setText(R.id.tvTime,""+item.getDate());
        // Minutes are split with integer division and remainder: 135 gives "2" hours and "15"
        // minutes.
        h.setText(R.id.tvTotalPlayMinutes,this.context.getString(R.string.live_total_duration_placeholder,""+item.getTotalPlayMinutes()/60,""+item.getTotalPlayMinutes()%60));
        h.setText(R.id.tvTotalIncome,this.context.getString(R.string.total_income_placeholder,""+item.getTotalIncome()));
        h.setText(R.id.tvTotalCommentCount,this.context.getString(R.string.comment_count_placeholder,""+item.getTotalCommentCount()));
        h.setText(R.id.tvCommentDetail,this.context.getString(R.string.comment_count_detail_placeholder,""+item.getPositiveCommentCount(),""+item.getNeutralCommentCount(),""+item.getNegativeCommentCount()));
        double d=item.getPositiveCommentPercent();
        String dStr;
        // Whole rates drop the decimal, so 98.0 shows as "98" and 97.5 stays "97.5".
        if(d==(int)d){
            dStr=""+(int)d;
        }else{
            dStr=""+d;
        }
        h.setText(R.id.tvPositiveCommentPercent,this.context.getString(R.string.good_comment_rate,dStr));
        h.setVisible(R.id.divider1,this.mode==0);
        h.setGone(R.id.rlDailyDetail,this.mode==0);
        // The listener is read at bind time, so setListener has to come before rows are bound;
        // without it, the area gets no click handler.
        if(this.mode==0 && listener!=null){
            h.setOnClick(R.id.rlDailyDetail,v->onDetailClick(item,position,v));
        }
    }

    private void onDetailClick(LiveDetail item,int position, View view) {
        listener.onClick(item.getDate(),position);
    }

    public void setListener(OnDetailClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the date of the tapped day and that day's position in the list.
     */
    public interface OnDetailClickListener{
        void onClick(String date,int position);
    }

}
