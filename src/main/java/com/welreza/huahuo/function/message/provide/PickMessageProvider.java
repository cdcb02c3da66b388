/*
 * Renders a pick message as a centred tip line in a Rong IMKit conversation, with no portrait,
 * progress or warning marks. newView inflates the layout and keeps its single TextView in a holder
 * stored as the view tag. bindView shows the sender's or the recipient's text, depending on
 * whether the logged-in account sent the message. getContentSummary makes the same choice from the
 * content's own sender uid, and item clicks go to empty hooks.
 */
package com.welreza.huahuo.function.message.provide;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.AccountManager;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(
        messageContent = PickMessage.class,
        centerInHorizontal = true,
        showProgress = false,
        showWarning = false,
        showPortrait = false)
public class PickMessageProvider extends IContainerItemProvider.MessageProvider<PickMessage> {

    @Override
    public void bindView(View view, int i, PickMessage message, UIMessage uiMessage) {
        bindPickView(view, i, message, uiMessage);
    }

    @Override
    public Spannable getContentSummary(PickMessage message) {
        return getPickSummary(message);
    }

    @Override
    public void onItemClick(View view, int i, PickMessage message, UIMessage uiMessage) {
        onPickClick(view, i, message, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int i, PickMessage message, UIMessage uiMessage) {
        onPickLongClick(view, i, message, uiMessage);
    }

    public void bindPickView(View v, int position, PickMessage content,
                             UIMessage message) {
        PickMessageHolder holder = (PickMessageHolder) v.getTag();

        // The current account's uid is compared with the sender id on the wrapped message. A match
        // shows senderPick and anything else shows recipientPick, each passed through
        // Html.fromHtml so markup becomes styled spans. Empty text leaves the view's previous text
        // in place.
        if (AccountManager.getInstance().getAccountInfo().getUid()
                .equals(message.getMessage().getSenderUserId())) {
            if (!TextUtils.isEmpty(content.getSenderPick())) {
                holder.tipsText.setText(Html.fromHtml(content.getSenderPick()));
            }
        } else {
            if (!TextUtils.isEmpty(content.getRecipientPick())) {
                holder.tipsText.setText(Html.fromHtml(content.getRecipientPick()));
            }
        }
    }

    public Spannable getPickSummary(PickMessage content) {
        // Here the sender comes from the PickMessage itself rather than a UIMessage. The chosen
        // text is wrapped raw without Html.fromHtml, so any markup stays as written. Null is
        // returned when the chosen text is empty.
        if (AccountManager.getInstance().getAccountInfo().getUid().equals(content.getSenderUid())) {
            if (!TextUtils.isEmpty(content.getSenderPick())) {
                return new SpannableString(content.getSenderPick());
            }
        } else {
            if (!TextUtils.isEmpty(content.getRecipientPick())) {
                return new SpannableString(content.getRecipientPick());
            }
        }
        return null;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.im_pick_message, null);
        PickMessageHolder holder = new PickMessageHolder();
        holder.tipsText = (TextView) view.findViewById(R.id.msg_tips_tv);
        view.setTag(holder);
        return view;
    }

    public void onPickClick(View v, int position, PickMessage content, UIMessage message) {
    }

    public void onPickLongClick(View v, int position, PickMessage content, UIMessage message) {
    }

    /**
     * Holds the one TextView found in newView, reused on every bind of that row.
     */
    class PickMessageHolder {
        TextView tipsText;
    }
}
