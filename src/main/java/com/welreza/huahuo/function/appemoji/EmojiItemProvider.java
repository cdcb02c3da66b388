/*
 * Shows each emoji from the popup grid as an image and a name. A tap asks the server to send that
 * emoji, then wraps the server's result in an EmojiMessage and sends it to the current chat room
 * through RongIM. The fragment and popup given to the constructor are held until onDestroy clears
 * them, and the send callbacks check both for null. On a successful send the message is echoed
 * into the fragment's chat, the emoji animation is played and the popup is dismissed. A send error
 * shows a toast and dismisses the popup, while a failed server request only shows a toast.
 */
package com.welreza.huahuo.function.appemoji;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.appemoji.bean.EmojiResult;
import com.welreza.huahuo.function.appemoji.bean.EmojiSend;
import com.welreza.huahuo.function.appemoji.bean.Emojis;
import com.welreza.huahuo.function.appemoji.request.EmojiSendRequest;
import com.welreza.huahuo.function.chatroom.ChatRoomFragment;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.schedule.ScheduleTask;
import com.renrerel.devkit.schedule.Task;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * @描述 表情ItemProvider
 */
public class EmojiItemProvider extends ItemProvider {

    private static String TAG = "b";
    private ChatRoomFragment fragment;
    private EmojiPopupWindow popup;

    /**
     * The popup passed in is the one this provider dismisses after a send; EmojiPopupWindow passes
     * itself.
     */
    public EmojiItemProvider(ChatRoomFragment fragment, EmojiPopupWindow popup) {
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these fields means a send callback that arrives after teardown skips the local
        // echo, the animation and the dismissal.
        fragment = null;
        popup = null;
    }

    //判断是不是同一种样式的item
    @Override
    public boolean isInstance(Object bean, int position) {
        // Every position is accepted, so convert and onClick cast each bean to Emojis without
        // checking; the bound list must hold only Emojis.
        return true;
    }

    /**
     * @return 该Bean需要使用的数据布局文件
     */
    @Override
    public int layout() {
        return R.layout.item_emoji;
    }

    @Override
    public int viewType() {
        // The layout resource id is reused as the view type key.
        return R.layout.item_emoji;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean bean, int position) throws Exception {
        // Both casts throw ClassCastException unless the recycler view supplies a HuaHuoHolder and
        // the bean is an Emojis.
        HuaHuoHolder h = (HuaHuoHolder) holder;
        Emojis emoji = (Emojis) bean;
        bindEmoji(context, h, emoji, position);
    }


    @Override
    public void onClick(Context context, DevViewHolder holder, ItemBean bean, int position) {
        HuaHuoHolder h = (HuaHuoHolder) holder;
        Emojis emoji = (Emojis) bean;
        sendEmoji(context, h, emoji, position);
    }

    public void bindEmoji(Context context, HuaHuoHolder holder, Emojis bean, int index) throws Exception {
        holder.setImageUrl(R.id.iv_emoji, bean.getImgSrc());
        holder.setText(R.id.tv_emoji_name, bean.getName());
    }

    public void sendEmoji(Context context, HuaHuoHolder holder, Emojis bean, int position) {
        // The base provider's click handling runs before the send request is built.
        super.onClick(context, holder, bean, position);
        // The task is created from the context, and the request below is run through it.
        ScheduleTask task = Task.create(context);
        EmojiSendRequest emojiSend = new EmojiSendRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                EmojiSend emojiSend = (EmojiSend) o;
                // A response with no emoji, or no RongIM instance, is dropped without any feedback
                // to the user.
                if (emojiSend.getEmoji() != null && RongIM.getInstance() != null) {
                    // The heart bean and its room must both exist, because the room id becomes the
                    // message target below.
                    if (ChatRoomManager.getInstance().getHeartBean() != null && ChatRoomManager.getInstance().getHeartBean().getRoom() != null) {
                        final EmojiResult result = emojiSend.getEmoji();

                        // serverTime is in seconds and getServerMilliSecond in milliseconds, so it
                        // is scaled by 1000L; the long literal keeps the product from overflowing
                        // int. Example: a heart bean at 5000 ms and a serverTime of 4 give 4000 <
                        // 5000, so the emoji is treated as stale and nothing is sent.
                        if (ChatRoomManager.getInstance().getHeartBean().getServerMilliSecond() > result.getServerTime() * 1000L) {
                            return;
                        }

                        // The account feeds both the encrypted payload and the sender id, so
                        // getUid requires it to be non-null here.
                        final AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();

                        /*
                         * 创建一个表情消息实例
                         */
                        final EmojiMessage imageMessage = EmojiMessage.obtain(
                                result.getSvgaSrc(),
                                result.getImgSrc(),
                                accountInfo,
                                result.getServerTime(),
                                result.getWeight(),
                                result.getExpire(),
                                result.getResultShowDuration(),
                                result.getType());
                        /*
                         * 对消息实体进行封装
                         */
                        Message message = new Message();

                        // 消息发送方id，也就是自己
                        message.setSenderUserId(accountInfo.getUid());

                        // 消息实体
                        message.setContent(imageMessage);

                        /*
                         * 目标id为当前聊天室的id
                         */
                        message.setTargetId(ChatRoomManager.getInstance().getHeartBean().getRoom().getRoomId());

                        /*
                         * 设置会话类型是聊天室
                         */
                        message.setConversationType(Conversation.ConversationType.CHATROOM);

                        // Push content and push data are passed as null; only the callback below
                        // reacts to the outcome.
                        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                                // The local echo and playEmoji run only while the fragment is
                                // still attached. expire is converted from seconds to milliseconds
                                // for playback, so 3 becomes 3000 ms. In this path the popup is
                                // dismissed only inside this branch.
                                if (fragment != null) {
                                    // 本地回显消息
                                    fragment.getChatController().onMessageReceived(message);
                                    // 触发本地表情图显
                                    fragment.playEmoji(accountInfo.getUid(),
                                            result.getSvgaSrc(),
                                            result.getImgSrc(),
                                            result.getWeight(),
                                            result.getExpire() * 1000L,
                                            result.getResultShowDuration());
                                    if (popup != null) {
                                        popup.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode e) {
                                // Appending "" turns a null error message into the text "null"
                                // instead of passing null to the toast.
                                ToastUtils.show(e.getMessage()+"");
                                if (popup != null) {
                                    popup.dismiss();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                // A failed request leaves the popup open and sends nothing.
                ToastUtils.show(resultCode.getMsg());
            }
        }, bean.getId());
        // The request runs asynchronously, and its outcome arrives in the listener above.
        task.with(emojiSend)
                .execute();
    }
}
