/*
 * Binds one owner application row: the avatar, the applicant's nickname, an optional WeChat line,
 * the referrer and submit time filled into format strings, and a status label whose text, color
 * and background depend on a numeric status. The three status colors are read once in the
 * constructor. Every string is built from that stored context, not from the context passed to
 * convert.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.MyOwnerApplyingBean;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class MyOwnerApplyingProvider extends ItemProvider {
    private Context context;
    private int applyingCheckingColor;
    private int applyingNoPassColor;
    private int applyingPassColor;

    public MyOwnerApplyingProvider(Context context) {
        this.context = context;
        this.applyingCheckingColor = this.context.getResources().getColor(R.color.applying_checking);
        this.applyingNoPassColor = this.context.getResources().getColor(R.color.applying_no_pass);
        this.applyingPassColor = this.context.getResources().getColor(R.color.applying_pass);
    }

    @Override
    public int viewType() {
        return layout();
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_applying;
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
        bindApplying(context, (HuaHuoHolder) holder, (MyOwnerApplyingBean) item, position);
    }

    public void bindApplying(Context context, HuaHuoHolder holder, MyOwnerApplyingBean item, int position) {
        holder.setImageUrl(R.id.rivAvatar, item.getAvatarSrc());
        holder.setText(R.id.tvNickname, item.getApplyNickName());

        // TextUtils.isEmpty treats null and "" alike, so only a non-empty WeChat id is formatted
        // into the line. Otherwise setGone gets false and the text is left as it was.
        if (!TextUtils.isEmpty(item.getWechat())) {
            holder.setGone(R.id.tvWechat, true);
            holder.setText(R.id.tvWechat, this.context.getString(R.string.wechat_placeholder, item.getWechat()));
        } else {
            holder.setGone(R.id.tvWechat, false);
        }

        holder.setText(R.id.tvReferrer, this.context.getString(R.string.referrer_placeholder, item.getRefereeNickName()));
        holder.setText(R.id.tvCommitTime, this.context.getString(R.string.commit_time_placeholder, item.getApplyTime()));

        // The background is cleared first because rows are reused, and only status 3 sets the
        // review drawable again. Status 1 maps to pass, 2 to no pass and 3 to checking. Any other
        // value keeps the text and color from the row's previous binding.
        holder.setBackgroundRes(R.id.tvApplyStatus, 0);
        int applyStatus = item.getStatus();
        if (applyStatus == 1) {
            holder.setText(R.id.tvApplyStatus, R.string.pass);
            holder.setTextColor(R.id.tvApplyStatus, applyingPassColor);

        } else if (applyStatus == 2) {
            holder.setText(R.id.tvApplyStatus, R.string.no_pass);
            holder.setTextColor(R.id.tvApplyStatus, applyingNoPassColor);

        } else if (applyStatus == 3) {
            holder.setText(R.id.tvApplyStatus, R.string.checking);
            holder.setTextColor(R.id.tvApplyStatus, applyingCheckingColor);
            holder.setBackgroundRes(R.id.tvApplyStatus, R.drawable.bg_applying_owner_under_review);
        }

    }
}
