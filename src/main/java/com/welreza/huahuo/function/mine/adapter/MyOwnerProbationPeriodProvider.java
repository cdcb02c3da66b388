/*
 * Binds one probation-period owner row with the same avatar, nickname, optional WeChat line, tags,
 * colored praise and income figures, and live duration as a formal owner row. It adds a task time
 * line and uses its own layout. The meet and not-meet colors are read once in the constructor, and
 * every string comes from that stored context rather than the context passed to convert.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.MyOwnerProbationPeriodBean;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class MyOwnerProbationPeriodProvider extends ItemProvider {
    private Context context;
    private int probationNotMeetColor;
    private int probationMeetColor;

    public MyOwnerProbationPeriodProvider(Context context) {
        this.context = context;
        this.probationNotMeetColor = this.context.getResources().getColor(R.color.probation_not_meet);
        this.probationMeetColor = this.context.getResources().getColor(R.color.probation_meet);
    }

    @Override
    public int viewType() {
        return layout();
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_probation_period;
    }

    /**
     * Claims every item, so a bean of another type fails at the cast in convert.
     */
    @Override
    public boolean isInstance(Object item, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean item, int position) throws Exception {
        bindProbationPeriod(context, (HuaHuoHolder) holder, (MyOwnerProbationPeriodBean) item, position);
    }

    public void bindProbationPeriod(Context context, HuaHuoHolder holder, MyOwnerProbationPeriodBean item, int position) {
        holder.setImageUrl(R.id.rivAvatar, item.getAvatarSrc());
        holder.setText(R.id.tvNickname, item.getNickName());
        // A null or empty WeChat id skips the formatting and only calls setGone with false, so the
        // line keeps its old text.
        if (!TextUtils.isEmpty(item.getWechat())) {
            holder.setGone(R.id.tvWechat, true);
            holder.setText(R.id.tvWechat, this.context.getString(R.string.wechat_placeholder, item.getWechat()));
        } else {
            holder.setGone(R.id.tvWechat, false);
        }

        // Both tags are set from the bean on each binding, so a reused row carries no tag from a
        // previous owner.
        holder.setGone(R.id.tvMasterTag, item.isMaster());
        holder.setGone(R.id.tvTransferTag, item.isDifferent());

        // Concatenating with an empty string turns the numbers into the string arguments the
        // format resources receive, so a praise count of 12 is passed as "12".
        holder.setText(R.id.tvSatisfaction, this.context.getString(R.string.count_placeholder, "" + item.getPraiseNum()));
        holder.setText(R.id.tvIncome, this.context.getString(R.string.yuan_placeholder, "" + item.getIncome()));

        // Each figure gets the meet color only when its own flag is true, so praise and income can
        // differ in color.
        if (item.isPraise()) {
            holder.setTextColor(R.id.tvSatisfaction, this.probationMeetColor);
        } else {
            holder.setTextColor(R.id.tvSatisfaction, this.probationNotMeetColor);
        }

        if (item.isIncome()) {
            holder.setTextColor(R.id.tvIncome, this.probationMeetColor);
        } else {
            holder.setTextColor(R.id.tvIncome, this.probationNotMeetColor);
        }

        holder.setText(R.id.tvLiveDuration, this.context.getString(R.string.live_duration_placeholder, item.getPlaySecond()));
        holder.setText(R.id.tvTaskTime, this.context.getString(R.string.task_time_placeholder, item.getTaskTime()));
    }
}
