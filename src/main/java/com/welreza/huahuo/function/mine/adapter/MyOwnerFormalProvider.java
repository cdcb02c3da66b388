/*
 * Binds one formal owner row: the avatar, the nickname, an optional WeChat line, the master and
 * transfer tags, the praise count and income in format strings, and the live duration. The praise
 * count and the income each take the meet or the not-meet color, depending on the bean's matching
 * flag. Both colors are read once in the constructor from the stored context, which also builds
 * every string.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.MyOwnerFormalBean;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class MyOwnerFormalProvider extends ItemProvider {
    private Context context;
    private int probationNotMeetColor;
    private int probationMeetColor;

    public MyOwnerFormalProvider(Context context) {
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
        return R.layout.recyclerview_item_formal_owner;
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
        bindFormalOwner(context, (HuaHuoHolder) holder, (MyOwnerFormalBean) item, position);
    }

    public void bindFormalOwner(Context context, HuaHuoHolder holder, MyOwnerFormalBean item, int position) {
        holder.setImageUrl(R.id.rivAvatar, item.getAvatarSrc());
        holder.setText(R.id.tvNickname, item.getNickName());
        // Only a non-empty WeChat id, with null counting as empty, is formatted into the line.
        // Otherwise setGone gets false and the old text stays.
        if (!TextUtils.isEmpty(item.getWechat())) {
            holder.setGone(R.id.tvWechat, true);
            holder.setText(R.id.tvWechat, this.context.getString(R.string.wechat_placeholder, item.getWechat()));
        } else {
            holder.setGone(R.id.tvWechat, false);
        }
        // Both tag flags are passed to setGone on every binding, so no tag state from an earlier
        // owner is left on a reused row.
        holder.setGone(R.id.tvMasterTag, item.isMaster());
        holder.setGone(R.id.tvTransferTag, item.isDifferent());

        // The numbers become text by concatenation with an empty string before formatting, so a
        // praise count of 12 is passed as "12".
        holder.setText(R.id.tvSatisfaction, this.context.getString(R.string.count_placeholder, "" + item.getPraiseNum()));
        holder.setText(R.id.tvIncome, this.context.getString(R.string.yuan_placeholder, "" + item.getIncome()));

        // Satisfaction and income are colored independently, so one can show the meet color while
        // the other shows the not-meet color.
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
    }
}
