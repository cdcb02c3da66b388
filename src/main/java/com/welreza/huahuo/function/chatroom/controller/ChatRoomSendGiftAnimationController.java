package com.welreza.huahuo.function.chatroom.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.function.chatroom.message.RoomGiftMessage;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import io.rong.imlib.model.Message;

import java.util.LinkedList;

/**
 * 房间顶部的两条送礼横幅通道：收到礼物消息时在空闲通道显示送礼人头像、"谁送给谁什么"、礼物图标和数量，
 * 显示一段时间后收起。同一人给同一人连送同一礼物时在原通道刷新（连击数），两条都在显示时排队。
 */
public class ChatRoomSendGiftAnimationController {

    private static final long SHOW_TIME = 3000;

    private final FrameLayout[] channels;
    private final RoomGiftMessage[] showing = new RoomGiftMessage[2];
    private final LinkedList<RoomGiftMessage> queue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ChatRoomSendGiftAnimationController(FrameLayout channel1, FrameLayout channel2) {
        channels = new FrameLayout[]{channel1, channel2};
    }

    public void play(Message message) {
        RoomGiftMessage gift = (RoomGiftMessage) message.getContent();
        for (int i = 0; i < channels.length; i++) {
            if (showing[i] != null && isCombo(showing[i], gift)) {
                show(i, gift);
                return;
            }
        }
        queue.add(gift);
        showNext();
    }

    private boolean isCombo(RoomGiftMessage a, RoomGiftMessage b) {
        return a.getGiftID() == b.getGiftID() && String.valueOf(a.getSenderID()).equals(b.getSenderID())
                && String.valueOf(a.getRecieverID()).equals(b.getRecieverID());
    }

    private void showNext() {
        for (int i = 0; i < channels.length && !queue.isEmpty(); i++) {
            if (showing[i] == null) {
                show(i, queue.poll());
            }
        }
    }

    private void show(int index, RoomGiftMessage gift) {
        FrameLayout channel = channels[index];
        if (channel == null) return;
        showing[index] = gift;
        channel.removeAllViews();
        channel.addView(createBanner(channel, gift));
        channel.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(channel);
        handler.postAtTime(() -> {
            showing[index] = null;
            channel.removeAllViews();
            showNext();
        }, channel, SystemClock.uptimeMillis() + SHOW_TIME);
    }

    private View createBanner(FrameLayout channel, RoomGiftMessage gift) {
        LinearLayout banner = new LinearLayout(channel.getContext());
        banner.setGravity(Gravity.CENTER_VERTICAL);
        int size = DensityUtils.dp2px(36);

        CircleImageView avatar = new CircleImageView(channel.getContext());
        banner.addView(avatar, new LinearLayout.LayoutParams(size, size));
        AsyncImageLoader.getInstance().displayImage(gift.getSenderPortrait(), avatar);

        TextView text = new TextView(channel.getContext());
        text.setTextColor(0xFFFFFFFF);
        text.setText(gift.getSenderName() + "\n送给 " + gift.getRecieverName() + " " + gift.getGiftName());
        banner.addView(text);

        ImageView icon = new ImageView(channel.getContext());
        banner.addView(icon, new LinearLayout.LayoutParams(size, size));
        AsyncImageLoader.getInstance().displayImage(gift.getGiftIcon(), icon);

        TextView count = new TextView(channel.getContext());
        count.setTextColor(0xFFFFD700);
        count.setText(gift.getLianCount() > 1 ? "x" + gift.getGiftNum() + " 连击" + gift.getLianCount() : "x" + gift.getGiftNum());
        banner.addView(count);
        return banner;
    }
}
