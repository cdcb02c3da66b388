/*
 * Binds a RecyclerView to a list of chat-room messages, each shown in one of three row layouts.
 * getItemViewType maps each message class to a code from 0 to 5, onCreateViewHolder picks the
 * layout for that code and onBindViewHolder routes it to a bind method, so the three switches must
 * stay in step. Rows with a sender set an avatar, a frame and a clickable ChatMessageText; avatar,
 * text and in-app link clicks all open one shared UserInfoCardDialog. Emoji rows play SVGA
 * animations through a per-adapter cache, tagging the view with its message so late callbacks skip
 * recycled rows.
 */
package com.welreza.huahuo.function.chatroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.appemoji.EmojiMessage;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.message.ChatTipsMessage;
import com.welreza.huahuo.function.chatroom.message.EnterRoomTipsMessage;
import com.welreza.huahuo.function.chatroom.message.RoomGiftMessage;
import com.welreza.huahuo.function.chatroom.message.RoomRichTextMsg;
import com.welreza.huahuo.function.chatroom.view.ChatMessageText;
import com.welreza.huahuo.function.chatroom.view.UserInfoCardDialog;
import com.welreza.huahuo.function.square.MomentDetailActivity;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.function.voicecard.VoiceCardActivity;
import com.welreza.huahuo.utils.FontTagHandler;
import com.welreza.huahuo.utils.UrlUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.FrameContainerView;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held in arrival order, oldest first; trimMessages keeps its size bounded.
     */
    private List<MessageContent> messages = new ArrayList<>();
    private Context context;
    /**
     * Parsed SVGA animations keyed by URL, kept for the adapter's lifetime so a repeated emoji is
     * parsed only once.
     */
    private Map<String, SVGAVideoEntity> svgaCache = new HashMap<>();

    public ChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * No change notification is sent here for the new row; only a trim triggers a full refresh.
     */
    public void addMessage(MessageContent message) {
        messages.add(message);
        trimMessages();
    }

    public void trimMessages() {
        // once more than 400 messages are held, drop the oldest 200
        if (messages.size() > 400) {
            Iterator<MessageContent> iterator = messages.iterator();
            int i = 0;
            // Removing through the iterator drops from the front in order; for example 401
            // messages shrink to the newest 201, and the next trim happens only once the list
            // passes 400 again.
            while (iterator.hasNext() && i < 200) {
                iterator.next();
                iterator.remove();
                i++;
            }
            // Every remaining row's position shifts, so the whole data set is refreshed.
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes 0 and 4 share the tips layout, codes 1 to 3 the avatar-and-text layout, and 5 the
        // emoji layout; a code outside 0 to 5 yields null.
        switch (viewType) {
            case 0:
            case 4:
                return new ChatAdapter.TipsViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_room_comment_panel_tips_msg, parent, false));
            case 1:
            case 2:
            case 3:
                return new ChatAdapter.MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_comment, parent, false));
            case 5:
                return new EmojiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_emoji, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the message, and each bind method casts the holder to the
        // class that was created for that code.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
            case 4:
                bindTipsMessage(holder, position);
                break;
            case 1:
                bindEnterRoomMessage(holder, position);
                break;
            case 2:
                bindChatMessage(holder, position);
                break;
            case 3:
                bindGiftMessage(holder, position);
                break;
            case 5:
                bindEmojiMessage((EmojiViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any message class not listed below falls back to 0, the tips layout.
        MessageContent messageContent = messages.get(position);
        if (messageContent instanceof ChatTipsMessage) {
            return 0;
        } else if (messageContent instanceof EnterRoomTipsMessage) {
            return 1;
        } else if (messageContent instanceof TextMessage) {
            // a text message without sender info is shown as a plain tip
            return TextUtils.isEmpty(((TextMessage) messageContent).getExtra()) ? 0 : 2;
        } else if (messageContent instanceof RoomGiftMessage) {
            return 3;
        } else if (messageContent instanceof RoomRichTextMsg) {
            return 4;
        } else if (messageContent instanceof EmojiMessage) {
            return 5;
        } else return 0;
    }

    private void bindTipsMessage(RecyclerView.ViewHolder holder, int position) {
        ChatAdapter.TipsViewHolder viewHolder = (ChatAdapter.TipsViewHolder) holder;
        MessageContent message = messages.get(position);
        if (message instanceof ChatTipsMessage) {
            ChatTipsMessage m = (ChatTipsMessage) message;
            viewHolder.tipsView.setText(m.getTips());
            viewHolder.tipsView.setTextSize(12);
            viewHolder.tipsView.setTextColor(context.getResources().getColor(R.color.room_common_txt_color));
        } else if (message instanceof TextMessage) {
            TextMessage m = (TextMessage) message;
            viewHolder.tipsView.setTextSize(12);
            viewHolder.tipsView.setTextColor(context.getResources().getColor(R.color.room_common_txt_color));
            viewHolder.tipsView.setText(m.getContent());
        } else if (message instanceof RoomRichTextMsg) {
            RoomRichTextMsg richText = (RoomRichTextMsg) message;
            // The background is changed only when a color is given, and that value must be a
            // string Color.parseColor accepts.
            if (!TextUtils.isEmpty(richText.getTextBg()))
                viewHolder.tipsView.setBackgroundColor(Color.parseColor(richText.getTextBg()));
            viewHolder.tipsView.setMovementMethod(LinkMovementMethod.getInstance());
            // Renaming font tags takes them out of Html's own handling, since Html.fromHtml passes
            // tags it does not recognize to the given TagHandler, here FontTagHandler.
            String txt = richText.getRichText().replaceAll("font", "myfont");
            FontTagHandler handler = new FontTagHandler();
            viewHolder.tipsView.setText(Html.fromHtml(txt, null, handler));
            CharSequence text = viewHolder.tipsView.getText();
            if (!TextUtils.isEmpty(text) && text instanceof Spannable) {
                // replace the URL spans with colored spans that handle in-app links
                Spannable spannable = (Spannable) text;
                URLSpan[] urlSpans = spannable.getSpans(0, text.length(), URLSpan.class);
                SpannableStringBuilder colorBuilder = new SpannableStringBuilder(text);
                for (URLSpan span : urlSpans) {
                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    colorBuilder.removeSpan(span);
                    // The color comes from the handler's map keyed by the span's start offset as a
                    // string, so a link starting at character 12 uses key "12"; the builder copies
                    // the text, so offsets read from the original match it.
                    colorBuilder.setSpan(new LinkSpan(span.getURL(), handler.getColorMap().get(String.valueOf(start))), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.tipsView.setText(colorBuilder);
            }
        }
    }

    private void bindEmojiMessage(EmojiViewHolder holder, int position) {
        EmojiMessage emojiMessage = (EmojiMessage) messages.get(position);
        EmojiMessage.EmojiContent emojiContent = emojiMessage.getEmojiContent();
        // Tagging the view with its message lets the delayed and asynchronous callbacks below
        // detect that the row has since been rebound to another message.
        holder.emojiView.setTag(R.id.iv_emoji, emojiMessage);
        if (emojiContent.getExtern() != null) {
            AccountInfo account = emojiContent.getExtern();
            AsyncImageLoader.getInstance().displayImage(account.getAvatarSrc(), holder.avatar);
            holder.frame.setFrame(account.getPortraitBorders());
            setAvatarClickListener(holder.avatar, account.getUid());
            ChatMessageText builder = new ChatMessageText(TextMessage.class,
                    holder.nameView, account.getMedal(), account.getWealthLevelFrameSrc(), account.getNickName(), "", account.getGender());
            builder.setClickListener((view) -> {
                onEmojiClick(emojiContent, view);
            });
            holder.nameView.setText(builder);
        }

        // Type 1 plays once and then swaps to the result image; other types set loops to 0 and
        // show the result image when the player reports finishing.
        if (emojiContent.getType() == 1) {
            // play the animation once, then show the result image
            holder.emojiView.setLoops(1);
            // Status 1 is set before the 150 ms delay and status 2 when playback finishes; these
            // statuses decide which branch a later rebind of the same message takes.
            if (emojiMessage.isInitial()) {
                emojiMessage.setStatus(1);
                holder.emojiView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been rebound to another message during the 150 ms
                        // wait, in which case this run is dropped.
                        if (holder.emojiView.getTag(R.id.iv_emoji) != emojiMessage)
                            return;
                        playSvgaFromUrl(holder.emojiView, emojiContent.getDynamic(), new SVGACallback() {
                            @Override
                            public void onFinished() {
                                // Status 2 is set even if the view now shows another message, so a
                                // later rebind of this message can take the finished branch.
                                emojiMessage.setStatus(2);
                                if (holder.emojiView.getTag(R.id.iv_emoji) == emojiMessage)
                                    AsyncImageLoader.getInstance().displayImageWithOptionsFirst(holder.emojiView, emojiContent.getResult());
                            }

                            @Override
                            public void onRepeat() {
                            }

                            @Override
                            public void onPause() {

                            }

                            @Override
                            public void onStep(int i, double v) {

                            }
                        });
                    }
                }, 150);
            } else if (emojiMessage.isFinished() || !holder.emojiView.isAnimating()) {
                AsyncImageLoader.getInstance().displayImage(emojiContent.getResult(), holder.emojiView);
            }
        } else {
            holder.emojiView.setLoops(0);
            playSvgaFromUrl(holder.emojiView, emojiContent.getDynamic(), new SVGACallback() {
                @Override
                public void onFinished() {
                    if (holder.emojiView.getTag(R.id.iv_emoji) == emojiMessage)
                        AsyncImageLoader.getInstance().displayImageWithOptionsFirst(holder.emojiView, emojiMessage.getEmojiContent().getResult());
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            });
        }
    }

    private void onEmojiClick(EmojiMessage.EmojiContent emojiContent, View view) {
        showUserCard(emojiContent.getExtern().getUid());
    }

    /**
     * On a cache hit the animation plays at once. On a miss it is parsed asynchronously, cached,
     * and played only if the view still carries the tag it had at call time. A malformed URL or a
     * parse error plays nothing and calls no callback.
     */
    private void playSvgaFromUrl(SVGAImageView svgaImageView, String url, SVGACallback callback) {
        SVGAVideoEntity svgaVideoEntity = svgaCache.get(url);
        final Object owner = svgaImageView.getTag(R.id.iv_emoji);
        if (svgaVideoEntity == null) {
            try {
                SVGAParser parser = SVGAParser.Companion.shareParser();
                parser.parse(new URL(url), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        svgaCache.put(url, svgaVideoEntity);
                        if (svgaImageView.getTag(R.id.iv_emoji) == owner)
                            playSvga(svgaImageView, svgaVideoEntity, callback);
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            playSvga(svgaImageView, svgaVideoEntity, callback);
        }
    }

    private void playSvga(SVGAImageView svgaImageView, SVGAVideoEntity svgaVideoEntity, SVGACallback callback) {
        // Stopping before swapping the video item ends any animation left from the row's earlier
        // message; a null callback leaves the view's earlier callback in place.
        svgaImageView.stopAnimation();
        svgaImageView.setVideoItem(svgaVideoEntity);
        if (callback != null)
            svgaImageView.setCallback(callback);
        svgaImageView.startAnimation();
    }

    private void bindEnterRoomMessage(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        EnterRoomTipsMessage enterRoomTipsMessage = (EnterRoomTipsMessage) messages.get(position);
        AsyncImageLoader.getInstance().displayImage(enterRoomTipsMessage.getAvatar(), viewHolder.avatar);
        setAvatarClickListener(viewHolder.avatar, enterRoomTipsMessage.getUid());
        ChatMessageText builder = new ChatMessageText(EnterRoomTipsMessage.class,
                viewHolder.contentView, enterRoomTipsMessage.getMedal(), enterRoomTipsMessage.getWealthLevelIconSrc(), enterRoomTipsMessage.getNickName(), context.getString(R.string.str_enter_room), enterRoomTipsMessage.getGender());
        builder.setClickListener((view) -> {
            onEnterRoomClick(enterRoomTipsMessage, view);
        });
        viewHolder.contentView.setText(builder);
        viewHolder.frame.setFrame(enterRoomTipsMessage.getPortraitBorders());
    }

    private void onEnterRoomClick(EnterRoomTipsMessage enterRoomTipsMessage, View view) {
        showUserCard(enterRoomTipsMessage.getUid());
    }

    private void bindChatMessage(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        TextMessage textMessage = (TextMessage) messages.get(position);
        // extra holds the sender's AccountInfo as JSON; getItemViewType routes rows with empty
        // extra to the tips layout, so it is non-empty here.
        AccountInfo info = new Gson().fromJson(textMessage.getExtra(), AccountInfo.class);
        AsyncImageLoader.getInstance().displayImage(info.getAvatarSrc(), viewHolder.avatar);
        setAvatarClickListener(viewHolder.avatar, info.getUid());
        ChatMessageText builder = new ChatMessageText(TextMessage.class,
                viewHolder.contentView, info.getMedal(), info.getWealthLevelFrameSrc(), info.getNickName(), textMessage.getContent(), info.getGender());
        builder.setClickListener((view) -> {
            onChatClick(info, view);
        });
        viewHolder.contentView.setText(builder);
        viewHolder.frame.setFrame(info.getPortraitBorders());
    }

    private void onChatClick(AccountInfo info, View view) {
        showUserCard(info.getUid());
    }

    private void bindGiftMessage(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        RoomGiftMessage roomGiftMessage = (RoomGiftMessage) messages.get(position);
        AsyncImageLoader.getInstance().displayImage(roomGiftMessage.getSenderPortrait(), viewHolder.avatar);
        setAvatarClickListener(viewHolder.avatar, roomGiftMessage.getSenderID());
        // Gift rows build their text from the whole RoomGiftMessage and are then tinted by gold
        // value on every bind.
        ChatMessageText builder = new ChatMessageText(viewHolder.contentView, roomGiftMessage);
        builder.setClickListener((view) -> {
            onGiftClick(roomGiftMessage, view);
        });
        viewHolder.contentView.setText(builder);
        viewHolder.frame.setFrame(roomGiftMessage.getSenderPortraitBorders());
        setGiftBackground(viewHolder.itemView, roomGiftMessage.getGold());
    }

    private void onGiftClick(RoomGiftMessage gift, View view) {
        showUserCard(gift.getSenderID());
    }

    // background color depends on the gift's gold value
    private void setGiftBackground(View view, int gold) {
        int background = 0;
        // Worked bounds: 9999 gold is blue, 10000 red, 50000 or more yellow, and 0 or a negative
        // value gets the ordinary comment background.
        if (1 <= gold && gold < 10000) {
            background = R.drawable.bg_gift_msg_blue;
        } else if (10000 <= gold && gold < 50000) {
            background = R.drawable.bg_gift_msg_red;
        } else if (gold >= 50000) {
            background = R.drawable.bg_gift_msg_yellow;
        } else {
            background = R.drawable.bg_room_comment_panel_msg;
        }
        view.setBackgroundResource(background);
    }

    private void onUidClick(String uid, View view) {
        showUserCard(uid);
    }

    public void setAvatarClickListener(CircleImageView view, String uid) {
        // Any avatar click goes to showUserCard, which ignores a null uid and the logged-in user's
        // own uid.
        view.setOnClickListener((v) -> {
            onUidClick(uid, v);
        });
    }

    private UserInfoCardDialog userCardDialog;

    // shows the user card for anyone but the logged-in user
    private void showUserCard(String uid) {
        if (uid != null && !uid.equals(AccountManager.getInstance().getAccountInfo().getUid())) {
            // One dialog is created lazily and reused for every card, filled each time with the
            // uid's mic position and ticket id from ChatRoomManager.
            if (userCardDialog == null) {
                userCardDialog = new UserInfoCardDialog(context);
            }
            userCardDialog.showUserCard(uid, ChatRoomManager.getInstance().getMicPosition(uid), ChatRoomManager.getInstance().getMicTicketId(uid));
            userCardDialog.show();
        }
    }

    /**
     * Replaces a plain URL span, so the link is drawn in its own color without underline and its
     * click goes to handleLinkUrl instead of opening the URL.
     */
    private class LinkSpan extends ClickableSpan {

        private String url;
        private String color;

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // color must be a string Color.parseColor accepts; it comes from FontTagHandler's
            // color map.
            ds.setColor(Color.parseColor(color));
        }

        public LinkSpan(String url, String color) {
            this.url = url;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            handleLinkUrl(url);
        }
    }

    private void handleLinkUrl(String url) {
        // Only the four listed schemes do anything, each reading its parameter from u.params by
        // name; any other URL is ignored.
        UrlUtils.ParsedUrl u = UrlUtils.parseUrl(url);
        switch (u.url) {
            case "petard://userCard":
                showUserCard(u.params.get("uid"));
                break;
            case "petard://jumpDynamic":
                MomentDetailActivity.start(context, u.params.get("dynamicID"), null);
                break;
            case "petard://jumpVoiceCard":
                // Voice cards start from ActivityStack's top activity rather than from the
                // adapter's context.
                VoiceCardActivity.start(ActivityStack.getInstance().getTopActivity(), u.params.get("cardID"));
                break;
            case "petard://jumpTopic":
                TopicActivity.start(context, u.params.get("topic"));
                break;
        }
    }

    private static class MessageViewHolder extends RecyclerView.ViewHolder {
        private FrameContainerView frame;

        private CircleImageView avatar;
        private TextView contentView;

        public MessageViewHolder(View view) {
            super(view);
            // The row layout's root view must be a FrameContainerView, since it is cast directly.
            frame = (FrameContainerView) view;
            avatar = (CircleImageView) view.findViewById(R.id.avatar);
            contentView = (TextView) view.findViewById(R.id.tv_txt);
        }
    }

    private static class TipsViewHolder extends RecyclerView.ViewHolder {
        private TextView tipsView;

        public TipsViewHolder(View view) {
            super(view);
            tipsView = (TextView) view.findViewById(R.id.tv_tips);
        }
    }

    private static class EmojiViewHolder extends RecyclerView.ViewHolder {
        private FrameContainerView frame;

        private CircleImageView avatar;
        private TextView nameView;
        private SVGAImageView emojiView;

        public EmojiViewHolder(View view) {
            super(view);
            // The emoji layout's root is cast the same way, so it too must be a
            // FrameContainerView.
            frame = (FrameContainerView) view;
            avatar = (CircleImageView) view.findViewById(R.id.avatar);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            emojiView = (SVGAImageView) view.findViewById(R.id.iv_emoji);
        }
    }
}
