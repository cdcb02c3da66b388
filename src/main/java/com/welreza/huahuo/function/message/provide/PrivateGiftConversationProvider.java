package com.welreza.huahuo.function.message.provide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.message.ImUserInfoManager;
import com.welreza.huahuo.function.message.bean.ImUserInfo;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.List;

/**
 * Conversation-list row for private chats. It shows the nickname from ImUserInfoManager, a
 * certified name, a gift icon for unread gifts, and a reply icon when the current user has sent a
 * text, image or voice message to the other party.
 */
@ConversationProviderTag(
    conversationType = "private",
    portraitPosition = 1
)
public class PrivateGiftConversationProvider extends PrivateConversationProvider {

    /**
     * Maps a target id to whether such a sent message was found. Once an id is stored, bindView
     * uses the stored value and skips the history query. The map is static, so every instance
     * shares it.
     */
    private static HashMap<String, Boolean> sentMessageCache = new HashMap<>();

    public static HashMap<String, Boolean> getSentMessageCache() {
        return sentMessageCache;
    }

    @Override public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(
            R.layout.im_base_private_conversation_item, null);
        // bindView reads this holder back from the view tag, so every view this provider binds
        // must come from here.
        PrivateConversationHolder holder = new PrivateConversationHolder();
        holder.title = (TextView) view.findViewById(R.id.rc_conversation_title);
        holder.time = (TextView) view.findViewById(R.id.rc_conversation_time);
        holder.content = (TextView) view.findViewById(R.id.rc_conversation_content);
        holder.typeIcon = (ImageView) view.findViewById(R.id.message_type_icon);
        holder.replyIcon = (ImageView) view.findViewById(R.id.reply_icon);
        holder.certifiedName = (TextView) view.findViewById(R.id.certified_name);
        holder.giftIcon = (ImageView) view.findViewById(R.id.ivGift);

        view.setTag(holder);
        return view;
    }

    @Override public void bindView(View view, int position, UIConversation data) {
        PrivateConversationHolder holder = (PrivateConversationHolder) view.getTag();

        // Only title, time and content are cleared. The icons and certified name keep the state of
        // the last binding.
        if (data == null) {
            holder.title.setText(null);
            holder.time.setText(null);
            holder.content.setText(null);
            return;
        }

        String targetId = data.getConversationTargetId();

        // 聊天界面数据包装
        ImUserInfo otherUser = ImUserInfoManager.getUserInfo(targetId);
        holder.title.setText(getDisplayTitle(otherUser, data));
        // Rows are recycled, so bold is set in both branches. Otherwise a reused row would stay
        // bold.
        if ("1001".equals(targetId)) {
            holder.title.getPaint().setFakeBoldText(true);
        } else {
            holder.title.getPaint().setFakeBoldText(false);
        }
        // 官方消息不显示时间
        if ("1000".equals(data.getConversationTargetId())) {
            holder.time.setVisibility(View.GONE);
        } else {
            String time =
                RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(),
                    view.getContext());
            holder.time.setText(time);
            // Visibility is set again here because a row reused from target "1000" arrives with
            // the time hidden.
            holder.time.setVisibility(View.VISIBLE);
        }

        //draft information or normal information
        if (!TextUtils.isEmpty(data.getDraft())) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(
                view.getContext().getString(R.string.rc_message_content_draft));
            spannableString.setSpan(new ForegroundColorSpan(
                    view.getContext().getResources().getColor(R.color.rc_draft_color)), 0,
                spannableString.length(), Spannable.SPAN_PARAGRAPH);
            builder.append(spannableString).append(" : ").append(data.getDraft());
            // Converts emoji in the draft text before it is shown.
            AndroidEmoji.ensure(builder);
            holder.content.setText(builder);
        } else if ("1000".equals(targetId)) {
            // The target "1000" falls back to the tips string when its summary is empty.
            if (!TextUtils.isEmpty(data.getConversationContent().toString())) {
                holder.content.setText(data.getConversationContent());
            } else {
                holder.content.setText(R.string.str_custom_service_tips);
            }
        } else {
            holder.content.setText(data.getConversationContent());
        }

        if (otherUser == null || TextUtils.isEmpty(otherUser.getCertifiedName())) {
            holder.certifiedName.setVisibility(View.GONE);
        } else {
            holder.certifiedName.setVisibility(View.VISIBLE);
            holder.certifiedName.setText(otherUser.getCertifiedName());
        }

        ProviderTag providerTag = null;

        if (RongContext.getInstance() != null
            && data.getMessageContent() != null) {

            MessageContent messageContent = data.getMessageContent();

            // Kept for the send-status check at the end. It stays null when there is no context or
            // no last message, which suppresses the status icon.
            providerTag =
                RongContext.getInstance().getMessageProviderTag(messageContent.getClass());
            if (messageContent instanceof PrivateGiftMessage) {
                PrivateGiftMessage giftitemMessage = (PrivateGiftMessage) messageContent;
                // A gift as the last message replaces whatever was set above, a draft included.
                holder.content.setText("" + giftitemMessage.getContent());
            }
        }
        // 未读消息礼物提示
        updateGiftIcon(holder, data);
        if ("1000".equals(data.getConversationTargetId())) {
            holder.replyIcon.setVisibility(View.GONE);
        } else {
            if (sentMessageCache != null && sentMessageCache.containsKey(
                data.getConversationTargetId())) {
                holder.replyIcon.setVisibility(
                    sentMessageCache.get(data.getConversationTargetId()) ? View.VISIBLE
                        : View.GONE);
            } else {
                // Cache miss: at most 50 messages are scanned. A sent message outside that batch
                // is not seen and the target is stored as false.
                RongIM.getInstance()
                    .getHistoryMessages(Conversation.ConversationType.PRIVATE,
                        data.getConversationTargetId(), -1, 50,
                        new RongIMClient.ResultCallback<List<Message>>() {
                            @Override public void onSuccess(List<Message> messages) {
                                processHistory(messages);
                            }

                            public void processHistory(List<Message> messages) {
                                for (Message item : messages) {
                                    if (Message.MessageDirection.SEND.getValue()
                                        == item.getMessageDirection().getValue()) {
                                        if (item.getContent() == null) {
                                            continue;
                                        }

                                        // Only text, image and voice count. Other sent types, such
                                        // as gifts, do not show the icon.
                                        if (item.getContent() instanceof ImageMessage
                                            || item.getContent() instanceof VoiceMessage
                                            || item.getContent() instanceof TextMessage) {
                                            sentMessageCache.put(
                                                data.getConversationTargetId(), true);
                                            holder.replyIcon.setVisibility(View.VISIBLE);
                                            // A conversation with a reply is pinned to the top.
                                            // The no-reply path below unpins it.
                                            RongIM.getInstance()
                                                .setConversationToTop(
                                                    Conversation.ConversationType.PRIVATE,
                                                    data.getConversationTargetId(), true,
                                                    null);
                                            return;
                                        }
                                    }
                                }

                                //没有自己的发送的任何类型的文字、语音或图片消息，不显示小图标
                                sentMessageCache.put(data.getConversationTargetId(), false);
                                holder.replyIcon.setVisibility(View.GONE);
                                if (data.isTop()) {
                                    RongIM.getInstance()
                                        .setConversationToTop(
                                            Conversation.ConversationType.PRIVATE,
                                            data.getConversationTargetId(), false, null);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                // Nothing is cached on error, so the next bind of this target
                                // queries again.
                                holder.replyIcon.setVisibility(View.GONE);
                            }
                        });
            }
        }

        // The icon is shown only for FAILED or SENDING, and only when the last message's provider
        // tag allows warnings. Every other case clears the drawables so a recycled row drops an
        // old icon.
        if (data.getSentStatus() != null && (data.getSentStatus() == Message.SentStatus.FAILED
            || data.getSentStatus() == Message.SentStatus.SENDING)
            && (providerTag != null && providerTag.showWarning())) {
            Drawable image = null;
            int size = (int) view.getContext()
                .getResources()
                .getDimension(R.dimen.rc_message_send_status_image_size);
            if (data.getSentStatus() == Message.SentStatus.FAILED) {
                image = view.getContext()
                    .getResources()
                    .getDrawable(R.drawable.rc_conversation_list_msg_send_failure);
            } else if (data.getSentStatus() == Message.SentStatus.SENDING) {
                image = view.getContext()
                    .getResources()
                    .getDrawable(R.drawable.rc_conversation_list_msg_sending);
            }
            if (image != null) {
                image.setBounds(0, 0, size, size);
                // The padding is in pixels.
                holder.content.setCompoundDrawablePadding(10);
                holder.content.setCompoundDrawables(image, null, null, null);
            }
        } else {
            holder.content.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Prefers the locally stored nickname and falls back to the library's conversation title when
     * there is no local user info.
     */
    private String getDisplayTitle(ImUserInfo otherUser, UIConversation data) {
        String displayTitle;
        if (otherUser != null) {
            displayTitle = otherUser.getNickName();
        } else {
            displayTitle = data.getUIConversationTitle();
        }

        return displayTitle;
    }

    @Override public Spannable getSummary(UIConversation data) {
        // Returns null; bindView builds the content text itself.
        return null;
    }

    @Override public String getTitle(String s) {
        // Falls back to the raw id when the user is not in the cache.
        return RongContext.getInstance().getUserInfoFromCache(s) != null
            ? RongContext.getInstance().getUserInfoFromCache(s).getName()
            : s;
    }

    @Override public Uri getPortraitUri(String s) {
        return RongContext.getInstance().getUserInfoFromCache(s) == null ? null
            : RongContext.getInstance().getUserInfoFromCache(s).getPortraitUri();
    }


    class PrivateConversationHolder {
        TextView title;
        TextView time;
        TextView content;
        ImageView typeIcon;
        ImageView replyIcon;

        ImageView giftIcon;
        TextView certifiedName;
    }

    private void updateGiftIcon(final PrivateConversationHolder holder,
        final UIConversation uiConversation) {
        // Hidden first so a recycled row never keeps the icon from an earlier binding.
        holder.giftIcon.setVisibility(View.GONE);
        int unReadCount = uiConversation.getUnReadMessageCount();
        // With nothing unread there is nothing to scan, so no query is made.
        if (unReadCount == 0) {
            return;
        }

        // Fetches exactly as many messages as are unread. The icon shows if any of them is a
        // PrivateGiftMessage.
        RongIMClient.getInstance()
            .getHistoryMessages(Conversation.ConversationType.PRIVATE,
                uiConversation.getConversationTargetId(), -1, unReadCount,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override public void onSuccess(List<Message> messages) {
                        processHistory(messages);
                    }

                    public void processHistory(List<Message> messages) {
                        if (messages != null) {
                            for (Message msg : messages) {
                                // 未读消息中有礼物消息时显示礼物图标
                                if (msg.getContent() instanceof PrivateGiftMessage) {
                                    holder.giftIcon.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    }

                    // On error the icon stays hidden.
                    @Override public void onError(RongIMClient.ErrorCode e) {

                    }
                });
    }
}
