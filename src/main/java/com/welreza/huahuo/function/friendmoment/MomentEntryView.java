/*
 * Manages a small entry card, added to a host layout, that shows a friend's avatar, a gender icon
 * and a tip text with a highlighted friend count. The card starts hidden; bind fills it and
 * records the count, and show makes it visible only when that count is above zero, so calling show
 * before any bind leaves it hidden. Tapping the card opens FriendMomentActivity and, in parallel,
 * requests fresh count data that rebinds the card if it arrives.
 */
package com.welreza.huahuo.function.friendmoment;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.friendmoment.bean.FriendMomentCount;
import com.welreza.huahuo.function.friendmoment.request.FriendMomentCountRequest;
import com.welreza.huahuo.utils.ImageUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

public class MomentEntryView {

    private ViewGroup parentView;
    private Context context;
    private View rootView;
    private ImageView avatarView, genderView;
    private TextView tipsView;
    /**
     * Last count passed to bind; it defaults to zero, which keeps show from revealing the card.
     */
    private int count;

    public MomentEntryView(Context context, ViewGroup parentView, ViewGroup.LayoutParams layoutParams) {
        this.context = context;
        this.parentView = parentView;
        // Inflated without a parent, so the layoutParams given to addView decide the card's size
        // within the host.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_friend_in_room, null);
        this.parentView.addView(rootView, layoutParams);
        rootView.setVisibility(View.GONE);

        avatarView = rootView.findViewById(R.id.iv_author);
        genderView = rootView.findViewById(R.id.iv_gender);
        tipsView = rootView.findViewById(R.id.tv_tips);

        rootView.setOnClickListener((view) -> {
            onClick(context, view);
        });
    }

    private void onClick(Context context, View view) {
        // Refresh the entry's count in the background while the list opens
        Task.create(context).with(new FriendMomentCountRequest(new ResultListener<FriendMomentCount>() {
            @Override
            public void result(FriendMomentCount resp) {
                if (resp == null) {
                    return;
                }
                UserInfo user = resp.getUser();
                if (user != null) {
                    // Rebinding updates only the contents; visibility is unchanged until show is
                    // called. A null response, a null user or any failure leaves the card as it
                    // was.
                    bind(user.getAvatarSrc(), resp.getActiveCount(), user.getGender());
                }
            }

            @Override
            public void fail(ResultCode code) {
            }
        })).execute();

        // The activity starts right away, without waiting for the count request to finish.
        FriendMomentActivity.start(context);
    }

    public void bind(String avatarSrc, int friendCount, int gender) {
        this.count = friendCount;

        AsyncImageLoader.getInstance().displayImageWithDefaults(avatarSrc, avatarView);
        String tipsFormat = context.getResources().getString(R.string.str_friend_in_room);
        String tips = String.format(tipsFormat, friendCount);
        String countStr = "" + friendCount;
        SpannableString spannableTips = new SpannableString(tips);
        // Highlight the count, which starts at index 4 of the tips text
        spannableTips.setSpan(new ForegroundColorSpan(Color.parseColor("#FE6536")), 4, 4 + countStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tipsView.setText(spannableTips);
        genderView.setImageResource(ImageUtils.getBgDrawable(gender));
    }

    public void show() {
        if (count > 0) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }
}
