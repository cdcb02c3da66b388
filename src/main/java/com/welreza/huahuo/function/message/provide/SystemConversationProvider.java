package com.welreza.huahuo.function.message.provide;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.ResourceUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Row for system conversations. It uses the private-conversation layout, always shows the official
 * label, and never shows the intimacy icon.
 */
@ConversationProviderTag(conversationType = "system", portraitPosition = 1)
public class SystemConversationProvider
    implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public void bindView(View view, int position, UIConversation data) {
        bindConversation(view, position, data);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {

        View view = LayoutInflater.from(context).inflate(
            R.layout.im_base_private_conversation_item, null);
        SystemConversationHolder holder = new SystemConversationHolder();

        holder.title = (TextView) view.findViewById(R.id.rc_conversation_title);
        holder.time = (TextView) view.findViewById(R.id.rc_conversation_time);
        holder.content = (TextView) view.findViewById(R.id.rc_conversation_content);
        holder.unreadCount = (TextView) view.findViewById(R.id.unread_message_count_tv);
        holder.intimacyIcon = (ImageView) view.findViewById(R.id.intimacy_iv);
        holder.certifiedName = (TextView) view.findViewById(R.id.certified_name);

        view.setTag(holder);
        return view;
    }

    public void bindConversation(View view, int position, UIConversation data) {
        SystemConversationHolder holder = (SystemConversationHolder) view.getTag();

        // Only title, time and content are cleared. The badge and labels keep their last state.
        if (data == null) {
            holder.title.setText(null);
            holder.time.setText(null);
            holder.content.setText(null);
            return;
        }
        holder.title.setText(data.getUIConversationTitle());
        holder.intimacyIcon.setVisibility(View.GONE);

        holder.certifiedName.setVisibility(View.VISIBLE);
        holder.certifiedName.setText(view.getContext().getString(R.string.str_offical));

        String time = RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(),
            view.getContext());
        holder.time.setText(time);
        holder.time.setVisibility(View.VISIBLE);

        if (data.getUnReadMessageCount() > 0) {
            // A count shows only with REMIND_WITH_COUNTING. Other remind types hide the badge even
            // when messages are unread.
            if (data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
                // Capped for width: 42 shows "42", 150 shows "99+".
                if (data.getUnReadMessageCount() > 99) {
                    holder.unreadCount.setText("99+");
                } else {
                    holder.unreadCount.setText(Integer.toString(data.getUnReadMessageCount()));
                }
                holder.unreadCount.setVisibility(View.VISIBLE);
            } else {
                holder.unreadCount.setVisibility(View.GONE);
            }
        } else {
            holder.unreadCount.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(data.getDraft())) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(
                view.getContext().getString(R.string.rc_message_content_draft));
            spannableString.setSpan(new ForegroundColorSpan(
                    view.getContext().getResources().getColor(R.color.rc_draft_color)), 0,
                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(spannableString).append(" : ").append(data.getDraft());
            AndroidEmoji.ensure(builder);
            holder.content.setText(builder);
        } else {
            String content = data.getConversationContent().toString();
            // When the summary contains the sender id, only the text between the first and second
            // colon is kept, with every space removed. For example "u1: a b" becomes "ab".
            if (content.contains(data.getConversationSenderId())) {
                content = content.split(":")[1].replace(" ", "");
            }
            // An empty result for target "1000" shows the tips string instead.
            if (TextUtils.isEmpty(content) && data.getConversationTargetId()
                .equals("1000")) {
                content = ResourceUtils.getString(R.string.str_custom_service_tips);
            }
            holder.content.setText(content);
        }
    }

    @Override
    public String getTitle(String s) {
        return RongContext.getInstance().getUserInfoFromCache(s) != null
            ? RongContext.getInstance().getUserInfoFromCache(s).getName()
            : s;
    }

    @Override
    public Uri getPortraitUri(String s) {
        return RongContext.getInstance().getUserInfoFromCache(s) == null ? null
            : RongContext.getInstance().getUserInfoFromCache(s).getPortraitUri();
    }

    class SystemConversationHolder {
        TextView title;
        TextView time;
        TextView content;
        TextView unreadCount;
        ImageView intimacyIcon;
        TextView certifiedName;
    }
}
