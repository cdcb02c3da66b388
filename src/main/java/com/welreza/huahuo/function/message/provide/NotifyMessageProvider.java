/*
 * Renders an IM notification message as a list item through the Rong IMKit provider API. newView
 * inflates the layout and caches its child views in a holder stored as the view tag, and bindView
 * reads that holder to fill in the title and an optional attachment card. The attachment arrives
 * as a JSON string, which Gson parses into a NotifyAttachment on every bind. Tapping the card
 * reads the attachment's action URL and opens a screen chosen by the URL host, while item clicks
 * and long clicks go to empty hooks.
 */
package com.welreza.huahuo.function.message.provide;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.ActivityStack;
import com.welreza.huahuo.function.message.bean.NotifyAttachment;
import com.welreza.huahuo.function.square.MomentDetailActivity;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.function.voicecard.VoiceCardActivity;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Registers this provider for NotifyInfoMessage content, with showProgress false so no send
 * progress indicator is drawn.
 */
@ProviderTag(
        messageContent = NotifyInfoMessage.class,
        showProgress = false)
public class NotifyMessageProvider extends IContainerItemProvider.MessageProvider<NotifyInfoMessage> {

    @Override
    public void bindView(View view, int i, NotifyInfoMessage message, UIMessage uiMessage) {
        bindNotifyView(view, i, message, uiMessage);
    }

    @Override
    public Spannable getContentSummary(NotifyInfoMessage message) {
        return getNotifySummary(message);
    }

    @Override
    public void onItemClick(View view, int i, NotifyInfoMessage message, UIMessage uiMessage) {
        onNotifyClick(view, i, message, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, NotifyInfoMessage message, UIMessage uiMessage) {
        onNotifyLongClick(view, i, message, uiMessage);
    }

    public void bindNotifyView(View v, int position, NotifyInfoMessage notifyInfoMessage,
                               UIMessage message) {
        // The cast relies on newView having stored a NotifyMessageHolder as the tag.
        NotifyMessageHolder holder = (NotifyMessageHolder) v.getTag();
        // When the notification text is empty the title is not touched, so a reused row keeps the
        // text it last showed.
        if (!TextUtils.isEmpty(notifyInfoMessage.getNotifyMsg())) {
            holder.title.setText(notifyInfoMessage.getNotifyMsg());
        }
        final NotifyAttachment attachment;
        if (!TextUtils.isEmpty(notifyInfoMessage.getAttachment())) {
            // A new Gson is built for each bind, and the parsed attachment's fields decide which
            // parts of the card are shown.
            Gson gson = new Gson();
            attachment = gson.fromJson(notifyInfoMessage.getAttachment(), NotifyAttachment.class);
            holder.attachmentLayout.setVisibility(View.VISIBLE);
            // The background is only loaded when a URL is given; nothing clears or hides it
            // otherwise.
            if (!TextUtils.isEmpty(attachment.getAttachBgImg())) {
                ImageDisplayUtils.display(attachment.getAttachBgImg(), holder.attachBg);
            }
            if (!TextUtils.isEmpty(attachment.getAttachTitle())) {
                holder.description.setText(attachment.getAttachTitle());
                holder.description.setVisibility(View.VISIBLE);
            } else {
                holder.description.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(attachment.getAttachIcon())) {
                ImageDisplayUtils.display(attachment.getAttachIcon(), holder.icon);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            // The lambda captures the parsed attachment and the row view, so a tap acts on the
            // message bound at that time.
            holder.contentLayout.setOnClickListener(v1 -> handleAttachmentClick(attachment, v, v1));
        } else {
            holder.attachmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses a screen by the host of the action URL. For example, host jumpTopic with query
     * topic=x opens TopicActivity with x. An empty URL, or a host matching none of the three
     * cases, does nothing. The voice card screen is started from ActivityStack's top activity
     * rather than from the row's context.
     */
    private static void handleAttachmentClick(NotifyAttachment attachment1, View v, View v1) {
        if (!TextUtils.isEmpty(attachment1.getActionURL())) {
            Uri actionUrl = Uri.parse(attachment1.getActionURL());
            if ("jumpDynamic".equals(actionUrl.getHost())) {
                String originId = actionUrl.getQueryParameter("dynamicID");
                MomentDetailActivity.start(v.getContext(), originId, null);
            } else if ("jumpTopic".equals(actionUrl.getHost())) {
                TopicActivity.start(v.getContext(), actionUrl.getQueryParameter("topic"));
            } else if ("jumpVoiceCard".equals(actionUrl.getHost())) {
                VoiceCardActivity.start(ActivityStack.getInstance().getTopActivity(),
                        actionUrl.getQueryParameter("cardID"));
            }
        }
    }

    /**
     * Returns null rather than an empty span when there is no notification text.
     */
    public Spannable getNotifySummary(NotifyInfoMessage message) {
        if (!TextUtils.isEmpty(message.getNotifyMsg())) {
            return new SpannableString(message.getNotifyMsg());
        }
        return null;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // With a null parent, the layout root's layout parameters are not resolved against any
        // container here.
        View view =
                LayoutInflater.from(context).inflate(R.layout.im_notify_message, null);
        NotifyMessageHolder holder = new NotifyMessageHolder();
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.description = (TextView) view.findViewById(R.id.tv_desc);
        holder.attachBg = (SelectableRoundedImageView) view.findViewById(R.id.attach_bg);
        holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
        holder.attachmentLayout = (RelativeLayout) view.findViewById(R.id.rl_attachment);
        holder.contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        view.setTag(holder);
        return view;
    }

    /**
     * Item clicks end in this empty hook; taps on the card itself go to the listener set in
     * bindNotifyView.
     */
    public void onNotifyClick(View v, int position, NotifyInfoMessage content, UIMessage message) {
    }

    public void onNotifyLongClick(View v, int position, NotifyInfoMessage content, UIMessage message) {
    }

    /**
     * Holds the row's child views so binding avoids repeated findViewById, one instance per row
     * tag.
     */
    class NotifyMessageHolder {
        TextView title;
        TextView description;
        SelectableRoundedImageView attachBg;
        ImageView icon;
        RelativeLayout attachmentLayout;
        RelativeLayout contentLayout;
    }
}
